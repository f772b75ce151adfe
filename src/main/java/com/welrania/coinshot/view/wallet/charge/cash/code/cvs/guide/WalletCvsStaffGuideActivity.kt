/*
 * Screen showing a paged staff guide for three convenience stores, with one tab per store kept in
 * step with the pager. onCreate builds a CvsGuidePresenterImpl and stores it through onItem.
 * onResume passes the activity to the presenter's onResult, and onStart2 wires listeners, sets the
 * title and asks the presenter for guide images. When they arrive, showGuideImages decodes the
 * barcode bytes from the intent and sets the pager adapter. onDestroy detaches the view from the
 * presenter and unregisters TokenManager.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.getKoin

class WalletCvsStaffGuideActivity : AppCompatActivity(),
  WalletCvsStaffGuideView {
  /**
   * Assigned through onItem during onCreate. Reading it earlier throws because it is lateinit.
   */
  lateinit var presenter: WalletCvsStaffGuidePresenter

  /**
   * The service is looked up from Koin only on first access, which happens in onCreate.
   */
  private val serviceLazy = lazy { getKoin().get<RetrofitService>() }
  private val retrofitService: RetrofitService
    get() {
      return serviceLazy.value
    }
  private val tracker = MessageLoader

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_wallet_charge_cash_convenience_staff_guide)
    onItem(CvsGuidePresenterImpl(this, this, retrofitService))
    TokenManager.register(retrofitService, this)
  }

  private fun selectEmartTab() {
    // Each select method first resets all three tab backgrounds, so only the chosen tab stays
    // highlighted. Page indexes 0, 1 and 2 map to gs, seven and emart.
    resetTabBackgrounds()
    findViewById<ViewPager>(R.id.vpGuide)
      .setCurrentItem(2)
    findViewById<ConstraintLayout>(R.id.layoutEmartTab)
      .background = ContextCompat.getDrawable(this, R.drawable.login_tab_back_selected)
  }

  private fun selectGsTab() {
    resetTabBackgrounds()
    findViewById<ViewPager>(R.id.vpGuide)
      .setCurrentItem(0)
    findViewById<ConstraintLayout>(R.id.layoutGsTab)
      .background = ContextCompat.getDrawable(this, R.drawable.login_tab_back_selected)
  }

  private fun selectSevenTab() {
    resetTabBackgrounds()
    findViewById<ViewPager>(R.id.vpGuide)
      .setCurrentItem(1)
    findViewById<ConstraintLayout>(R.id.layoutSevenTab)
      .background = ContextCompat.getDrawable(this, R.drawable.login_tab_back_selected)
  }

  private fun trackTitle() {
    tracker.setMessage(
      this,
      "wallet.charge.cash.cvs.guide.staff",
      findViewById<TextView>(R.id.tvTitle)
    )
  }

  private fun resetTabBackgrounds() {
    findViewById<ConstraintLayout>(R.id.layoutGsTab)
      .background = ContextCompat.getDrawable(this, R.drawable.login_tab_back_not_selected)
    findViewById<ConstraintLayout>(R.id.layoutSevenTab)
      .background = ContextCompat.getDrawable(this, R.drawable.login_tab_back_not_selected)
    findViewById<ConstraintLayout>(R.id.layoutEmartTab)
      .background = ContextCompat.getDrawable(this, R.drawable.login_tab_back_not_selected)
  }

  /**
   * Called from onStart2, so it can run on each resume. setOnClickListener replaces the earlier
   * listener rather than adding another one.
   */
  private fun setClickListeners() {
    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      finish()
    }
    findViewById<ConstraintLayout>(R.id.layoutEmartTab)
      .setOnClickListener { selectEmartTab() }
    findViewById<ConstraintLayout>(R.id.layoutGsTab)
      .setOnClickListener { selectGsTab() }
    findViewById<ConstraintLayout>(R.id.layoutSevenTab)
      .setOnClickListener { selectSevenTab() }
  }

  override fun onItem(presenter: WalletCvsStaffGuidePresenter) {
    this.presenter = presenter
  }

  override fun onStart2() {
    setClickListeners()
    trackTitle()
    presenter.loadGuideImages()
    TokenManager.register(retrofitService, this)
  }

  override fun showGuideImages(list: GuideImageList) {
    // The barcode extra is required, and a missing one throws here. If the bytes cannot be
    // decoded, decodeByteArray returns null and the pages get a null bitmap.
    val byteArray = intent.getByteArrayExtra("barcode")!!
    val barcodeBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    Logger.log("set recycler adapter = ${intent.getStringExtra("code")}")
    findViewById<ViewPager>(R.id.vpGuide)
      .apply {
        // Page order follows this list of types, matching the indexes the select methods pass to
        // setCurrentItem.
        adapter = CvsGuidePagerAdapter(
          supportFragmentManager,
          listOf("gs", "seven", "emart"),
          list,
          barcodeBitmap,
          intent.getStringExtra("code") ?: ""
        )
        // A swipe highlights the matching tab. A tab tap calls setCurrentItem, which fires
        // onPageSelected and then setCurrentItem again on the same page. The loop stops there,
        // because ViewPager does not dispatch onPageSelected when the page is unchanged.
        // This runs on every resume, so the listener from the previous resume is removed first.
        clearOnPageChangeListeners()
        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
          override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
          ) {

          }

          override fun onPageSelected(position: Int) {
            // Only positions 0 to 2 have a tab. Any other position changes nothing.
            when (position) {
              0 -> {
                selectGsTab()
              }
              1 -> {
                selectSevenTab()
              }
              2 -> {
                selectEmartTab()
              }
              else -> {

              }
            }
          }

          override fun onPageScrollStateChanged(state: Int) {

          }
        })
      }
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.detachView()

    TokenManager.unregister()
  }

  override fun onResume() {
    super.onResume()
    presenter.onResult(this)
  }
}
