/*
 * Pages through tutorial images fetched from the server and ends on a start page. On every resume,
 * initialize fetches the "/mvno/tutorials" list for the saved language. When the stream completes,
 * it builds a TutorialPagerAdapter and attaches a page listener. The listener keeps currentPage in
 * step with the pager and shows or hides the arrows, skip and close controls; the Previous and
 * Next handlers read currentPage to move the pager. Every exit path here, and the start button in
 * TutorialStartFragment, sets result 100 before finishing.
 */
package com.welrania.coinshot.view.mobile.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import io.reactivex.disposables.Disposable
import me.relex.circleindicator.CircleIndicator
import org.koin.android.ext.android.getKoin
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 튜토리얼
 * - 엠노 가입 앱 소개 페이지
 *   - ViewPager 로 구성되며, 마지막 페이지에서 시작하기 버튼 제공
 *
 * 사용 ActivityResult 코드
 * - 100 : 튜토리얼 종료
 * */
class MobileTutorialActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<RetrofitService>() }
    private val localizer = MessageLoader
    /**
     * Holds the subscription from the latest loadTutorialData call. Each resume replaces it, and
     * onDestroy disposes whichever one is held then.
     */
    private lateinit var tutorialRequest: Disposable
    /**
     * Written only by onPageSelected and read by the Previous and Next handlers; it ranges from 0
     * to the item count, and the top value is the start page.
     */
    private var currentPage = 0
    /**
     * Kept so the next load can remove the old listener before adding a new one; otherwise a
     * listener would pile up on every resume.
     */
    private var currentPageListener: ViewPager.OnPageChangeListener? = null

    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutPrevious).setOnClickListener(this::goToPreviousPage)
        findViewById<ConstraintLayout>(R.id.layoutNext).setOnClickListener(this::goToNextPage)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this::finishWithResult)
        findViewById<TextView>(R.id.tvSkip).setOnClickListener(this::skipTutorial)
    }

    /**
     * Does nothing on page 0. Otherwise the pager moves back one page, and the indicator is asked
     * to animate to currentPage.
     */
    private fun goToPreviousPage(view: View) {
        if(currentPage > 0) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(currentPage -1, true)
            findViewById<CircleIndicator>(R.id.indicator).animatePageSelected(currentPage)
        }
    }

    private fun goToNextPage(view: View) {
        // The next button moves up to the last page the adapter reports.
        val pageCount = findViewById<ViewPager>(R.id.viewPager).adapter?.count ?: 0
        // With 3 tutorial items, the adapter reports 4 pages, so Next works while currentPage is 0
        // to 2. Without an adapter, pageCount is 0, the check becomes currentPage < -1, and
        // nothing happens.
        if(currentPage < pageCount - 1) {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(currentPage + 1, true)
            findViewById<CircleIndicator>(R.id.indicator).animatePageSelected(currentPage)
        }
    }

    /**
     * Result 100 marks the end of the tutorial for the caller. Close, skip, back and the start
     * page all use the same code.
     */
    private fun finishWithResult(view: View) {
        setResult(100)
        finish()
    }

    private fun skipTutorial(view: View) {
        setResult(100)
        finish()
    }

    private fun loadSkipText() {
        val skipTutorialLabel = findViewById<TextView>(R.id.tvSkip)
        localizer.setMessage(this, "mvno.tutorial.skip", skipTutorialLabel)
    }

    /**
     * tutorialData is filled by the onNext callback and read in the completion callback, which
     * builds the pager.
     */
    private fun loadTutorialData() {
        var tutorialData: CodeNameList? = null
        val fragmentManager = this.supportFragmentManager

        // The request runs on the io scheduler, and results arrive on the main thread, where the
        // views are changed. The !! on the language code throws if no language code is stored.
        tutorialRequest = retrofitService.getMvnoCodeNameList(
            "/mvno/tutorials",
            PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)!!
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe( // 1. success event
                { j: CodeNameList ->
                    Logger.log("get tutorial data : $j")
                    // Keeps the latest emitted list for the completion callback.
                    tutorialData = j
                },
                { e ->
                    Logger.log("get tutorial data error : $e")
                },
                {
                    // The stream must have emitted a CodeNameList whose list is non-null, or these
                    // !! throw. After an error, RxJava does not call this block, so no adapter is
                    // set.
                    val tutorialItemList = tutorialData!!.list!!
                    val tutorialPageAdapter = TutorialPagerAdapter(tutorialItemList, fragmentManager)
                    val pageChangeListener = object : ViewPager.OnPageChangeListener {

                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        // With 3 items, position 3 is the start page, where both arrows, skip and
                        // close are hidden. At position 0 only Previous is hidden; at positions 1
                        // and 2 everything is shown.
                        override fun onPageSelected(position: Int) {
                            Logger.log("page : $position")
                            currentPage = position

                            // Equal to the item count only on the extra start page that the
                            // adapter appends.
                            if (currentPage == tutorialItemList.size) {
                                findViewById<ImageView>(R.id.ivNext).visibility = View.INVISIBLE
                                findViewById<ImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                                findViewById<TextView>(R.id.tvSkip).visibility = View.GONE
                                findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                            } else {
                                if (currentPage == 0) {
                                    findViewById<ImageView>(R.id.ivNext).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
                                } else {
                                    findViewById<ImageView>(R.id.ivNext).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.ivPrevious).visibility = View.VISIBLE
                                }

                                findViewById<TextView>(R.id.tvSkip).visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                            }
                        }
                    }

                    val pager = findViewById<ViewPager>(R.id.viewPager)
                    pager.adapter = tutorialPageAdapter
                    // Removes the listener from an earlier load before adding the new one, so only
                    // one listener updates currentPage.
                    currentPageListener?.let { pager.removeOnPageChangeListener(it) }
                    pager.addOnPageChangeListener(pageChangeListener)
                    currentPageListener = pageChangeListener
                    // A new adapter puts the pager back on page 0, so currentPage and the arrows
                    // follow the pager's actual page.
                    pageChangeListener.onPageSelected(pager.currentItem)

                    // Bound after the new adapter is attached, so the indicator follows this pager
                    // and its current adapter.
                    findViewById<CircleIndicator>(R.id.indicator).setViewPager(pager)
                }
            )
    }

    /**
     * The result is set before super, so it is in place when the activity finishes.
     */
    override fun onBackPressed() {
        setResult(100)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_tutorial)
        TokenManager.start(retrofitService, this)

        // Hides Previous before any data arrives, since the first page has no page before it.
        findViewById<ImageView>(R.id.ivPrevious).visibility = View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stop()
        // Stops the latest tutorial request if it is still running.
        tutorialRequest.dispose()
    }

    /**
     * On each resume it rebinds the listeners, reloads the skip text, fetches the tutorials again
     * with a new adapter, and starts TokenManager.
     */
    fun initialize() {
        bindClickListeners()
        loadSkipText()
        loadTutorialData()
        TokenManager.start(retrofitService, this)
    }
}
