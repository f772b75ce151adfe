/*
 * Shows the introduction to the mobile signup guide: a title, an info heading with its content,
 * steps 4 and 5 and an OK button. OK only finishes the activity, which returns to the screen below
 * it. onCreate sets the layout and attaches TokenManager, each onResume runs refreshScreen to set
 * the listener and texts and attach again, and onDestroy detaches. With no drawer or navigation
 * header, back keeps its default behavior.
 */
package com.welrania.coinshot.view.mobile.join.complete

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.inject

class MobileJoinStartActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by inject()
    private val tracker = MessageLoader

    private fun setupButtonClick() {
        // Setting the listener on each refresh replaces the previous one, so only one handler
        // stays on the button.
        this.findViewById<Button>(R.id.btnNext).setOnClickListener { v ->

            onNextClick(this, v)
        }
    }

    private fun setupTexts() {

        tracker.setMessage(this, "mvno.join.guide.title", this.findViewById(R.id.tvTitle))
        // The tvStep1 view holds the info heading here, not a step text.
        tracker.setMessage(this, "mvno.join.guide.info", this.findViewById(R.id.tvStep1))
        tracker.setMessage(this, "mvno.join.guide.info.content", this.findViewById(R.id.tvStep1Content))
        tracker.setMessage(this, "mvno.join.guide.step4.wait", this.findViewById(R.id.tvStep4))
        tracker.setMessage(this, "mvno.join.guide.step5", this.findViewById(R.id.tvStep5))
        tracker.setMessage(this, "label.ok", this.findViewById(R.id.btnNext))
    }

    /**
     * Finishing is the only action, so the user returns to whichever activity launched this guide.
     */
    private fun onNextClick(activity: Activity, view: View) {
        activity.finish()
    }

    fun refreshScreen() {

        setupButtonClick()
        setupTexts()
        // Attaches again on each resume, on top of the attach in onCreate; onDestroy's detach is
        // the only teardown.
        TokenManager.attach(retrofitService, this)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_step_start)
        TokenManager.attach(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        refreshScreen()
    }
}
