/*
 * Screen that lists a user's transfer recipients page by page, with a separate delete list that
 * the edit button shows in place of the normal list. onCreate builds the presenter. onStart2
 * resets both page counters and the list, runs the user status check, and only in its finish
 * callback asks for recipient page 1. Scroll listeners then request further pages whenever a list
 * reaches its bottom. onPause clears the list and counters, and onDestroy disposes pending work.
 */
package com.welrania.coinshot.view.international.first

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.international.InternationalFirstFragment
import com.welrania.coinshot.view.international.first.add.AddRecipientActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.inject

@Suppress("DEPRECATION")
class InternationalFirstActivity: AppCompatActivity (), InternationalFirstView {

    lateinit var presenter: InternationalFirstPresenter
    /**
     * Lets a caller swap in another presenter; every later call, including those from the scroll
     * listeners, uses the replacement.
     */
    override fun onItem(item: InternationalFirstPresenter) { presenter = item }
    val viewCache = mutableMapOf<Int, View>()
    private val translator = MessageLoader

    fun reloadData() {
        // Makes the same presenter.onResult call that onResume makes.
        presenter.onResult(this)
    }

    private fun logScreenView() {
        val analytics = FirebaseAnalytics.getInstance(this)
        analytics.logEvent("international_first", Bundle())
    }

    fun findViewCached(id: Int): View? {
        // Searches the activity's content view. Null results are not cached, and nothing in this
        // class clears the map.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }


    /**
     * Resolved lazily through Koin; it is first read when onCreate builds the presenter.
     */
    private val service: RetrofitService by inject()

    /**
     * 1-based page counters, one for the recipient list and one for the delete list, so paging in
     * one list does not move the other.
     */
    private var currentPage = 1
    private var deletePage = 1

    /**
     * The delete list's visibility acts as the mode flag. If it is visible, the normal list comes
     * back and the edit label and button turn red. Otherwise delete mode starts again from page 1
     * and both turn grey9. The view argument is not read.
     */
    private fun toggleDeleteMode(view: View) {

        val delete = findViewCached(R.id.deleteRecycler)!! as RecyclerView
        val recipient = findViewCached(R.id.recipientRecycler)!! as RecyclerView
        val edit = findViewCached(R.id.tvEdit)!! as TextView
        val deleteLayout = findViewCached(R.id.btn_delete_layout)!! as ConstraintLayout

        if (delete.isVisible) {
            delete.isVisible = false
            recipient.isVisible = true
            edit.setTextColor(ResourcesCompat.getColor(resources, R.color.red_warn, null))
            deleteLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.charge_btn_back_red))
        } else {
            deletePage = 1
            // Reset before loading because deleteScrollListener may have advanced the counter
            // during an earlier visit to delete mode.
            presenter.loadDeletePage(deletePage)
            delete.isVisible = true
            recipient.isVisible = false
            edit.setTextColor(ResourcesCompat.getColor(resources, R.color.grey9, null))
            deleteLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.charge_btn_back_grey9))
        }
    }

    /**
     * Each call hands a message key and its target view to MessageLoader. The small add button
     * goes through prependMessage, with "+ " passed as an extra argument.
     */
    private fun bindLabels() {

        // 수취인이 없을 때
        translator.setMessage(
            this,
            "message.noRecipient",
            findViewCached(R.id.tvNoRecipient)!! as TextView
            )

        // 수취인 타이틀
        translator.setMessage(
            this,
            "transfer.label.recipient",
            findViewCached(R.id.tvTitle)!! as TextView
            )

        // 편집 텍스트
        translator.setMessage(
            this,
            "btn.delete",
            findViewCached(R.id.tvEdit)!! as TextView
            )

        // 수취인 추가 버튼 텍스트
        translator.setMessage(
            this,
            "add.recipient",
            findViewCached(R.id.tvAddRecipient)!! as TextView
            )

        // + 추가 버튼 텍스트
        translator.prependMessage(
            this,
            "label.add",
            findViewCached(R.id.tvSmallAdd)!! as TextView,
            "+ "
            )
    }

    /**
     * Both add buttons lead to AddRecipientActivity; the edit button toggles delete mode.
     */
    private fun bindClickListeners() {
        // 빈 화면에서 등록
        (findViewCached(R.id.empty_add_button)!! as ConstraintLayout).setOnClickListener {
            openAddRecipient(it)
        }

        // + 추가 버튼
        (findViewCached(R.id.bottom_add_button)!! as ConstraintLayout).setOnClickListener {
            openAddRecipientFromBottom(it)
        }

        // 편집 버튼(삭제)
        (findViewCached(R.id.btn_delete_layout)!! as ConstraintLayout).setOnClickListener {
            toggleDeleteMode(it)
        }
    }

    private fun openAddRecipient(@Suppress("UNUSED_PARAMETER") it: View) {
        ActivityNavigator.startPage(this, AddRecipientActivity::class.java)
    }

    private fun openAddRecipientFromBottom(@Suppress("UNUSED_PARAMETER") it: View) {
        ActivityNavigator.startPage(this, AddRecipientActivity::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_international_first)
        // presenter is lateinit, so it must be assigned here before any other member uses it.
        presenter = InternationalFirstPresenterImpl(this, this, service)

        logScreenView()
    }

    /**
     * Resets paging and list state, then binds the screen. The first recipient page is requested
     * only after the registration status check calls onFinish, and checkUserRecheck runs with true
     * after that.
     */
    override fun onStart2() {
        // 페이지 상태 초기화
        currentPage = 1
        deletePage = 1

        presenter.clearRecipients()

        RegisterCheck.checkUserStatusWithListener(service, this@InternationalFirstActivity,
            object : RegisterCheck.RegisterStatusChecker.FinishListener {
                override fun onFinish() {
                    presenter.loadRecipientPage(currentPage)
                    RegisterCheck.checkUserRecheck(
                        service, this@InternationalFirstActivity, true
                        )
                }
            })

        // 프래그먼트 제목 설정
        val fragment = supportFragmentManager
            .findFragmentById(R.id.progressLayout) as InternationalFirstFragment

        bindClickListeners()
        bindLabels()
        // The hard cast on the fragment lookup above throws if the fragment in progressLayout is
        // missing or of another type.
        fragment.setStepTitle()

        // 스크롤 감지
        (findViewCached(R.id.recipientRecycler)!! as RecyclerView).addOnScrollListener(recipientScrollListener)
        (findViewCached(R.id.deleteRecycler)!! as RecyclerView).addOnScrollListener(deleteScrollListener)

        // 네비게이션 헤더 설정
        val nav = findViewCached(R.id.navView)!! as NavigationView
        // Hands the drawer's NavigationView, this activity and the injected service to
        // NavigationHeaderBinder2.
        NavigationHeaderBinder2.bind(nav, this, service)
    }

    /**
     * Runs on every scroll-state change. canScrollVertically(1) returning false means the list is
     * at its bottom, so the next page is requested. Example: at currentPage 1, reaching the bottom
     * makes it 2 and calls loadRecipientPage(2).
     */
    private val recipientScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val scrollRange = (findViewCached(R.id.recipientRecycler)!! as RecyclerView).canScrollVertically(1)
            if (!scrollRange) {
                currentPage++
                presenter.loadRecipientPage(currentPage)
            }
        }
    }

    /**
     * Same bottom check for the delete list, advancing deletePage instead: for example, 1 becomes
     * 2, then loadDeletePage(2) is called.
     */
    private val deleteScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val scrollRange = (findViewCached(R.id.deleteRecycler)!! as RecyclerView).canScrollVertically(1)
            if (!scrollRange) {
                deletePage++
                presenter.loadDeletePage(deletePage)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the list and resetting both counters makes a later reload start at page 1 with
        // no leftover rows.
        presenter.clearRecipients()
        currentPage = 1
        deletePage = 1
    }


    /**
     * Back first closes the end-side drawer if it is open; the default back handling runs only
     * when it is closed.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onBackPressed() {
        // The nullable lookup is cast without a check, so this throws if drawerLayout is absent.
        val drawer = findViewCached(R.id.drawerLayout) as DrawerLayout
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else super.onBackPressed()
    }

    /**
     * Gives InternationalFirstView callers direct access to the two lists.
     */
    override fun getRecipientRecycler(): RecyclerView {
        return findViewCached(R.id.recipientRecycler)!! as RecyclerView
    }

    override fun getDeleteRecycler(): RecyclerView {
        return findViewCached(R.id.deleteRecycler)!! as RecyclerView
    }

    /**
     * Only the no-recipient text and the empty add button stay visible. The edit controls, the
     * bottom add button and both lists are hidden.
     */
    override fun showEmptyState() {
        (findViewCached(R.id.tvNoRecipient)!! as TextView).isVisible = true
        (findViewCached(R.id.empty_add_button)!! as ConstraintLayout).isVisible = true

        (findViewCached(R.id.tvEdit)!! as TextView).isVisible = false
        (findViewCached(R.id.btn_delete_layout)!! as ConstraintLayout).isVisible = false
        (findViewCached(R.id.bottom_add_button)!! as ConstraintLayout).isVisible = false
        (findViewCached(R.id.recipientRecycler)!! as RecyclerView).isVisible = false
        (findViewCached(R.id.deleteRecycler)!! as RecyclerView).isVisible = false
    }

    /**
     * Inverse of showEmptyState, and it always lands in normal mode. The delete list stays hidden
     * and the edit colours are reset to red, matching the non-delete branch of toggleDeleteMode.
     */
    override fun hideEmptyState() {
        (findViewCached(R.id.tvNoRecipient)!! as TextView).isVisible = false
        (findViewCached(R.id.empty_add_button)!! as ConstraintLayout).isVisible = false

        (findViewCached(R.id.tvEdit)!! as TextView).isVisible = true
        (findViewCached(R.id.btn_delete_layout)!! as ConstraintLayout).isVisible = true
        (findViewCached(R.id.bottom_add_button)!! as ConstraintLayout).isVisible = true
        (findViewCached(R.id.recipientRecycler)!! as RecyclerView).isVisible = true
        (findViewCached(R.id.deleteRecycler)!! as RecyclerView).isVisible = false
        // 버튼 상태 초기화 (빨간색으로)
        (findViewCached(R.id.tvEdit)!! as TextView).setTextColor(ResourcesCompat.getColor(resources, R.color.red_warn, null))
        (findViewCached(R.id.btn_delete_layout)!! as ConstraintLayout).setBackground(
            ContextCompat.getDrawable(this, R.drawable.charge_btn_back_red)
        )
    }

    /**
     * Disposes the registration check, the presenter's requests, token refreshing and
     * MessageLoader. RegisterCheck, TokenManager and MessageLoader are called as objects, not
     * per-activity instances.
     */
    override fun onDestroy() {
        super.onDestroy()
        RegisterCheck.disposeCheck()
        presenter.disposeRequests()
        TokenManager.disposeRefresh()

        translator.dispose()
    }
}
