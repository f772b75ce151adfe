package com.welrania.coinshot.view.profile.verify.select

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.profile.verify.input.DepositVerifyInputAccountActivity
import com.welrania.coinshot.view.profile.verify.select.info.BankVerifyMethodInfoActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

/**
 * <h2>Description : </h2>
 * <pre>
 * Deposit verify first activity
 * select verification method
 * There are two choices of the verification</pre>
 */
class DepositVerifySelectActivity : AppCompatActivity(), DepositVerifyView {
    //Presenter to control activity
    lateinit var presenter: DepositVerifyPresenter
    override fun onItem(value: DepositVerifyPresenter) {
        presenter = value
    }

    // lazy object of the retroService
    private val retrofitServiceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved from Koin only on first access; SYNCHRONIZED makes concurrent first reads get
        // the same instance.
        getKoin().get<RetrofitService>()
    }

    // retrofit service object
    private val retrofitService: RetrofitService get() { return retrofitServiceLazy.value }

    // message loader to set the translation
    private val translator= MessageLoader.DEFAULT


    /**
     * set the click listener to the button
     */
    private fun bindClicks(){
        // input account selection click listener
        findViewById<ConstraintLayout>(R.id.clInputAccount).setOnClickListener {view->
            openInputAccount(view)
        }
        // bank account verification selection click listener
        findViewById<ConstraintLayout>(R.id.clVerifyBankAccount).setOnClickListener {view->
            openVerifyBankAccount(view)
        }
        // underlined information link of the verification methods
        findViewById<TextView>(R.id.tvInfo).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        // The info line is underlined so it reads as a link, and it opens the method explanation.
        findViewById<TextView>(R.id.tvInfo).setOnClickListener {view->
            openMethodInfo(view)
        }
    }

    /**
     * open the activity to input the bank account
     * @param view information of clicked object
     */
    private fun openInputAccount(view: View){
        val intent= Intent(this, DepositVerifyInputAccountActivity::class.java)
        // Forwards the caller's flags, defaulting to false when they are absent.
        intent.putExtra("isProfile",this.intent.getBooleanExtra("isProfile",false))
        // Only this path forwards isRecheck; the bank account path below does not.
        intent.putExtra("isRecheck", this.intent.getBooleanExtra("isRecheck", false))
        startActivity(intent)
    }

    /**
     * open the activity to verify the bank account
     * @param view information of clicked object
     */
    private fun openVerifyBankAccount(view: View){
        val intent= Intent(this, VerifyBankAccountActivity::class.java)
        intent.putExtra("isProfile",this.intent.getBooleanExtra("isProfile",false))
        startActivity(intent)
    }

    /**
     * open the information of the verifying account
     * @param view information of clicked object
     */
    private fun openMethodInfo(view: View){
        ActivityNavigator.startPage(this,BankVerifyMethodInfoActivity::class.java)

    }

    // Apply language to the text views
    private fun applyTexts(){
        translator.setMessage(this,"verification.bankAccount.chooseMethod",findViewById<TextView>(R.id.tvTitle))
        translator.setMessage(this,"verification.bankAccount.chooseMethod.description",findViewById<TextView>(R.id.tvInfo))

        translator.setMessage(this,"verification.bankAccount.send.title",findViewById<TextView>(R.id.tvGetTitle))
        translator.setMessage(this,"verification.bankAccount.send.description",findViewById<TextView>(R.id.tvGetContent))
        translator.setMessage(this,"verification.bankAccount.receive.title",findViewById<TextView>(R.id.tvGiveTitle))
        translator.setMessage(this,"verification.bankAccount.receive.description",findViewById<TextView>(R.id.tvGiveContent))

    }

    /**
     * Reached through presenter.onResult from onResume, so bindings, texts, token refresh and the
     * navigation header are reapplied on every resume.
     */
    override fun onStart2() {
        bindClicks()
        applyTexts()
        TokenManager.startRefresh(retrofitService, this)
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
        if (intent.getBooleanExtra("isProfile", false)){
        }

    }

    override fun onBackPressed() {
        // Default back handling runs only when this END-edge drawer check returns false.
        if(findViewById<DrawerLayout>(R.id.drawerDepositVerifySelect).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerDepositVerifySelect).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_third_bank_verify)
        // The presenter must exist before onResume calls it, because reading the lateinit property
        // earlier throws.
        presenter = DepositVerifyPresenterImpl(this, this, retrofitService)
        TokenManager.startRefresh(retrofitService,this)

    }

    override fun onDestroy() {

        super.onDestroy()
        // Releases the presenter's subscription before stopping the token refresh started on
        // create and on each resume.
        presenter.dispose()
        TokenManager.stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity back to the presenter, which then calls onStart2.
        presenter.onResult(this)
    }
}
