package com.welrania.coinshot.view.mobile.join.plan.detail

import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.ViewIds
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.main.LoginDialog
import com.welrania.coinshot.view.mobile.support.phone.MobileSupportPhoneActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import org.koin.android.ext.android.getKoin

/**
 * Screen for one MVNO plan. The "plan", "type", "isCharge" and "isReset" extras decide what is
 * shown and what the select button does.
 */
class MobilePlanDetailActivity : AppCompatActivity(), PlanDetailView {
        
        lateinit var presenter: PlanDetailPresenter
        override fun onItem(item: PlanDetailPresenter) { presenter = item }
        
        /**
         * Resolved from Koin on first access, under a lock. The first access is the presenter
         * construction in onCreate.
         */
        private val retrofitServiceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<RetrofitService>() }
        
        private val localizer = MessageLoader
        
        private val retrofitService: RetrofitService
                get() = retrofitServiceLazy.value

        /**
         * Read from the intent in onCreate. Null when the extra is absent.
         */
        private var plan: MvnoPlan? = null
        private var planType: String? = null
        private var isCharge: Boolean = false
        private var isReset: Boolean = false

        /**
         * Also forces the select-plan group visible, whatever the layout declares.
         */
        private fun localizeLabels() {
                // 그룹 노출 설정
                findViewById<ConstraintLayout>(ViewIds.clSelectPlan).visibility = View.VISIBLE

                // 요금제 선택 버튼
                localizer.setMessage(this, "mvno.signup.plan.btn.selectThisPlan", findViewById(ViewIds.tvCharge));
                
                // ====================================================================================
                // 요금 상세 태그 ===============
                // ====================================================================================
                // 기본 요금 제
                localizer.setMessage(this, "mvno.charge.plan.basicrate", findViewById(ViewIds.tvDays));
                // 혜택
                localizer.setMessage(this, "mvno.plan.label.benefit", findViewById(ViewIds.tvDescriptionTitle));
                
                // 개통 전 확인
                localizer.setMessage(this, "mvno.signup.plan.group.checkForOpen", findViewById(ViewIds.tvCheckTitle));
                
                // 사용 가능 여부
                localizer.setMessage(this, "mvno.plan.check.usable", findViewById(ViewIds.tvPhoneTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.usable.description", findViewById(ViewIds.tvPhoneContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.usable.link", findViewById(ViewIds.tvPhoneLink))
                // The underline flag is added to the view's existing paint flags, which are kept.
                findViewById<TextView>(ViewIds.tvPhoneLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                
                // 사용기간
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration", findViewById(ViewIds.tvDateTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.description", findViewById(ViewIds.tvDateContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.link", findViewById(ViewIds.tvDateLink))
                findViewById<TextView>(ViewIds.tvDateLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                // The hidden links still get their text. Only tvPhoneLink stays visible, and it is
                // the only link with a click handler.
                findViewById<TextView>(ViewIds.tvDateLink).visibility = View.GONE // 숨기기
                
                // 국내 음성
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.voice", findViewById(ViewIds.tvVoiceTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.voice.description", findViewById(ViewIds.tvVoiceContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.voice.link", findViewById(ViewIds.tvVoiceLink))
                findViewById<TextView>(ViewIds.tvVoiceLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(ViewIds.tvVoiceLink).visibility = View.GONE // 숨기기
                
                // 해외 이용
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.overseas", findViewById(ViewIds.tvInterTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.overseas.description", findViewById(ViewIds.tvInterContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.overseas.link", findViewById(ViewIds.tvInterLink))
                findViewById<TextView>(ViewIds.tvInterLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(ViewIds.tvInterLink).visibility = View.GONE // 숨기기
                
                // 문자
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.sms", findViewById(ViewIds.tvMsgTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.sms.description", findViewById(ViewIds.tvMsgContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.sms.link", findViewById(ViewIds.tvMsgLink))
                findViewById<TextView>(ViewIds.tvMsgLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(ViewIds.tvMsgLink).visibility = View.GONE // 숨기기
                
                // 데이터
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.data", findViewById(ViewIds.tvLteTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.data.description", findViewById(ViewIds.tvLteContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.data.link", findViewById(ViewIds.tvLteLink))
                findViewById<TextView>(ViewIds.tvLteLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(ViewIds.tvLteLink).visibility = View.GONE // 숨기기
                
                // 미사용
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.notUse", findViewById(ViewIds.tvNoTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.notUse.description", findViewById(ViewIds.tvNoContent))

                // 유의사항
                localizer.setMessage(this, "mvno.signup.plan.group.notice", findViewById(ViewIds.tvWarnTitle))

                localizer.setMessage(this, "mvno.signup.plan.detail.inform", findViewById(ViewIds.tvWarnContent))
        }
        
        private fun setUpClickListeners() {
                // 이 요금제 선택 버튼 처리
                findViewById<ConstraintLayout>(ViewIds.clSelectPlan).setOnClickListener { onSelectPlanClick(this, it) }
                
                // 전화 지원 화면 이동 링크 처리
                findViewById<TextView>(ViewIds.tvPhoneLink).setOnClickListener { onSupportPhoneClick(this, it) }
        }
        
        private fun onSelectPlanClick(mobilePlanDetailActivity: MobilePlanDetailActivity, it: View) {
                // isCharge is checked first, so it wins over isReset. When both are false, the
                // plan is applied through selectPlan.
                if (mobilePlanDetailActivity.isCharge) {
                        // 현재 로그인한 사용자의 AccessToken이 없는 경우
                        if (TokenManager.getAccessToken(mobilePlanDetailActivity) == "") {
                                // 로그인 유도 다이얼로그 띄우기
                                val dialog = LoginDialog(mobilePlanDetailActivity, R.style.DialogTransparent)
                                // Without an access token the flow is not started. The user is
                                // sent to the login dialog instead.
                                dialog.show()
                        } else {
                                MvnoFlowHelper.startFlow(mobilePlanDetailActivity, retrofitService)
                        }
                } else if (mobilePlanDetailActivity.isReset) {
                        // 요금제 변경 실행
                        presenter.resetPlan(mobilePlanDetailActivity.planType!!, mobilePlanDetailActivity.plan!!.seq)
                } else {
                        // 요금제 신청 실행
                        presenter.selectPlan(mobilePlanDetailActivity.planType!!, mobilePlanDetailActivity.plan!!.seq)
                }
        }
        
        private fun onSupportPhoneClick(mobilePlanDetailActivity: MobilePlanDetailActivity, it: View) {
                ActivityNavigator.startPage(mobilePlanDetailActivity, MobileSupportPhoneActivity::class.java)
        }
        
        private fun setUpToggleListeners() {
                // '요금 상세' 타이틀 터치리스너
                findViewById<ConstraintLayout>(ViewIds.clDetailHeader).setOnClickListener { onDetailToggleClick(this, it) }
                findViewById<ConstraintLayout>(ViewIds.clNoticeHeader).setOnClickListener { onNoticeToggleClick(this, it) }
        }
        
        private fun onDetailToggleClick(mobilePlanDetailActivity: MobilePlanDetailActivity, v: View) {
                // Only GONE counts as collapsed, so a body left INVISIBLE would be set to GONE on
                // tap. The up arrow means the body is open.
                if (mobilePlanDetailActivity.findViewById<ConstraintLayout>(ViewIds.clDetailBody).visibility == View.GONE) {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(ViewIds.clDetailBody).visibility = View.VISIBLE
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(ViewIds.ivDetailArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_up))
                } else {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(ViewIds.clDetailBody).visibility = View.GONE
                        
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(ViewIds.ivDetailArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_down))
                }
        }
        
        private fun onNoticeToggleClick(mobilePlanDetailActivity: MobilePlanDetailActivity, v: View) {
                // Same toggle rule as the detail section: only GONE counts as collapsed.
                if (mobilePlanDetailActivity.findViewById<ConstraintLayout>(ViewIds.clNoticeBody).visibility == View.GONE) {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(ViewIds.clNoticeBody).visibility = View.VISIBLE
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(ViewIds.ivNoticeArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_up))
                } else {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(ViewIds.clNoticeBody).visibility = View.GONE
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(ViewIds.ivNoticeArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_down))
                }
        }
        
        private fun bindPlanData() {
                // 요금제 명
                findViewById<TextView>(ViewIds.tvPlanName).text = plan?.name
                // 가격
                findViewById<TextView>(ViewIds.tvPrice).text = TextFormatter.formatAmountInput("${plan?.base}") + " KRW"
                // 설명
                if (plan?.description != null && plan?.description != "") {
                        findViewById<ConstraintLayout>(ViewIds.clDescription).visibility = View.VISIBLE
                        // The two-argument Html.fromHtml exists from API 24 (N). Older devices use
                        // the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                findViewById<TextView>(ViewIds.tvDescription).text = Html.fromHtml(plan?.description, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                                findViewById<TextView>(ViewIds.tvDescription).text = Html.fromHtml(plan?.description)
                        }
                } else {
                        // A null or empty description hides the whole description group, not just
                        // the text.
                        findViewById<ConstraintLayout>(ViewIds.clDescription).visibility = View.GONE
                }
                // 테더링
                if (plan?.hotspot != null && plan?.hotspot!!) {
                        findViewById<TextView>(ViewIds.tvHotspot).visibility = View.VISIBLE
                        findViewById<TextView>(ViewIds.tvHotspot).text = plan?.hotspot_description
                } else {
                        findViewById<TextView>(ViewIds.tvHotspot).visibility = View.GONE
                }
                // 인기
                localizer.setMessage(this, "mvno.plan.label.best", findViewById(ViewIds.tvBest));
                // Glide loads the image asynchronously into the view. A null URL hides the view,
                // so no stale space is left.
                if (plan?.data_image != null) {
                        findViewById<ImageView>(ViewIds.ivDataImage).visibility = View.VISIBLE
                        Glide.with(this).load(plan?.data_image).into(findViewById<ImageView>(ViewIds.ivDataImage))
                } else {
                        findViewById<ImageView>(ViewIds.ivDataImage).visibility = View.GONE
                }
                // 인기 배지
                if (plan?.best != null && plan?.best!!) {
                        if (plan?.best!!) {
                                findViewById<ConstraintLayout>(ViewIds.clBest).visibility = View.VISIBLE
                        } else {
                                findViewById<ConstraintLayout>(ViewIds.clBest).visibility = View.GONE
                        }
                } else {
                        findViewById<ConstraintLayout>(ViewIds.clBest).visibility = View.GONE
                }
                // 음성, 문자, 데이터
                findViewById<TextView>(ViewIds.tvVoiceMsg).text = plan?.voice_msg
                findViewById<TextView>(ViewIds.tvSmsMsg).text = plan?.sms_msg
                findViewById<TextView>(ViewIds.tvDataMsg).text = plan?.data_msg
        }
        
        /**
         * Fills the views from fields read in onCreate. Labels are applied before plan data.
         * bindPlanData also sets tvBest text.
         */
        override fun onStart2() {
                // 요금제 선택 버튼 처리
                this.setUpClickListeners()
                // 요금제 정보 라벨 설정
                this.localizeLabels()
                // 요금제 정보 세팅
                this.bindPlanData()
                // '요금 상세' 타이틀 터치리스너
                this.setUpToggleListeners()
                // 네비게이션 뷰 처리
                NavigationHeaderBinder.bindHeader(findViewById(ViewIds.navView), this, retrofitService)
        }

        override fun close() {
                this.finish()
        }
        
        /**
         * An open end-side drawer consumes the first back press. The screen closes only on a later
         * press.
         */
        override fun onBackPressed() {
                // 드로어 메뉴가 열린 상태에서 BACK 키를 누른 경우 처리
                if (findViewById<DrawerLayout>(ViewIds.drawerMobilePlanDetail).isDrawerOpen(GravityCompat.END)) {
                        // 드로어 메뉴 먼저 닫기
                        val drawerLayout: DrawerLayout = findViewById<DrawerLayout>(ViewIds.drawerMobilePlanDetail)
                        drawerLayout.closeDrawer(GravityCompat.END)
                } else {
                        // 그렇지 않은 경우, 기본 처리
                        super.onBackPressed();
                }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                
                setContentView(R.layout.activity_mobile_join_plan_detail)
                
                // Created after setContentView, so the presenter can use this activity as its
                // view. This line triggers the Koin lookup.
                this.presenter = PlanDetailPresenterImpl(this, this, retrofitService)
                
                // Paired with TokenManager.clear in onDestroy.
                TokenManager.init(retrofitService, this)
                
                // 이전 화면에서 전달 받은 요금제 정보
                plan = intent.getParcelableExtra<MvnoPlan>("plan")
                planType = intent.getStringExtra("type")
                // Both flags default to false, which leads the select button to selectPlan.
                isCharge = intent.getBooleanExtra("isCharge", false)
                isReset = intent.getBooleanExtra("isReset", false)
                Logger.debug("plan : $plan")
                Logger.debug("type : $planType")
        }
        
        override fun onDestroy() {
                super.onDestroy()
                
                // The presenter is released before the token state is cleared.
                presenter.release()
                
                // TokenManager 초기화
                TokenManager.clear()
        }
        
        override fun onResume() {
                super.onResume()

                // 콜백 실행
                presenter.onResult(this)
        }
}
