/*
 * Lets the user choose whether a domestic transfer goes to a wallet or to a bank account, then
 * opens the amount screen with that choice. onCreate creates the presenter and loads the two card
 * backgrounds. Every onResume asks the presenter to call back onStart2, which runs the user
 * checks, starts the free-value request, binds listeners and texts, and resets the choice to
 * account. Two flags hold the choice, and views are looked up once and kept in viewCache.
 */
package com.welrania.coinshot.view.local.method

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.local.amount.InputAmountActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

/** 국내송금 수취 방법(지갑/계좌) 선택 화면 */
class SelectMethodActivity : AppCompatActivity(), SelectMethodView {

    /**
     * Set through onItem while onCreate runs: the presenter's init and the onItem call in onCreate
     * assign the same object. onResume and onDestroy read it, so it must be set before either of
     * them runs.
     */
    lateinit var presenter: SelectMethodPresenter
    /**
     * Resolved through Koin only on first use of service.
     */
    private val serviceLazy: Lazy<RetrofitService> = inject()
    private val service get() = serviceLazy.value
    private val translator = MessageLoader
    /**
     * Both start false; once selectAccount or selectWallet has run, exactly one of these two flags
     * is true.
     */
    private var walletSelected = false
    private var accountSelected = false
    /**
     * Loaded in onCreate; selectAccount and selectWallet read these, so they must not run before
     * onCreate.
     */
    private lateinit var selectedBack: Drawable
    private lateinit var notSelectedBack: Drawable

    private fun bindTexts(){
        translator.setMessage(this, "domestic.transfer.target.title", findViewCached(R.id.tvTitle) as TextView)
        translator.setMessage(this, "domestic.receiver.wallet", findViewCached(R.id.tvWalletTitle) as TextView)
        translator.setMessage(this, "domestic.transfer.target.wallet", findViewCached(R.id.tvWalletContent) as TextView)
        translator.setMessage(this, "domestic.receiver.method.ACCOUNT", findViewCached(R.id.tvBankTitle) as TextView)
        translator.setMessage(this, "label.next", findViewCached(R.id.btnNext) as Button)
    }

    // 한 번 찾은 뷰는 id별로 보관해 재사용
    val viewCache = mutableMapOf<Int,View>()
    /**
     * Calls findViewById only on a cache miss. An id with no view returns null and is not stored,
     * so it is looked up again on the next call.
     */
    fun findViewCached(id:Int):View?{
        val cached = viewCache[id]
        if (cached != null)
            return cached
        else {
            val view = findViewById<View>(id) ?: return null
            viewCache[id] = view
            return view
        }
    }

    /**
     * Clears walletSelected and greys out the wallet card, then sets accountSelected and
     * highlights the bank card, so the two cards never both look selected.
     */
    private fun selectAccount(){
        walletSelected = false
        (findViewCached(R.id.walletContainer) as ConstraintLayout).background = notSelectedBack
        (findViewCached(R.id.walletCircle) as ConstraintLayout).background = ContextCompat.getDrawable(this,R.drawable.circle_back_white)
        (findViewCached(R.id.tvWalletTitle) as TextView).setTextColor(ContextCompat.getColor(this,R.color.grey6))
        (findViewCached(R.id.tvWalletContent) as TextView).setTextColor(ContextCompat.getColor(this,R.color.grey6))
        (findViewCached(R.id.ivWallet) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_wallet_grey))
        (findViewCached(R.id.ivWalletCheck) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_grey_check))
        accountSelected = true
        (findViewCached(R.id.bankContainer) as ConstraintLayout).background = selectedBack
        (findViewCached(R.id.bankCircle) as ConstraintLayout).background = ContextCompat.getDrawable(this,R.drawable.circle_back_white_select)
        (findViewCached(R.id.tvBankTitle) as TextView).setTextColor(ContextCompat.getColor(this,R.color.white))
        (findViewCached(R.id.tvBankContent) as TextView).setTextColor(ContextCompat.getColor(this,R.color.white))
        (findViewCached(R.id.ivBank) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_green_transaction))
        (findViewCached(R.id.ivBankCheck) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_white_check))
    }
    /**
     * Same as selectAccount with the roles swapped: the wallet card is highlighted and the bank
     * card is greyed out.
     */
    private fun selectWallet(){
        walletSelected = true
        (findViewCached(R.id.walletContainer) as ConstraintLayout).background = selectedBack
        (findViewCached(R.id.walletCircle) as ConstraintLayout).background = ContextCompat.getDrawable(this,R.drawable.circle_back_white_select)
        (findViewCached(R.id.tvWalletTitle) as TextView).setTextColor(ContextCompat.getColor(this,R.color.white))
        (findViewCached(R.id.tvWalletContent) as TextView).setTextColor(ContextCompat.getColor(this,R.color.white))
        (findViewCached(R.id.ivWallet) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_wallet_green))
        (findViewCached(R.id.ivWalletCheck) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_white_check))
        accountSelected = false
        (findViewCached(R.id.bankContainer) as ConstraintLayout).background = notSelectedBack
        (findViewCached(R.id.bankCircle) as ConstraintLayout).background = ContextCompat.getDrawable(this,R.drawable.circle_back_white)
        (findViewCached(R.id.tvBankTitle) as TextView).setTextColor(ContextCompat.getColor(this,R.color.grey6))
        (findViewCached(R.id.tvBankContent) as TextView).setTextColor(ContextCompat.getColor(this,R.color.grey6))
        (findViewCached(R.id.ivBank) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_grey_transaction))
        (findViewCached(R.id.ivBankCheck) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.icon_grey_check))
    }

    /**
     * Called on every onStart2, so the listeners are set again each time; each set replaces the
     * earlier listener.
     */
    private fun bindClickListeners(){
        (findViewCached(R.id.btnNext) as Button).setOnClickListener {  proceed() }
        (findViewCached(R.id.walletArea) as ConstraintLayout).setOnClickListener { selectWallet() }
        (findViewCached(R.id.bankArea) as ConstraintLayout).setOnClickListener { selectAccount() }
    }
    /**
     * Called from the presenter's onResult on every onResume. Each return to this screen therefore
     * repeats the checks and the request, and moves the choice back to account.
     */
    override fun onStart2() {
        RegisterCheck.checkUserStatusForMain(service,this)
        RegisterCheck.checkUserRecheck(service, this, true)
        presenter.loadDomesticFree()
        bindClickListeners()
        bindTexts()
        // Makes account the default, so after this call proceed always finds a selection.
        selectAccount()
        NavigationHeaderBinder2.bind(findViewCached(R.id.navView) as NavigationView, this, service)
    }

    /**
     * Fills the bank card's description from the domestic.transfer.target.bank message, with free
     * as its only parameter.
     */
    override fun showDomesticFree(free: String) {
        translator.setMessageWithParams(this,
            "domestic.transfer.target.bank",
            findViewCached(R.id.tvBankContent) as TextView,
            listOf(free))
    }

    /**
     * If the end-side drawer is open, back only closes it; back leaves the screen only when the
     * drawer is closed.
     */
    override fun onBackPressed() {
        if((findViewCached(R.id.drawerSelectMethod) as DrawerLayout).isDrawerOpen(GravityCompat.END)) {
            (findViewCached(R.id.drawerSelectMethod) as DrawerLayout).closeDrawer(GravityCompat.END)
        }else{
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewCached call, because lookups before this point
        // find no views.
        setContentView(R.layout.activity_local_withdraw_method)
        // The presenter must exist here, before onResume calls presenter.onResult.
        onItem(SelectMethodPresenterImpl(this, this, service))
        instance = this
        TokenManager.refreshIfExpired(service,this)
        selectedBack = ContextCompat.getDrawable(this,R.drawable.local_method_back_primary_9)!!
        notSelectedBack = ContextCompat.getDrawable(this,R.drawable.local_method_back_white_9)!!
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        RegisterCheck.disposeCheck()
        TokenManager.disposeRefresh()
        translator.dispose()
        // Cleared only while it still points at this screen. A newer screen created in the
        // meantime stays reachable through getInstance.
        if (instance === this) instance = null
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Passes the choice as the type extra. For example, after the default selectAccount, type is
     * ACCOUNT.
     */
    fun proceed(){
        if(walletSelected || accountSelected){
            var type = ""
            // Wallet is checked first, so WALLET would win if both flags were true.
            if(walletSelected)
                type = "WALLET"
            else if(accountSelected)
                type = "ACCOUNT"

            val intent = Intent(this, InputAmountActivity::class.java)
            intent.putExtra("type", type)
            // Passes on the wallet_transfer flag from the intent that started this screen; the
            // flag is false when that intent lacks it.
            intent.putExtra("wallet_transfer", this.intent.getBooleanExtra("wallet_transfer", false))
            startActivity(intent)
        }else{
            // Reached only while neither flag is set, that is, before selectAccount or
            // selectWallet has run. The title message is reused as the prompt.
            translator.showMessageToast(this, "domestic.transfer.target.title")
        }
    }

    override fun onItem(presenter: SelectMethodPresenter) {
        this.presenter = presenter
    }

    /**
     * instance is null until the first onCreate, then holds the most recently created screen until it is destroyed.
     */
    companion object{
        private var instance: SelectMethodActivity? = null
        fun getInstance(): SelectMethodActivity?{
            return instance
        }
    }

}
