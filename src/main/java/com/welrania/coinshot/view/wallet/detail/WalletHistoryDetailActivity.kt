/*
 * Shows the details of one wallet history record. onCreate builds the presenter, whose constructor
 * hands itself back through onItem. onResume calls presenter.onResult, which calls back onStart2
 * to bind the buttons, set the captions and request the record by the "seq" extra. When the record
 * arrives on the main thread, the presenter calls showDetail to fill in the status, method, date
 * and the three amounts. onDestroy cancels a request that is still pending.
 */
package com.welrania.coinshot.view.wallet.detail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletHistoryDetail
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.inject

class WalletHistoryDetailActivity  : AppCompatActivity(), WalletHistoryDetailView {
    /**
     * Assigned in onCreate and again through onItem from the presenter's constructor, both times
     * with the same instance; it must be set before onResume runs.
     */
    lateinit var presenter : WalletHistoryDetailPresenter
    override fun onItem(value: WalletHistoryDetailPresenter) {
        presenter = value
    }

    private val retrofitService : RetrofitService by inject()

    private val localizer = MessageLoader.DEFAULT
    /**
     * 레이아웃에 있는 버튼 같은 요소에 클리 이벤트 함수 매핑
     */
    private fun bindClickListeners() {
        this.findViewById<Button>(R.id.btnOk).setOnClickListener(this::onOkClicked)
        this.findViewById<ImageView>(R.id.ivBack).setOnClickListener(this::onBackClicked)
    }

    /**
     * 확인 클릭시 처리
     */
    private fun onOkClicked(v: View) {
        finish()
    }

    /**
     * 이전 버튼 클릭시 처리
     */
    private fun onBackClicked(v: View) {
        finish()
    }

    /**
     * Fills only the fixed captions from message keys; the values arrive later in showDetail.
     */
    private fun applyLabels() {
        localizer.setMessage(this,"wallet.charge.detail.title", this.findViewById(R.id.tvTopTitle))
        localizer.setMessage(this,"label.depositAmount", this.findViewById(R.id.tvSendingTitle))
        localizer.setMessage(this,"label.fee", this.findViewById(R.id.tvFeeTitle))
        localizer.setMessage(this,"label.total", this.findViewById(R.id.tvTotalTitle))
        localizer.setMessage(this,"label.ok", this.findViewById<Button>(R.id.btnOk))
    }


    /**
     * Each status and method value picks its own message key, so a status of X reads
     * wallet.status.X. approve_dt must be non-null, because !! throws otherwise. The amount lines
     * append KRW, and the fee gets a leading minus sign.
     */
    override fun showDetail(data: WalletHistoryDetail) {
        // 결과에 따라 다른 표시를 해주기 위해 결과에 대한 텍스트를 읽어서 표시
        localizer.setMessage(this, "wallet.status.${data.status}", findViewById(R.id.tvPaymentState))
        localizer.setMessage(this, "wallet.use.method.${data.method}",
            findViewById<TextView>(R.id.tvType))

        // 날짜를 화면에 표시
        findViewById<TextView>(R.id.tvDate).text =
            TextFormatter.formatDateSeconds(data.approve_dt!!)

        // 요청한 금액 표시
        findViewById<TextView>(R.id.tvSending).text = "${TextFormatter.formatAmountInput(data.amount.toString())} KRW"
        // 수수료 표시
        findViewById<TextView>(R.id.tvFee).text = "-${TextFormatter.formatAmountInput(data.fee.toString())} KRW"
        // 지갑에 충전된 금액 표시
        findViewById<TextView>(R.id.tvTotal).text = "${TextFormatter.formatAmountInput(data.wallet_load.toString())} KRW"
    }


    /**
     * Runs from presenter.onResult on every onResume, so the listeners and labels are bound again
     * and the record is fetched again each time the screen returns; a missing "seq" extra requests
     * 0.
     */
    override fun onStart2() {
        bindClickListeners()
        applyLabels()

        // 전달 받은 아이디 값 얻어서 서버에 상세 내용 요청하기


        // 상세내역 가져오기
        presenter.getWalletHistoryDetail(intent.getLongExtra("seq", 0L))

        // The token check also runs in onCreate; here it repeats on each resume.
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    /**
     * 액티비티 시작시 처리
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_history_detail)

        presenter = WalletHistoryDetailPresenterImpl(this, this, retrofitService)

        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a request that is still in flight from calling showDetail on a destroyed
        // activity.
        presenter.dispose()

        TokenManager.onPause()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
    }

}
