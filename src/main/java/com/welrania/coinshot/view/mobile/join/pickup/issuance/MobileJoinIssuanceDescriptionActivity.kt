/*
 * Shows the three steps of picking up a USIM, each with a title and description loaded from
 * message keys through MessageLoader.DEFAULT, plus a Next button. initScreen runs from onResume,
 * so the texts and click listener are set again each time the screen returns to the foreground.
 * TokenManager.start runs once in onCreate and again in every initScreen call. TokenManager.stop
 * runs once in onDestroy.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.inject

class MobileJoinIssuanceDescriptionActivity: AppCompatActivity() {

    private val retrofitService by inject<RetrofitService>()
    private val labelBinder = MessageLoader.DEFAULT

    /**
     * Opens the franchise list with usimButton set to true. isFranchise is not put in the intent,
     * so the list screen reads false and requests PICKUP entries.
     */
    private fun bindNextButton() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            val intent = Intent(this, MobileJoinIssuanceActivity::class.java)
            intent.putExtra("usimButton", true)
            startActivity(intent)
        }
    }

    /**
     * Sets the screen title, the title and description of each of the three steps, and the Next
     * button text, each from its own message key.
     */
    private fun bindStepLabels() {
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.proceed.title",
            findViewById<TextView>(R.id.tvTitle)
        )
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.step1.pickup",
            findViewById<TextView>(R.id.tvStep1Title)
        )
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.step1.pickup.description",
            findViewById<TextView>(R.id.tvStep1Content)
        )
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.step2.inputUSIM",
            findViewById<TextView>(R.id.tvStep2Title)
        )
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.step2.inputUSIM.description",
            findViewById<TextView>(R.id.tvStep2Content)
        )
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.step3.approvalAndUse",
            findViewById<TextView>(R.id.tvStep3Title)
        )
        labelBinder.setMessage(
            this,
            "mvno.signup.pickup.issuance.step3.approvalAndUse.description",
            findViewById<TextView>(R.id.tvStep3Content)
        )
        labelBinder.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

    /**
     * Each call binds the listener and texts again and starts TokenManager again.
     */
    fun initScreen() {
        bindNextButton()
        bindStepLabels()
        TokenManager.start(retrofitService, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_usim_issuance_description)

        TokenManager.start(retrofitService, this)
    }

    override fun onResume() {
        super.onResume()
        initScreen()
    }

    /**
     * A single stop call follows however many start calls came before it.
     */
    override fun onDestroy() {
        super.onDestroy()
        TokenManager.stop()
    }
}
