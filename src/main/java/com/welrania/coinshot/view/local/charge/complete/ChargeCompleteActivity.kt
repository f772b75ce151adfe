/*
 * Shows the screen that follows a finished charge. Tapping the icon or the next button opens
 * InputAmountActivity. The back key is swallowed, so those two taps are the only ways off this
 * screen.
 */
package com.welrania.coinshot.view.local.charge.complete

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.view.local.amount.InputAmountActivity

class ChargeCompleteActivity : AppCompatActivity() {

    /**
     * Both click targets open the same page, and neither tap finishes this activity.
     */
    private fun bindClicks() {
        findViewById<ImageView>(R.id.iconImage).setOnClickListener {
            ActivityNavigator.startPage(this, InputAmountActivity::class.java)
        }

        findViewById<Button>(R.id.nextButton).setOnClickListener {
            ActivityNavigator.startPage(this, InputAmountActivity::class.java)
        }
    }

    // Back navigation is disabled on this screen.
    @Suppress("DEPRECATION")
    override fun onBackPressed() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_charge_complete)

        // Listeners can be bound only after setContentView has inflated the layout.
        bindClicks()
    }
}
