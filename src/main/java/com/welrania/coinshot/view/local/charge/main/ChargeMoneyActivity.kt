/*
 * Lists accounts and leads to ChargeAmountActivity. onCreate builds a ChargeMoneyPresenterImpl,
 * which hands itself back through onItem. Each onResume calls presenter.onResult, which calls back
 * into onStart2, and onStart2 binds the clicks and fills the list. Because of this, setup runs on
 * every return to the foreground and never in onCreate.
 */
package com.welrania.coinshot.view.local.charge.main

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.SampleAccounts
import com.welrania.coinshot.view.local.charge.amount.ChargeAmountActivity
import com.welrania.coinshot.withdrawal.adapter.AccountAdapter

class ChargeMoneyActivity : AppCompatActivity(), ChargeMoneyView {
    lateinit var presenter: ChargeMoneyPresenter
    /**
     * This is called from the presenter's init block, so presenter is already set before the
     * constructor on the onCreate line returns.
     */
    override fun onItem(item: ChargeMoneyPresenter) { presenter = item }


    private fun bindClicks() {
        findViewById<ImageView>(R.id.iconImage).setOnClickListener { finish() }

        findViewById<Button>(R.id.chargeButton).setOnClickListener {
            ActivityNavigator.startPage(this, ChargeAmountActivity::class.java)
        }
    }

    /**
     * A new adapter over the sample accounts is attached on every resume.
     */
    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.recyclerList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerList).adapter = AccountAdapter(SampleAccounts.getSampleAccounts(),this)
    }

    /**
     * This is reached only through presenter.onResult from onResume, so the listeners and the
     * adapter are replaced each time.
     */
    override fun onStart2() {
        bindClicks()
        setupRecycler()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_charge_money)

        presenter = ChargeMoneyPresenterImpl(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // This needs presenter to have been assigned in onCreate first; otherwise lateinit throws.
        presenter.onResult(this)
    }

}
