/*
 * Screen that shows the FAQ list inside a drawer layout. onCreate builds FaqPresenterImpl, and its
 * constructor hands itself back through onItem. onResume calls presenter.onResult, which calls
 * onStart2 here, so the title is set and the list is reloaded each time the screen resumes.
 * showList then installs a new FaqAdapter. onDestroy cancels the request and detaches
 * TokenManager.
 */
package com.welrania.coinshot.view.mobile.support.faq

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeNameList
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_support_faq.*
import org.koin.android.ext.android.inject

class MobileSupportFaqActivity : AppCompatActivity(), FaqView {

    private val retrofitService: RetrofitService by inject()
    lateinit var presenter: FaqPresenter
    /**
     * Called from FaqPresenterImpl's init block, so presenter is set before the constructor call
     * below returns.
     */
    override fun onItem(item: FaqPresenter) { presenter = item }
    private val textHelper = MessageLoader

    private fun setupTitle() {
        textHelper.setMessage(this, "mvno.support.main.faq", tvTitle)
    }

    override fun onStart2() {
        setupTitle()
        presenter.loadList()
        TokenManager.attach(retrofitService, this)
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    override fun showList(list: CodeNameList) {
        rv_faq_list.layoutManager = LinearLayoutManager(this)
        // list.list must be non-null. Each call replaces the adapter, so the rows show only the
        // latest load.
        rv_faq_list.adapter = FaqAdapter(list.list!!, this)
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open, and only leaves the screen when it
        // is closed.
        if (drawerMobileSupportFaq.isDrawerOpen(GravityCompat.END)) {
            drawerMobileSupportFaq.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_support_faq)
        // The assignment stores the same instance that onItem already set during construction.
        presenter = FaqPresenterImpl(this, this, retrofitService)
        TokenManager.attach(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
