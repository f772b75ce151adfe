/*
 * Screen with two tabs, convenience store and ATM, over a pager of guide pages. Each resume
 * fetches the ATM guide image list through Retrofit and RxJava, sets labels and click handlers,
 * and highlights the convenience tab. The pager gets its adapter only when that fetch returns a
 * non-null ATM list. The tab highlight is kept in step with the pager from both sides: tab clicks
 * set the page, and swipes call the same tab methods. onPause disposes of the pending fetch.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select.guide

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_wallet_charge_cash_guide.*
import org.koin.android.ext.android.inject

class WalletChargeCashGuideActivity : AppCompatActivity() {
    /**
     * Resolved through Koin on first access.
     */
    private val retrofitService: RetrofitService by inject()
    private val localizer = MessageLoader
    /**
     * Holds the pending image request so that onPause can cancel it; it is null when nothing is
     * pending.
     */
    private var atmImagesDisposable: Disposable? = null

    private fun onCvsTabClicked(view: View) {
        selectCvsTab()
    }

    private fun onAtmTabClicked(view: View) {
        selectAtmTab()
    }

    /**
     * The selected tab gets the grey3 text and the selected background, and the other tab the
     * grey9 text and the unselected one; selectAtmTab mirrors this.
     */
    private fun selectCvsTab() {
        vid_charge_cash_guide_pager.currentItem = 0
        tvCvs.setTextColor(ContextCompat.getColor(this, R.color.grey3))
        vid_convenience_tab.background =
            ContextCompat.getDrawable(this, R.drawable.login_tab_back_selected)
        tvAtm.setTextColor(ContextCompat.getColor(this, R.color.grey9))
        vid_atm_tab.background =
            ContextCompat.getDrawable(this, R.drawable.login_tab_back_not_selected)
    }

    private fun applyLabels() {
        localizer.setMessage(this, "wallet.charge.cash.guide.title", tvTitle)
        localizer.setMessage(this, "label.convenience", tvCvs)
        localizer.setMessage(this, "label.atm", tvAtm)
    }

    /**
     * Runs on every resume, so the images are fetched again after each pause, and the convenience
     * tab is selected again even if the ATM tab was showing before.
     */
    private fun refreshScreen() {
        loadAtmImages()
        applyLabels()
        bindClicks()
        selectCvsTab()
    }

    /**
     * subscribeOn moves the request to the IO scheduler wherever it sits in the chain, and
     * observeOn hands both result callbacks to the main thread, where they touch views.
     */
    private fun loadAtmImages() {
        atmImagesDisposable = retrofitService.getCashGuideImage("/charge/cash/atm")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    onAtmImagesLoaded(it)
                },
                {
                    onAtmImagesFailed(it)
                }
            )
    }

    /**
     * If list or atm is null, the pager keeps whatever adapter it had, which on first load is
     * none.
     */
    private fun onAtmImagesLoaded(response: GuideImageList) {
        Logger.log("get atm image : $response")
        if (response.list?.atm != null) {
            setupPager(response.list.atm)
        }
    }

    /**
     * Only logs the error and dismisses any loading dialog; the pager stays without new pages.
     */
    private fun onAtmImagesFailed(t: Throwable) {
        LoadingDialog.dismissDialog()
        Logger.log("get atm image err : $t")
    }

    private fun selectAtmTab() {
        vid_charge_cash_guide_pager.currentItem = 1
        tvCvs.setTextColor(ContextCompat.getColor(this, R.color.grey9))
        vid_convenience_tab.background =
            ContextCompat.getDrawable(this, R.drawable.login_tab_back_not_selected)
        tvAtm.setTextColor(ContextCompat.getColor(this, R.color.grey3))
        vid_atm_tab.background =
            ContextCompat.getDrawable(this, R.drawable.login_tab_back_selected)
    }

    private fun bindClicks() {
        vid_back.setOnClickListener(::onBackClicked)
        vid_convenience_tab.setOnClickListener(::onCvsTabClicked)
        vid_atm_tab.setOnClickListener(::onAtmTabClicked)
    }

    /**
     * A new adapter is built on each successful fetch, so the old page listener is cleared first;
     * otherwise each resume would add another listener.
     */
    private fun setupPager(list: ArrayList<CodeName>) {
        vid_charge_cash_guide_pager.adapter =
            GuidePagerAdapter(supportFragmentManager, list)
        vid_charge_cash_guide_pager.clearOnPageChangeListeners()
        vid_charge_cash_guide_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // A swipe updates the tab highlight; selectCvsTab and selectAtmTab also set
            // currentItem to the page that is already showing.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> selectCvsTab()
                    1 -> selectAtmTab()
                }
            }
        })
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_cash_guide)
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }

    /**
     * Disposing here stops a late response from building a pager while the activity is paused; the
     * next onResume starts a new request.
     */
    override fun onPause() {
        atmImagesDisposable?.dispose()
        atmImagesDisposable = null
        super.onPause()
    }
}
