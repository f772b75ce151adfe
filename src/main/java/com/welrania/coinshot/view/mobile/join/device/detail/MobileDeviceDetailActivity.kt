/*
 * Shows one device's details and plans, and handles the join action. onCreate creates the
 * presenter, reads the "seq" and "isMain" extras and asks the presenter to load the device. The
 * presenter answers through showDeviceDetail. When the plan list is not empty, that method fills
 * the RecyclerView and passes the list to presenter.showPlans, which then calls showPlans here to
 * fill the spinner. A touched spinner pick sets selectedPlanSeq, which onJoinClick needs before it
 * continues. On destroy the presenter is detached and TokenManager is cleared.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoDeviceDetail
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity
import com.welrania.coinshot.view.mobile.join.method.MobileJoinMethodActivity
import com.welrania.coinshot.view.mobile.main.LoginDialog
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class MobileDeviceDetailActivity : AppCompatActivity(), DeviceDetailView {
	private val retrofitService: RetrofitService by inject()

	lateinit var presenter: MobileDeviceDetailPresenter
	/**
	 * Replaces the presenter created in onCreate with the one handed in.
	 */
	override fun onItem(item: MobileDeviceDetailPresenter) { presenter = item }
	private val textResolver = MessageLoader
	/**
	 * Set by the spinner's touch listener and cleared after one selection is applied. Selections
	 * made without a touch, such as the one fired when the adapter is set, leave selectedPlanSeq
	 * alone.
	 */
	private var spinnerTouched = false
	/**
	 * A value of 0 means no plan is chosen. It matches the placeholder entry's seq and is what
	 * onJoinClick checks.
	 */
	private var selectedPlanSeq = 0L
	/**
	 * Comes from the "seq" extra, or 0 if it is absent, and is passed to both loadDevice and
	 * joinPlan.
	 */
	private var deviceSeq = 0L
	/**
	 * Assigned only in the spinner listener, so it holds no value until a plan is picked by touch.
	 */
	private lateinit var selectedPlanType: String
	/**
	 * Comes from the "isMain" extra. It decides whether joining opens the join method screen or
	 * goes through the presenter.
	 */
	private var fromMain = false

	/**
	 * Each header toggles its body. A GONE body becomes VISIBLE, and any other state, including
	 * INVISIBLE, becomes GONE.
	 */
	private fun setupClickListeners() {
		findViewById<ConstraintLayout>(R.id.clCheckHeader).setOnClickListener {
			findViewById<ConstraintLayout>(R.id.clCheckBody).run {
				if (visibility == View.GONE) visibility = View.VISIBLE else visibility = View.GONE
			}
		}

		findViewById<ConstraintLayout>(R.id.clWarnHeader).setOnClickListener {
			findViewById<ConstraintLayout>(R.id.clWarnBody).run {
				if (visibility == View.GONE) visibility = View.VISIBLE else visibility = View.GONE
			}
		}

		findViewById<ConstraintLayout>(R.id.clJoin).setOnClickListener {
			onJoinClick()
		}

		findViewById<ImageView>(R.id.ivQualityInfo).setOnClickListener {
			PhoneGradeDialog(this, R.style.DialogTransparent).show()
		}
	}

	/**
	 * Sets the fixed labels by message key. tvService also gets data.delivery in showDeviceDetail,
	 * so whichever of the two runs last decides its text.
	 */
	private fun bindLabels() {
		textResolver.setMessage(this, "mvno.device.delivery.true", findViewById<TextView>(R.id.tvService))

		textResolver.setMessage(this, "mvno.usedphone.join", findViewById<TextView>(R.id.tvJoin))
		textResolver.setMessage(this, "mvno.usedphone.payback.title", findViewById<TextView>(R.id.tvBenefitTitle))
		textResolver.setMessage(this, "mvno.usedphone.planinfo", findViewById<TextView>(R.id.tvPlanTitle))
		textResolver.setMessage(this, "mvno.usedphone.info", findViewById<TextView>(R.id.tvInfoTitle))
		textResolver.setMessage(this, "mvno.usedphone.asguide", findViewById<TextView>(R.id.tvAsTitle))

		textResolver.setMessage(this, "mvno.usedphone.type", findViewById<TextView>(R.id.tvDeviceTitle))
		textResolver.setMessage(this, "mvno.usedphone.color", findViewById<TextView>(R.id.tvColorTitle))
		textResolver.setMessage(this, "mvno.usedphone.memory", findViewById<TextView>(R.id.tvCapacityTitle))
		textResolver.setMessage(this, "mvno.usedphone.quality", findViewById<TextView>(R.id.tvStateTitle))
		textResolver.setMessage(this, "mvno.usedphone.manufacturer", findViewById<TextView>(R.id.tvManuTitle))
		textResolver.setMessage(this, "mvno.usedphone.display", findViewById<TextView>(R.id.tvSizeTitle))

		textResolver.setMessage(this, "mvno.signup.plan.group.checkForOpen", findViewById<TextView>(R.id.tvCheckTitle))
		textResolver.setMessage(this, "mvno.plan.check.usable", findViewById<TextView>(R.id.tvPhoneTitle))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.usable.description", findViewById<TextView>(R.id.tvPhoneContent))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.usable.link", findViewById<TextView>(R.id.tvPhoneLink))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration", findViewById<TextView>(R.id.tvDateTitle))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.description", findViewById<TextView>(R.id.tvDateContent))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.link", findViewById<TextView>(R.id.tvDateLink))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.voice", findViewById<TextView>(R.id.tvVoiceTitle))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.voice.description", findViewById<TextView>(R.id.tvVoiceContent))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.voice.link", findViewById<TextView>(R.id.tvVoiceLink))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.overseas", findViewById<TextView>(R.id.tvInterTitle))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.overseas.description", findViewById<TextView>(R.id.tvInterContent))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.overseas.link", findViewById<TextView>(R.id.tvInterLink))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.sms", findViewById<TextView>(R.id.tvMsgTitle))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.sms.description", findViewById<TextView>(R.id.tvMsgContent))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.sms.link", findViewById<TextView>(R.id.tvMsgLink))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.data", findViewById<TextView>(R.id.tvLteTitle))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.data.description", findViewById<TextView>(R.id.tvLteContent))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.data.link", findViewById<TextView>(R.id.tvLteLink))

		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.notUse", findViewById<TextView>(R.id.tvNoTitle))
		textResolver.setMessage(this, "mvno.plan.FIXED.check.duration.notUse.description", findViewById<TextView>(R.id.tvNoContent))

		textResolver.setMessage(this, "mvno.signup.plan.group.notice", findViewById<TextView>(R.id.tvWarnTitle))
		textResolver.setMessage(this, "mvno.signup.plan.detail.inform", findViewById<TextView>(R.id.tvWarnContent))

		// The underline flag is added to the existing paint flags on these views, which are kept.
		findViewById<TextView>(R.id.tvPhoneLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
		findViewById<TextView>(R.id.tvDateLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
		findViewById<TextView>(R.id.tvVoiceLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
		findViewById<TextView>(R.id.tvInterLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
		findViewById<TextView>(R.id.tvMsgLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }
		findViewById<TextView>(R.id.tvLteLink).let { it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG }

		// Of the six underlined links, only tvPhoneLink stays visible.
		findViewById<TextView>(R.id.tvDateLink).visibility = View.GONE
		findViewById<TextView>(R.id.tvVoiceLink).visibility = View.GONE
		findViewById<TextView>(R.id.tvInterLink).visibility = View.GONE
		findViewById<TextView>(R.id.tvMsgLink).visibility = View.GONE
		findViewById<TextView>(R.id.tvLteLink).visibility = View.GONE
	}

	/**
	 * Each call sets a new layout manager and adapter, replacing any earlier ones.
	 */
	private fun setupPlanList(list: ArrayList<MvnoPlan>) {
		findViewById<RecyclerView>(R.id.rvPlan).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(R.id.rvPlan).adapter = MobilePlanAdapter(list, this)
	}

	/**
	 * The checks run in order: an empty token opens the login dialog, then a missing plan shows a
	 * hint, and only then is the join routed.
	 */
	private fun onJoinClick() {
		if(TokenManager.getToken(this) == "")
			LoginDialog(this, R.style.DialogTransparent).show()
		else {
			if (selectedPlanSeq == 0L) {
				textResolver.showMessage(this, "mvno.usedphone.selectplan.holder")
			} else {
				// From main, this screen, and the device list instance if there is one, are
				// finished once the join method screen is started. The safe call skips the finish
				// when getInstance returns null.
				if(fromMain) {
					ActivityNavigator.startPageWithIntent(this, MobileJoinMethodActivity::class.java)
					MobileJoinDeviceActivity.getInstance()?.finish()
					finish()
				} else
					presenter.joinPlan(deviceSeq, selectedPlanSeq)
			}
		}
	}

	/**
	 * Wires listeners, labels and the navigation header. TokenManager.setup is called here as well
	 * as in onCreate.
	 */
	override fun onStart2() {
		setupClickListeners()
		bindLabels()

		TokenManager.setup(retrofitService, this)

		NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
	}

	override fun showDeviceDetail(data: MvnoDeviceDetail) {
		findViewById<TextView>(R.id.tvType).text = data.type
		findViewById<TextView>(R.id.tvName).text = data.name

		// The badges are only ever shown here, never hidden, so a false flag leaves the layout's
		// own visibility in place.
		if(data.best)
			findViewById<ConstraintLayout>(R.id.clBest).visibility = View.VISIBLE
		if(data.hot)
			findViewById<ConstraintLayout>(R.id.clHot).visibility = View.VISIBLE
		// The quality info icon is hidden only when the "quality" extra is exactly "NEW".
		if(intent.getStringExtra("quality") == "NEW")
			findViewById<ImageView>(R.id.ivQualityInfo).visibility = View.GONE
		Glide.with(this)
			.load(data.image_url)
			.into(findViewById<ImageView>(R.id.ivDevice))

		findViewById<TextView>(R.id.tvService).text = data.delivery

		findViewById<TextView>(R.id.tvPromotion).run {
			text = HtmlUtils.htmlToText(data.promotion.toString())
		}

		findViewById<TextView>(R.id.tvBenefit).text = data.benefit

		findViewById<TextView>(R.id.tvBenefit1).run {
			text = HtmlUtils.htmlToText(data.plan_payback_benefit1.toString())
		}
		findViewById<TextView>(R.id.tvBenefit2).run {
			text = HtmlUtils.htmlToText(data.plan_payback_benefit2.toString())
		}

		findViewById<TextView>(R.id.tvDevice).text = data.name
		findViewById<TextView>(R.id.tvColor).text = data.color
		findViewById<TextView>(R.id.tvCapacity).text = data.memory
		findViewById<TextView>(R.id.tvState).text = data.quality
		findViewById<TextView>(R.id.tvManu).text = data.manufacturer
		findViewById<TextView>(R.id.tvSize).text = data.display_inch

		findViewById<TextView>(R.id.tvPlanContent).text = data.plan_description

		findViewById<TextView>(R.id.tvAs1).text = data.as_description1
		findViewById<TextView>(R.id.tvAs2).text = data.as_description2

		// The spec button is shown and wired only when the link is neither null nor empty.
		// Otherwise it is hidden.
		if(data.link != null && data.link != "") {
			findViewById<Button>(R.id.btnSpec).run {
				visibility = View.VISIBLE
				textResolver.setMessage(this@MobileDeviceDetailActivity, "mvno.phonelist.btn.spec", this)
				setOnClickListener { ActivityNavigator.openWeb(this@MobileDeviceDetailActivity, data.link) }
			}
		} else {
			findViewById<Button>(R.id.btnSpec).visibility = View.GONE
		}

		// A null or empty plan list skips both the plan list and the spinner, so no price is set.
		if(!data.plan_list.isNullOrEmpty()) {
			setupPlanList(data.plan_list)
			presenter.showPlans(data.plan_list)
		}
	}

	/**
	 * Inserts the placeholder into the given list, so every real plan moves one position up. The
	 * spinner adapter and the listener both use this same list.
	 */
	override fun showPlans(list: ArrayList<MvnoPlan>, holder: String) {
		// Placeholder entry shown in the spinner until a plan is picked
		list.add(0, MvnoPlan(seq = 0L, name = holder))
		// Resets the selection so that a rebuilt spinner starts with no plan chosen.
		selectedPlanSeq = 0

		// list[1] is the first real plan after the placeholder, so the list needs at least one
		// plan. Its base price gets a "~KRW" suffix in grey, while a picked plan shows " KRW" in
		// the mobile colour.
		findViewById<TextView>(R.id.tvPrice).text =
			list[1].base.toString().let {
				TextFormatter.formatAmountInput(it)
			} + "~KRW"
		findViewById<TextView>(R.id.tvPrice).setTextColor(ContextCompat.getColor(this, R.color.grey9))

		findViewById<Spinner>(R.id.spPlan).adapter = MobilePlanSpinnerAdapter(this, list)

		// Only selections made by the user's touch are applied
		findViewById<Spinner>(R.id.spPlan).setOnTouchListener { _, _ ->
			spinnerTouched = true
			// Returning false leaves the touch to the spinner, so its dropdown still opens.
			false
		}

		findViewById<Spinner>(R.id.spPlan).onItemSelectedListener = object: AdapterView.OnItemSelectedListener{
			override fun onNothingSelected(parent: AdapterView<*>?) {}
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				if (spinnerTouched) {
					// Position 0 is the placeholder, whose seq of 0 puts onJoinClick back into the
					// "select a plan" case.
					selectedPlanSeq = list[position].seq
					selectedPlanType = list[position].type!!

					findViewById<TextView>(R.id.tvPrice).text =
						list[position].base.toString().let {
							TextFormatter.formatAmountInput(it)
						} + " KRW"
					findViewById<TextView>(R.id.tvPrice).setTextColor(ContextCompat.getColor(applicationContext, R.color.mobile))
					Logger.log("seq : $selectedPlanSeq")
					// Cleared so that a later selection without a touch is ignored.
					spinnerTouched = false
				}
			}
		}
	}

	/**
	 * Back first closes the end drawer if it is open. Only a second back press leaves the screen.
	 */
	override fun onBackPressed() {
		if(findViewById<DrawerLayout>(R.id.drawerMobileDeviceDetail).isDrawerOpen(GravityCompat.END))
			findViewById<DrawerLayout>(R.id.drawerMobileDeviceDetail).closeDrawer(GravityCompat.END)
		else
			super.onBackPressed()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_mobile_phone_detail)

		// The presenter must exist before loadDevice below and before any callback that goes
		// through it.
		presenter = DeviceDetailPresenterImpl(this, this, retrofitService)

		TokenManager.setup(retrofitService, this)

		// Missing extras default to 0 and false.
		deviceSeq = intent.getLongExtra("seq", 0L)
		fromMain = intent.getBooleanExtra("isMain", false)

		presenter.loadDevice(deviceSeq)
	}

	/**
	 * The presenter is detached and TokenManager is cleared after super.onDestroy().
	 */
	override fun onDestroy() {
		super.onDestroy()
		presenter.detachView()
		TokenManager.clear()
	}

	/**
	 * Runs on every resume, including the first one after onCreate.
	 */
	override fun onResume() {
		super.onResume()

		presenter.onResult(this)
	}
}
