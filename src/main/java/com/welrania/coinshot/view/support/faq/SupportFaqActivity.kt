/*
 * FAQ screen with a navigation drawer. onCreate builds SupportFaqPresenterImpl, whose init hands
 * itself back through onItem. Each onResume calls presenter.onResult(this), which re-attaches this
 * view and calls onStart2. onStart2 starts the fetch, sets the title and binds the drawer header.
 * The list arrives in showFaqs, and onDestroy disposes any request still in flight.
 */
package com.welrania.coinshot.view.support.faq

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Faq
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import kotlinx.android.synthetic.main.activity_support_faq.*
import org.koin.android.ext.android.getKoin

class SupportFaqActivity : AppCompatActivity(), SupportFaqView {
    private val textHelper = MessageLoader

    lateinit var presenter: SupportFaqPresenter

    override fun onItem(item: SupportFaqPresenter) { presenter = item }

    private val service: RetrofitService by lazy {
        getKoin().get<RetrofitService>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_faq)
        // The presenter's init has already set this field through onItem, so this assignment
        // stores the same instance again.
        presenter = SupportFaqPresenterImpl(this, this, service)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, the FAQs are fetched again each time the screen comes
        // back to the foreground.
        presenter.onResult(this)
    }

    // Called by the presenter once this view is attached
    override fun onStart2() {
        presenter.loadFaqs()
        setupTitleBar()
        NavigationHeaderBinder2.bind(navView, this, service)
    }

    override fun showFaqs(faqs: List<Faq>) {
        // Each call installs a new layout manager and adapter, so a reload loses the scroll
        // position and closes any open rows.
        rv_faqs.layoutManager = LinearLayoutManager(this)
        rv_faqs.adapter = FaqAdapter(faqs, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onBackPressed() {
        // The drawer opens from the END edge, so back closes it first and only leaves the screen
        // once it is shut.
        if (drawerSupportFaq.isDrawerOpen(GravityCompat.END)) {
            drawerSupportFaq.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    private fun setupTitleBar() {
        textHelper.setMessage(this, "navigationBar.faq", tvTitle)
    }
}
