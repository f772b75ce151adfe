/*
 * Lists the user's inquiries page by page, with an empty-state fallback and a button to write a
 * new one. The activity is the AskView and delegates loading to AskPresenterImpl. onResume calls
 * presenter.onResult, which stores the view and calls back onStart2, where the list is cleared,
 * paging restarts at 1, the first page is requested and the listeners are attached. A scroll
 * listener asks for the next page whenever scrolling stops at the bottom. onPause clears the list
 * and paging, and onDestroy cancels the pending request.
 */
package com.welrania.coinshot.view.support.ask

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.ask.submit.AskSubmitActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class SupportAskActivity : AppCompatActivity(), AskView {
    // DI
    private val service: RetrofitService by inject()

    private val translator: MessageLoader.Companion = MessageLoader.Companion

    /**
     * AskPresenterImpl's init block already calls onItem with itself, and onCreate then sets the
     * same object again, so it is assigned before onResume reads it.
     */
    lateinit var presenter: AskPresenter

    // 현재 페이지
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_support_ask)

        // Must happen before onResume, which calls presenter.onResult.
        onItem(AskPresenterImpl(this, this, service))
    }

    /**
     * 로그인 체크
     **/
    private fun checkLogin() {
        // An empty token is treated as logged out: the login page is launched and this activity
        // finishes.
        if (TokenManager.getToken(this) == "") {
            ReactPageState.launch(this, ReactPage.Login, mutableMapOf())
            this.finish()
        }
    }

    override fun onStart2() {
        // Clearing before loading keeps a reload from appending page 1 onto items left over from
        // an earlier pass.
        presenter.clear()
        page = 1
        checkLogin()
        applyTexts()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, context = this@SupportAskActivity, service = service)


        // 초기 상태 설정
        presenter.loadPage(page)

        // 리스너 설정
        findViewById<RecyclerView>(R.id.problemRecycler).removeOnScrollListener(scrollListener)
        // Removing first keeps exactly one copy of this listener object attached, since onStart2
        // runs on every resume.
        findViewById<RecyclerView>(R.id.problemRecycler).addOnScrollListener(scrollListener)
        findViewById<Button>(R.id.btnGo).setOnClickListener {
            openSubmit(this, it)
        }
    }

    /**
     * 로딩 스크롤 이벤트
     **/
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // canScrollVertically(1) turns false once the list cannot move further down, meaning
            // the last row is in view.
            val lastViewVisable = findViewById<RecyclerView>(R.id.problemRecycler).canScrollVertically(1) // Down.

            if (newState == RecyclerView.SCROLL_STATE_IDLE && !lastViewVisable) {
                // Example: page 1 has filled the list, and the user scrolls to the end and lets
                // go. page becomes 2 and that page is requested, and the presenter appends the
                // result. If page 2 comes back empty or fails, the list stays as it was, but page
                // stays at 2.
                presenter.loadPage(++page)
            }
        }
    }

    /**
     * 문의하기 화면 이동
     * @param context 컨텍스트
     * @param view 뷰
     **/
    private fun openSubmit(context: Context, view: View) {
        ActivityNavigator.startPage(context, AskSubmitActivity::class.java)
    }

    /**
     * 자식 컴포넌트 텍스트 변경
     **/
    private fun applyTexts() {
        translator.setMessage(this, "inquiry.write.title", findViewById(R.id.tvTitle))
        translator.setMessage(this, "support.cstime1", findViewById(R.id.tvTimeTitle))
        translator.setMessage(this, "support.cstime2", findViewById(R.id.tvTime))
        translator.setMessage(this, "support.cstime3", findViewById(R.id.tvTime2))
        translator.setMessage(this, "inquiry.ask.anything", findViewById(R.id.tvNone))
        translator.setMessage(this, "inquiry.go", findViewById(R.id.btnGo))
    }

    /**
     * 리스트 보기
     **/
    override fun showList() {
        // showList and showEmpty always flip both views together, so only one of the list and the
        // empty message is visible.
        findViewById<TextView>(R.id.tvNone).visibility = View.GONE
        findViewById<RecyclerView>(R.id.problemRecycler).visibility = View.VISIBLE
    }

    /**
     * 비어 있음 처리
     **/
    override fun showEmpty() {
        findViewById<TextView>(R.id.tvNone).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.problemRecycler).visibility = View.GONE
    }

    /**
     * 리스트 뷰 반환
     **/
    override fun getProblemRecycler(): RecyclerView {
        // Looked up on each call; the presenter sets its layout manager and adapter the first time
        // items arrive.
        return findViewById<RecyclerView>(R.id.problemRecycler)
    }

    override fun onItem(presenter: AskPresenter) {
        this.presenter = presenter
    }

    override fun onBackPressed() {
        val mDrawer: DrawerLayout = findViewById(R.id.drawerSupportAsk)
        if (mDrawer.isDrawerOpen(GravityCompat.END)) {
            mDrawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onStart2, so the list is rebuilt from page 1 when the screen returns.
        presenter.clear()
        page = 1
    }

    override fun onResume() {
        super.onResume()
        // onResult starts the whole load sequence by calling back onStart2.
        presenter.onResult(this)
    }




    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription stops a pending request from delivering callbacks after the
        // activity is gone.
        presenter.dispose()
    }


}
