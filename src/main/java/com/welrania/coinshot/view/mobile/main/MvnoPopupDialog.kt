/*
 * Full-screen dialog that shows a popup image from an MvnoPopUp and gives three ways to close it.
 * Tapping the image or the close icon just dismisses the dialog. Tapping the "don't show today"
 * row first records the current day of the month in preferences and then dismisses. All views are
 * bound in init, right after the content layout is set, so findViewById can find them there.
 */
package com.welrania.coinshot.view.mobile.main

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoMain
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MvnoPopupDialog(
    context: Context,
    themeResId: Int,
    popup: MvnoMain.MvnoPopUp,
    glideManager: RequestManager
) : Dialog(context, themeResId) {

    private val popup: MvnoMain.MvnoPopUp = popup
    private val tracker = MessageLoader
    private val screenName: String = "mvno"

    init {
        // Must run before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_main_popup)

        window!!.attributes.apply {
            copyFrom(window!!.attributes)
            width = FrameLayout.LayoutParams.MATCH_PARENT
            height = FrameLayout.LayoutParams.MATCH_PARENT
        }

        val btnClose = findViewById<TextView>(R.id.tvQuit)
        tracker.setMessage(context, "vip.2019.popup.close", btnClose)
        glideManager.load(popup.image_url).into(findViewById<ImageView>(R.id.ivPopupImage))
        findViewById<ImageView>(R.id.ivPopupImage)!!.setOnClickListener { view ->
            onCloseClick(
                view
            )
        }
        findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener { view ->
            onLaterClick(
                view
            )
        }
        findViewById<LinearLayout>(R.id.llDontShowToday)!!.setOnClickListener { view ->
            onDontShowAgainClick(
                view
            )
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onLaterClick(view: View) {
        dismiss()
    }

    private fun onDontShowAgainClick(view: View) {
        saveDismissDate()
        dismiss()
    }

    private fun saveDismissDate() {
        val now: Long = System.currentTimeMillis()
        val date = Date(now)
        // Only the two-digit day of the month is kept, for example "07" on the 7th, with no month
        // or year.
        val sdf = SimpleDateFormat("dd", Locale.KOREA)

        Logger.log("quit mvno popup date : ${sdf.format(date)}")

        // Saved through MVNO_POPUP_DATE together with screenName.
        PreferenceKey.MVNO_POPUP_DATE.putString(context, screenName, sdf.format(date))
    }
}
