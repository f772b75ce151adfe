/*
 * Confirmation page 2/2 of MVNO signup, showing the applicant's profile, ID card and promotion
 * above the sign button. onCreate builds ConfirmPresenterImpl, which hands itself back through
 * onItem. Each onResume calls presenter.onResult, which calls onStart2 to wire the button, set the
 * labels, start the load and bind the navigation header. The loaded summary comes back through
 * showMvnoInfo. The companion keeps the latest created activity for getInstance, and onDestroy
 * disposes the request and releases TokenManager.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page2

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.sign.MobileJoinSignActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import org.koin.android.ext.android.inject

class MobileJoinApplicationConfirm2Activity() : AppCompatActivity(), ConfirmView{
    /**
     * Set through onItem while the presenter is constructed in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: ConfirmPresenter
    private val retrofitService by inject<RetrofitService>()
    private val tracker = MessageLoader.DEFAULT

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy when it still holds the activity being
         * destroyed.
         */
        private var instance: MobileJoinApplicationConfirm2Activity? = null

        /**
         * Returns null before any onCreate and after the registered activity has been destroyed.
         */
        fun getInstance() : MobileJoinApplicationConfirm2Activity? {
            return instance
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_application_info2)

        // ConfirmPresenterImpl's init already calls onItem(this), so this outer call stores the
        // same presenter a second time.
        onItem(ConfirmPresenterImpl(this, this, retrofitService))
        instance = this
        // TokenManager.bind runs again in onStart2 on every resume, and it is paired with
        // TokenManager.release in onDestroy.
        TokenManager.bind(retrofitService, this)

        adjustContentMargin();
    }

    private fun adjustContentMargin() {

        val displayMetrics = applicationContext.resources.displayMetrics
        val height = displayMetrics.heightPixels

        this.findViewById<ConstraintLayout>(R.id.clContent)
                .layoutParams
                .let {
                    // The cast throws ClassCastException unless clContent sits in a
                    // ConstraintLayout, since that parent sets the params type.
                    it as ConstraintLayout.LayoutParams
                }
                .apply {
                    // The margin is 57 percent of the full display height, truncated: a 1920 px
                    // display gives 1094.4, so 1094 px.
                    this.bottomMargin = (height * 0.57).toInt()
                }
    }

    /**
     * Runs on every resume, so the listener, the labels and the header are set again, and a fresh
     * load replaces any pending one.
     */
    override fun onStart2() {
        setupButtons()
        applyLabels()
        presenter.loadMvnoSignup()
        NavigationHeaderBinder.bindHeader(findViewById(R.id.navView), this, retrofitService)
        TokenManager.bind(retrofitService, this)
    }

    private fun setupButtons() {
        findViewById<Button>(R.id.btnSign).apply {
            setOnClickListener {
                ActivityNavigator.startPage(this@MobileJoinApplicationConfirm2Activity, MobileJoinSignActivity::class.java)
            }
        }
    }

    private fun applyLabels() {

        tracker.appendMessage(this,"mvno.signup.check.title",
                findViewById(R.id.tvTitle), " 2/2")
        tracker.setMessage(this,"mvno.signup.check.label.profile",    findViewById(R.id.tvInfoTitle))
        tracker.setMessage(this,"mvno.signup.check.label.id",         findViewById(R.id.tvCertificateTitle))
        tracker.setMessage(this,"mvno.signup.check.label.promotion",     findViewById(R.id.tvPromoTitle))
        tracker.setMessage(this,"label.name",                         findViewById(R.id.tvNameTitle))
        tracker.setMessage(this,"label.nationality",                  findViewById(R.id.tvNationTitle))
        tracker.setMessage(this,"label.birth",                        findViewById(R.id.tvBirthTitle))
        tracker.setMessage(this,"label.gender",                       findViewById(R.id.tvGenderTitle))
        tracker.setMessage(this,"label.email",                        findViewById(R.id.tvEmailTitle))
        tracker.setMessage(this,"label.phone",                        findViewById(R.id.tvPhoneTitle))
        tracker.setMessage(this,"mvno.signup.check.btn.sign",         findViewById(R.id.btnSign))
    }

    override fun showMvnoInfo(mInfo: MvnoSignupResponse) {
        findViewById<TextView>(R.id.tvName).text = mInfo.coinshot?.name
        // Message keys are built from response values: nationality "KR" gives "country.KR". A null
        // coinshot or field gives a key ending in "null".
        tracker.setMessage(this,"country."+ mInfo.coinshot?.nationality, findViewById(R.id.tvNation))
        findViewById<TextView>(R.id.tvBirth).text = mInfo.coinshot?.birth_date
        tracker.setMessage(this,"label."+mInfo.coinshot?.gender, findViewById(R.id.tvGender))
        findViewById<TextView>(R.id.tvEmail).text = mInfo.coinshot?.email
        findViewById<TextView>(R.id.tvPhone).text = mInfo.coinshot?.phone
        // id_type selects the certificate type label key and, further down, whether the passport
        // notice is shown.
        tracker.setMessage(this,"signup.type."+mInfo.idcard?.id_type, findViewById(R.id.tvCertificateType))
        findViewById<TextView>(R.id.tvCertificateNumber).text = mInfo.idcard?.id_number

        // With no idcard or no issue_date, the suffix reads ": null".
        tracker.appendMessage(this,"mvno.signup.idcard.registerAlien.issueDate",
                findViewById(R.id.tvCertificateDate),": "+mInfo.idcard?.issue_date)

        // The passport notice is prepended and shown here; otherwise tvCertificateInfo is hidden.
        if (mInfo.idcard?.id_type == "passport"){
            tracker.prependMessage(this,"mvno.signup.idcard.alertPassport.title",
                    findViewById(R.id.tvCertificateInfo),"* ")
            findViewById<TextView>(R.id.tvCertificateInfo).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvCertificateInfo).visibility = View.GONE
        }

        // Both empty and null promotion hide the block; any other text, even blank spaces, is
        // shown.
        if(mInfo.promotion =="" || mInfo.promotion ==null){
            findViewById<ConstraintLayout>(R.id.clPromo).visibility= View.GONE
        }else{
            findViewById<ConstraintLayout>(R.id.clPromo).visibility= View.VISIBLE
            findViewById<TextView>(R.id.tvPromo).text = mInfo.promotion
        }
    }

    override fun onResume() {
        super.onResume()
        // onResult leads to onStart2, so setup and loading happen on each resume, not once in
        // onCreate.
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending load from calling showMvnoInfo on this destroyed activity.
        presenter.dispose()
        TokenManager.release()
        if (instance === this) {
            instance = null
        }
    }

    override fun onItem(presenter: ConfirmPresenter) {
        this.presenter = presenter
    }
    override fun onBackPressed() {
        // Back first closes the end-side drawer when it is open, and leaves the activity only when
        // the drawer is closed.
        if(findViewById<DrawerLayout>(R.id.confirm2Drawer).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.confirm2Drawer).closeDrawer(GravityCompat.END)
        }else {
            super.onBackPressed()
        }
    }
}
