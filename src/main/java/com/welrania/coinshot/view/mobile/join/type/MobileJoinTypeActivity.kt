/*
 * Runs the mobile signup screen where the user picks either a new line or a moved number, agrees
 * to service and privacy terms, and continues. onCreate builds the presenter, which registers
 * itself through onItem. onResume calls presenter.onResult, which calls onStart2 to wire
 * listeners, set texts, clear the type choice and load the terms and signup method. The chosen
 * type lives in mvnoType and the two selection flags. The Next button passes it to
 * presenter.submitTerms only once a type is chosen and both term boxes are checked.
 */
package com.welrania.coinshot.view.mobile.join.type

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MobileTerms
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinTypeActivity : AppCompatActivity(), MobileJoinTypeView {
    /**
     * Assigned through onItem, first by the presenter's init block and again in onCreate; it must
     * be set before onStart2 runs.
     */
    lateinit var presenter: MobileJoinTypePresenter

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * After a card is tapped, exactly one of these is true; when both are false, Next shows the
     * type alert instead of submitting.
     */
    private var isNewSelected = false
    private var isMoveSelected = false
    private var isServiceAgreed = false
    private var isPrivacyAgreed = false

    private val strings = MessageLoader.DEFAULT
    /**
     * Set to NEW or MOVE by the card handlers and sent unchanged to submitTerms.
     */
    private var mvnoType = ""
    /**
     * Hold HTML text for TermsDialog and stay empty until onTermsLoaded supplies values.
     */
    private var privacyTerms = ""
    private var serviceTerms = ""

    /**
     * Both cards share these two drawables: purple marks the chosen card and white marks the
     * other.
     */
    private var purpleBackground: Drawable? = null
    private var whiteBackground: Drawable? = null

    // Looks up a view by id and caches it for later lookups.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        // A null result from findViewById is not cached, so a later call looks it up again.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    private fun applyTexts() {
        strings.setMessage(this,"mvno.signup.type.title", find<TextView>(R.id.tvTitle))
        strings.setMessage(this, "mvno.signup.type.NEW.title", find<TextView>(R.id.tvFirstTitle))
        strings.setMessage(this, "mvno.signup.type.NEW.title.description", find<TextView>(R.id.tvFirstContent))
        strings.setMessage(this, "mvno.signup.type.NEW.warning", find<TextView>(R.id.tvFirstWarn))
        strings.setMessage(this, "mvno.signup.type.MOVE.title", find<TextView>(R.id.tvExistTitle))
        strings.setMessage(this, "mvno.signup.type.MOVE.title.description", find<TextView>(R.id.tvExistContent))
        strings.setMessage(this, "mvno.signup.type.MOVE.warning", find<TextView>(R.id.tvExistWarn))
        strings.setMessage(this, "mvno.signup.type.therms.all", find<CheckBox>(R.id.checkAll))
        strings.setMessage(this, "mvno.signup.type.therms.service", find<CheckBox>(R.id.check1))
        strings.setMessage(this, "mvno.signup.type.therms.privacy", find<CheckBox>(R.id.check2))
        strings.setMessage(this, "label.next", find<Button>(R.id.btnNext))
        find<CheckBox>(R.id.checkAll).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        find<CheckBox>(R.id.check1).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        find<CheckBox>(R.id.check2).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    private fun showPrivacyDialog() {
        TermsDialog(this, R.style.DialogTransparent, privacyTerms).show()
    }

    private fun showServiceDialog() {
        TermsDialog(this, R.style.DialogTransparent, serviceTerms).show()
    }

    private fun setupCheckListeners() {
        // Checking always checks both children. Unchecking clears them only while both are still
        // checked, which happens when the user cleared checkAll directly rather than a child.
        find<CheckBox>(R.id.checkAll).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked || (find<CheckBox>(R.id.check1).isChecked && find<CheckBox>(R.id.check2).isChecked)) {
                find<CheckBox>(R.id.check1).isChecked = isChecked
                find<CheckBox>(R.id.check2).isChecked = isChecked
            }
        }
        find<CheckBox>(R.id.check1).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                // This unchecks checkAll, whose listener leaves check2 as it is, since check1 is
                // no longer checked.
                find<CheckBox>(R.id.checkAll).isChecked = false
            }
            if (isChecked) {
                isServiceAgreed = true
                if (find<CheckBox>(R.id.check2).isChecked) {
                    // This re-enters the checkAll listener, which sets both children to true; they
                    // already are, so no further change events fire.
                    find<CheckBox>(R.id.checkAll).isChecked = true
                }
            }
        }
        find<CheckBox>(R.id.check2).setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                find<CheckBox>(R.id.checkAll).isChecked = false
            }
            if (isChecked) {
                isPrivacyAgreed = true
                if (find<CheckBox>(R.id.check1).isChecked) {
                    find<CheckBox>(R.id.checkAll).isChecked = true
                }
            }
        }
    }

    private fun resetTypeSelection() {
        // Both flags end up false whatever they held. Because onStart2 runs on every resume, each
        // return to the screen clears the choice.
        isNewSelected = isNewSelected&&false
        isMoveSelected = isMoveSelected&&false

        find<ConstraintLayout>(R.id.layoutFirst).background = whiteBackground

        find<ConstraintLayout>(R.id.layoutExist).background = whiteBackground
    }
    private fun selectMove() {
        isNewSelected = false
        isMoveSelected = true
        find<ConstraintLayout>(R.id.layoutFirst).background = whiteBackground

        find<ConstraintLayout>(R.id.layoutExist).background = purpleBackground
        mvnoType = "MOVE"
    }
    private fun selectNew() {
        isNewSelected = true
        isMoveSelected = false
        find<ConstraintLayout>(R.id.layoutFirst).background = purpleBackground

        find<ConstraintLayout>(R.id.layoutExist).background = whiteBackground
        mvnoType = "NEW"
    }

    private fun setupClickListeners() {
        find<ConstraintLayout>(R.id.layoutFirst).setOnClickListener {
            selectNew()
        }

        find<ConstraintLayout>(R.id.layoutExist).setOnClickListener {
            selectMove()
        }

        // A click listener runs after the box has toggled, so the service terms open only when the
        // user checks the box. Changes made in code through checkAll do not fire this listener.
        find<CheckBox>(R.id.check1).setOnClickListener {
            if (find<CheckBox>(R.id.check1).isChecked) {
                showServiceDialog()
            }
        }

        find<CheckBox>(R.id.check2).setOnClickListener {
            if (find<CheckBox>(R.id.check2).isChecked) {
                showPrivacyDialog()
            }
        }

        // Checks run in order. For example, with NEW picked and only check1 checked, the terms
        // alert shows and nothing is sent.
        find<Button>(R.id.btnNext).setOnClickListener {
            when {
                (!isNewSelected && !isMoveSelected) -> strings.showAlert(this, "mvno.signup.type.title")
                !find<CheckBox>(R.id.check1).isChecked || !find<CheckBox>(R.id.check2).isChecked -> strings.showAlert(this, "please.agree.to.terms")
                else -> presenter.submitTerms(this.mvnoType)
            }
        }
    }

    /**
     * Each text is replaced only when the server sent it; otherwise the previous text stays, which
     * is empty on first load.
     */
    override fun onTermsLoaded(terms: MobileTerms) {
        if(terms.terms_privacy != null)
            privacyTerms = terms.terms_privacy!!
        if(terms.terms_service != null)
            serviceTerms = terms.terms_service!!
    }

    override fun showUsimPhoneMethod() {

        Glide.with(this).load(R.drawable.icon_mobile_phone_sim).into(find<ImageView>(R.id.ivSim))
        strings.setMessage(this, "mvno.signup.method.usim_phone.title", find<TextView>(R.id.tvSimTitle))
    }

    override fun showUsimMethod() {
        Glide.with(this).load(R.drawable.icon_mobile_sim).into(find<ImageView>(R.id.ivSim))
        strings.setMessage(this, "mvno.signup.method.usim.title", find<TextView>(R.id.tvSimTitle))
    }

    override fun onItem(item: MobileJoinTypePresenter) {
        this.presenter = item
    }

    private val retrofitService: RetrofitService by inject()

    /**
     * Runs on every onResume via presenter.onResult, so listeners are reattached and both requests
     * are sent again each time the screen returns.
     */
    override fun onStart2() {
        setupClickListeners()
        applyTexts()
        resetTypeSelection()
        setupCheckListeners()

        presenter.loadMvnoTerms()
        presenter.getMvno()

        NavigationHeaderBinder.bindHeader(find<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_type)
        // The presenter's init already calls onItem; this assigns the same instance again.
        onItem(MobileJoinTypePresenterImpl(this, this, retrofitService))

        TokenManager.register(retrofitService, this)
        // Loaded here, before onResume triggers onStart2, because resetTypeSelection and the card
        // handlers read them.
        purpleBackground = ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        whiteBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending requests so their callbacks no longer reach this destroyed
        // activity.
        presenter.cancel()
        TokenManager.unregister()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

}
