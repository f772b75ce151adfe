/*
 * Shows the details of one MvnoPlan handed in through the launching intent and lets the user act
 * on it. onCreate builds the presenter, initialises TokenManager and reads the plan, type,
 * isCharge and isReset extras. onStart2 then wires the click listeners, fills the localized
 * labels, binds the plan fields and binds the navigation header. The select button uses the flags
 * to choose one path: a login prompt or the charge flow, a plan reset, or a plan selection.
 * onResume passes the activity to the presenter, and onDestroy releases the presenter and clears
 * TokenManager.
 */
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
 * Serves as the PlanDetailView side: the presenter receives this activity in its constructor and
 * can end the screen through close().
 */
class MobilePlanDetailActivity : AppCompatActivity(), PlanDetailView {
        
        lateinit var presenter: PlanDetailPresenter
        /**
         * Replaces the presenter built in onCreate with the instance handed in, so later
         * selectPlan, resetPlan, onResult and release calls go to that instance.
         */
        override fun onItem(item: PlanDetailPresenter) { presenter = item }
        
        /**
         * Resolves RetrofitService from Koin only on first access, under a lock. One instance is
         * then shared by the presenter, TokenManager, the charge flow and the navigation header.
         */
        private val retrofitServiceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<RetrofitService>() }
        
        private val localizer = MessageLoader
        
        /**
         * Every use goes through this getter, which triggers the lazy lookup the first time it is
         * read (in onCreate).
         */
        private val retrofitService: RetrofitService
                get() = retrofitServiceLazy.value

        /**
         * Filled from the "plan" extra in onCreate and stays null when the extra is absent.
         */
        private var plan: MvnoPlan? = null
        private var planType: String? = null
        /**
         * Both flags default to false when their extras are absent; onSelectPlanClick checks
         * isCharge before isReset.
         */
        private var isCharge: Boolean = false
        private var isReset: Boolean = false

        /**
         * Fills the page's fixed labels from message keys and makes the select-plan group visible.
         * Each check row gets a title, a description and an underlined link. The duration, voice,
         * overseas, SMS and data links are hidden right after being filled, so only the
         * phone-usability link stays visible.
         */
        private fun localizeLabels() {
                // 그룹 노출 설정
                findViewById<ConstraintLayout>(R.id.clSelectPlan).visibility = View.VISIBLE

                // 요금제 선택 버튼
                localizer.setMessage(this, "mvno.signup.plan.btn.selectThisPlan", findViewById(R.id.tvCharge));
                
                // ====================================================================================
                // 요금 상세 태그 ===============
                // ====================================================================================
                // 기본 요금 제
                localizer.setMessage(this, "mvno.charge.plan.basicrate", findViewById(R.id.tvDays));
                // 혜택
                localizer.setMessage(this, "mvno.plan.label.benefit", findViewById(R.id.tvDescriptionTitle));
                
                // 개통 전 확인
                localizer.setMessage(this, "mvno.signup.plan.group.checkForOpen", findViewById(R.id.tvCheckTitle));
                
                // 사용 가능 여부
                localizer.setMessage(this, "mvno.plan.check.usable", findViewById(R.id.tvPhoneTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.usable.description", findViewById(R.id.tvPhoneContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.usable.link", findViewById(R.id.tvPhoneLink))
                // The underline flag is added to the view's existing paint flags, which are kept.
                findViewById<TextView>(R.id.tvPhoneLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                
                // 사용기간
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration", findViewById(R.id.tvDateTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.description", findViewById(R.id.tvDateContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.link", findViewById(R.id.tvDateLink))
                findViewById<TextView>(R.id.tvDateLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(R.id.tvDateLink).visibility = View.GONE // 숨기기
                
                // 국내 음성
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.voice", findViewById(R.id.tvVoiceTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.voice.description", findViewById(R.id.tvVoiceContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.voice.link", findViewById(R.id.tvVoiceLink))
                findViewById<TextView>(R.id.tvVoiceLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(R.id.tvVoiceLink).visibility = View.GONE // 숨기기
                
                // 해외 이용
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.overseas", findViewById(R.id.tvInterTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.overseas.description", findViewById(R.id.tvInterContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.overseas.link", findViewById(R.id.tvInterLink))
                findViewById<TextView>(R.id.tvInterLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(R.id.tvInterLink).visibility = View.GONE // 숨기기
                
                // 문자
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.sms", findViewById(R.id.tvMsgTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.sms.description", findViewById(R.id.tvMsgContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.sms.link", findViewById(R.id.tvMsgLink))
                findViewById<TextView>(R.id.tvMsgLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(R.id.tvMsgLink).visibility = View.GONE // 숨기기
                
                // 데이터
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.data", findViewById(R.id.tvLteTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.data.description", findViewById(R.id.tvLteContent))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.data.link", findViewById(R.id.tvLteLink))
                findViewById<TextView>(R.id.tvLteLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
                findViewById<TextView>(R.id.tvLteLink).visibility = View.GONE // 숨기기
                
                // 미사용
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.notUse", findViewById(R.id.tvNoTitle))
                localizer.setMessage(this, "mvno.plan.FIXED.check.duration.notUse.description", findViewById(R.id.tvNoContent))

                // 유의사항
                localizer.setMessage(this, "mvno.signup.plan.group.notice", findViewById(R.id.tvWarnTitle))

                localizer.setMessage(this, "mvno.signup.plan.detail.inform", findViewById(R.id.tvWarnContent))
        }
        
        /**
         * Only the select-plan group and the phone-usability link get click handlers here; the
         * other link texts get none.
         */
        private fun setUpClickListeners() {
                // 이 요금제 선택 버튼 처리
                findViewById<ConstraintLayout>(R.id.clSelectPlan).setOnClickListener { onSelectPlanClick(this, it) }
                
                // 전화 지원 화면 이동 링크 처리
                findViewById<TextView>(R.id.tvPhoneLink).setOnClickListener { onSupportPhoneClick(this, it) }
        }
        
        /**
         * Chooses one of three actions from the intent flags, and isCharge takes precedence. For
         * example, isCharge=false with isReset=true calls presenter.resetPlan(type, seq), and both
         * false calls selectPlan. The reset and select branches expect the intent to have carried
         * both the type and plan extras, because both are dereferenced with !!.
         */
        private fun onSelectPlanClick(mobilePlanDetailActivity: MobilePlanDetailActivity, it: View) {
                // In the charge case, an empty access token opens LoginDialog instead of starting
                // the flow.
                if (mobilePlanDetailActivity.isCharge) {
                        // 현재 로그인한 사용자의 AccessToken이 없는 경우
                        if (TokenManager.getAccessToken(mobilePlanDetailActivity) == "") {
                                // 로그인 유도 다이얼로그 띄우기
                                val dialog = LoginDialog(mobilePlanDetailActivity, R.style.DialogTransparent)
                                dialog.show()
                        } else {
                                // A non-empty token starts MvnoFlowHelper's flow with the shared
                                // RetrofitService.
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
        
        /**
         * Opens MobileSupportPhoneActivity through ActivityNavigator, using this activity as the
         * starting context.
         */
        private fun onSupportPhoneClick(mobilePlanDetailActivity: MobilePlanDetailActivity, it: View) {
                ActivityNavigator.startPage(mobilePlanDetailActivity, MobileSupportPhoneActivity::class.java)
        }
        
        /**
         * Makes the detail and notice headers collapse and expand their own bodies.
         */
        private fun setUpToggleListeners() {
                // '요금 상세' 타이틀 터치리스너
                findViewById<ConstraintLayout>(R.id.clDetailHeader).setOnClickListener { onDetailToggleClick(this, it) }
                findViewById<ConstraintLayout>(R.id.clNoticeHeader).setOnClickListener { onNoticeToggleClick(this, it) }
        }
        
        /**
         * Toggles by the body's current visibility, and only GONE counts as collapsed. GONE
         * becomes VISIBLE with an up arrow, while VISIBLE or INVISIBLE becomes GONE with a down
         * arrow, so the arrow shows the state after the tap.
         */
        private fun onDetailToggleClick(mobilePlanDetailActivity: MobilePlanDetailActivity, v: View) {
                if (mobilePlanDetailActivity.findViewById<ConstraintLayout>(R.id.clDetailBody).visibility == View.GONE) {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(R.id.clDetailBody).visibility = View.VISIBLE
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(R.id.ivDetailArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_up))
                } else {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(R.id.clDetailBody).visibility = View.GONE
                        
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(R.id.ivDetailArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_down))
                }
        }
        
        /**
         * Uses the same toggle rule as onDetailToggleClick, applied to the notice body and its
         * arrow.
         */
        private fun onNoticeToggleClick(mobilePlanDetailActivity: MobilePlanDetailActivity, v: View) {
                if (mobilePlanDetailActivity.findViewById<ConstraintLayout>(R.id.clNoticeBody).visibility == View.GONE) {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(R.id.clNoticeBody).visibility = View.VISIBLE
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(R.id.ivNoticeArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_up))
                } else {
                        mobilePlanDetailActivity.findViewById<ConstraintLayout>(R.id.clNoticeBody).visibility = View.GONE
                        // 화살표 변경
                        mobilePlanDetailActivity.findViewById<ImageView>(R.id.ivNoticeArrow).setImageDrawable(ContextCompat.getDrawable(mobilePlanDetailActivity, R.drawable.ic_arrow_down))
                }
        }
        
        /**
         * Copies fields from plan into views. Each optional section is set VISIBLE when its field
         * has content and GONE otherwise, so the layout's default visibility does not decide the
         * result. The price is base turned into a string, formatted and suffixed with " KRW": base
         * 33000 becomes formatAmountInput("33000") + " KRW".
         */
        private fun bindPlanData() {
                // 요금제 명
                findViewById<TextView>(R.id.tvPlanName).text = plan?.name
                // 가격
                findViewById<TextView>(R.id.tvPrice).text = TextFormatter.formatAmountInput("${plan?.base}") + " KRW"
                // 설명
                if (plan?.description != null && plan?.description != "") {
                        // A null or empty description hides the whole description group; otherwise
                        // the text is rendered as HTML.
                        findViewById<ConstraintLayout>(R.id.clDescription).visibility = View.VISIBLE
                        // The two-argument overload with FROM_HTML_MODE_LEGACY exists from API 24
                        // (N) on. Older devices use the one-argument form, which the legacy mode
                        // matches.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                findViewById<TextView>(R.id.tvDescription).text = Html.fromHtml(plan?.description, Html.FROM_HTML_MODE_LEGACY)
                        } else {
                                findViewById<TextView>(R.id.tvDescription).text = Html.fromHtml(plan?.description)
                        }
                } else {
                        findViewById<ConstraintLayout>(R.id.clDescription).visibility = View.GONE
                }
                // 테더링
                if (plan?.hotspot != null && plan?.hotspot!!) {
                        // The tethering line shows only when hotspot is true; null and false both
                        // hide it.
                        findViewById<TextView>(R.id.tvHotspot).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvHotspot).text = plan?.hotspot_description
                } else {
                        findViewById<TextView>(R.id.tvHotspot).visibility = View.GONE
                }
                // 인기
                localizer.setMessage(this, "mvno.plan.label.best", findViewById(R.id.tvBest));
                // The data image is shown and loaded by Glide, tied to this activity's lifecycle,
                // only when data_image is non-null.
                if (plan?.data_image != null) {
                        findViewById<ImageView>(R.id.ivDataImage).visibility = View.VISIBLE
                        Glide.with(this).load(plan?.data_image).into(findViewById<ImageView>(R.id.ivDataImage))
                } else {
                        findViewById<ImageView>(R.id.ivDataImage).visibility = View.GONE
                }
                // 인기 배지
                if (plan?.best != null && plan?.best!!) {
                        // The best badge is visible only when best is true; null or false leaves
                        // it GONE.
                        if (plan?.best!!) {
                                findViewById<ConstraintLayout>(R.id.clBest).visibility = View.VISIBLE
                        } else {
                                findViewById<ConstraintLayout>(R.id.clBest).visibility = View.GONE
                        }
                } else {
                        findViewById<ConstraintLayout>(R.id.clBest).visibility = View.GONE
                }
                // 음성, 문자, 데이터
                findViewById<TextView>(R.id.tvVoiceMsg).text = plan?.voice_msg
                findViewById<TextView>(R.id.tvSmsMsg).text = plan?.sms_msg
                findViewById<TextView>(R.id.tvDataMsg).text = plan?.data_msg
        }
        
        /**
         * Needs onCreate to have read the extras first, because bindPlanData and the click
         * handlers read plan, planType and the flags. Listeners are attached before the labels and
         * data are filled. The navigation header is bound last with the shared RetrofitService.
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
                NavigationHeaderBinder.bindHeader(findViewById(R.id.navView), this, retrofitService)
        }

        /**
         * Lets the presenter end this screen through the view interface.
         */
        override fun close() {
                this.finish()
        }
        
        /**
         * The drawer opens from the END edge. While it is open, Back only closes it, and the next
         * Back runs the default back handling.
         */
        override fun onBackPressed() {
                // 드로어 메뉴가 열린 상태에서 BACK 키를 누른 경우 처리
                if (findViewById<DrawerLayout>(R.id.drawerMobilePlanDetail).isDrawerOpen(GravityCompat.END)) {
                        // 드로어 메뉴 먼저 닫기
                        val drawerLayout: DrawerLayout = findViewById<DrawerLayout>(R.id.drawerMobilePlanDetail)
                        drawerLayout.closeDrawer(GravityCompat.END)
                } else {
                        // 그렇지 않은 경우, 기본 처리
                        super.onBackPressed();
                }
        }

        /**
         * setContentView must run before any findViewById. The presenter and TokenManager receive
         * RetrofitService here, and this is the first read that resolves the lazy value.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                
                setContentView(R.layout.activity_mobile_join_plan_detail)
                
                // onItem may later replace this presenter instance.
                this.presenter = PlanDetailPresenterImpl(this, this, retrofitService)
                
                // Paired with TokenManager.clear() in onDestroy.
                TokenManager.init(retrofitService, this)
                
                // 이전 화면에서 전달 받은 요금제 정보
                plan = intent.getParcelableExtra<MvnoPlan>("plan")
                // planType becomes the first argument to resetPlan and selectPlan.
                planType = intent.getStringExtra("type")
                isCharge = intent.getBooleanExtra("isCharge", false)
                isReset = intent.getBooleanExtra("isReset", false)
                Logger.debug("plan : $plan")
                Logger.debug("type : $planType")
        }
        
        /**
         * Releases the presenter after the framework teardown, then clears TokenManager to undo
         * the init from onCreate.
         */
        override fun onDestroy() {
                super.onDestroy()
                
                presenter.release()
                
                // TokenManager 초기화
                TokenManager.clear()
        }
        
        /**
         * Runs on every resume, not only the first, and passes this activity to the presenter's
         * onResult each time.
         */
        override fun onResume() {
                super.onResume()

                // 콜백 실행
                presenter.onResult(this)
        }
}
