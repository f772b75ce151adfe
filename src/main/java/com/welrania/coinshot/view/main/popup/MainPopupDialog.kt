/*
 * Displays a full-screen promotional image described by a MainButton.PopUp item and routes taps on
 * that image to app screens or to a mobile web page. Glide loads the image. When mvno_device_event
 * is set, a tap is resolved by matching fragments of push_url to native or React pages; otherwise
 * it opens redirect_url. There are two ways to close: the close icon only dismisses, while the
 * quit row first stores today's day of month in preferences.
 */
package com.welrania.coinshot.view.main.popup

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.UserProfileCache
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity
import com.welrania.coinshot.view.mobile.join.phone.select.MobileJoinPhoneSelectActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainPopupDialog(context: Context, theme: Int, private val item: MainButton.PopUp,
                      glide: RequestManager
) :
        Dialog(context, theme) {

    private val textLocalizer = MessageLoader.DEFAULT

    /**
     * Passed as the key to MARCH_POPUP_DATE.putString in saveDismissDate.
     */
    private val popupKey = "march"

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_main_popup)
        val lpWindow = window!!.attributes
        lpWindow.copyFrom(window!!.attributes)
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT

        val close_msg: TextView = findViewById(R.id.tvQuit)

        textLocalizer.setMessage(context, "vip.2019.popup.close", close_msg)

        // Glide fetches the image asynchronously and sets it on the popup view once it is ready.
        glide.load(item.image_url)
                .into(findViewById<ImageView>(R.id.ivPopup))

        findViewById<ImageView>(R.id.ivPopup).setOnClickListener {

            // The flag is read with !!, so it must be set on the item. When it is true, push_url
            // alone decides the target, and redirect_url is ignored even if it is present.
            if (item.mvno_device_event!!) {

                if (item.push_url != null) {
                    // Branches are checked from top to bottom, and the first fragment found
                    // anywhere in push_url wins. A URL that matches none of them does nothing. For
                    // example, a push_url containing /bccard/benefit fails the six earlier checks
                    // and opens the BCCard_Benefit page.
                    when {
                        item.push_url!!.contains("/event/mvno_free_usedphone") -> {
                            ActivityNavigator.startPage(context, MobileJoinPhoneSelectActivity::class.java)
                        }
                        item.push_url!!.contains("/mvno/signup/device") -> {
                            ActivityNavigator.startPage(context, MobileJoinDeviceActivity::class.java)
                        }
                        item.push_url!!.contains("/user/account_verification") -> {
                            ReactPageState.launch(context, ReactPage.ManageAccount, LinkedHashMap())
                        }
                        item.push_url!!.contains("/invite") -> {
                            ActivityNavigator.openPage(context, InviteActivity::class.java)
                        }
                        item.push_url!!.contains("/remittance/step1") -> {
                            ReactPageState.launch(context, ReactPage.InternationalRemittance, LinkedHashMap())
                        }
                        item.push_url!!.contains("/bccard/inquiry") -> {
                            when {
                                // A user without an access token goes to the benefit page. A
                                // signed-in user whose cardIssued is exactly true gets the inquiry
                                // page. Any other value, including null, leads to registration.
                                TokenManager.getAccessToken(context) == "" -> {
                                    ReactPageState.launch(context, ReactPage.BCCard_Benefit, LinkedHashMap())
                                }
                                UserProfileCache.cardIssued == true -> {
                                    ReactPageState.launch(context, ReactPage.BCCard_Inquiry, LinkedHashMap())
                                }
                                else -> {
                                    ReactPageState.launch(context, ReactPage.BCCard_Register, LinkedHashMap())
                                }
                            }
                        }
                        item.push_url!!.contains("/bccard/benefit") -> {
                            ReactPageState.launch(context, ReactPage.BCCard_Benefit, LinkedHashMap())
                        }
                    }
                }
            } else if (item.redirect_url != null) {
                // This is reached only when mvno_device_event is false. If redirect_url is also
                // null, the tap does nothing.
                ActivityNavigator.openMobileWeb(context, item.redirect_url!!)
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // This row records the day before closing; the close icon above only dismisses.
        findViewById<LinearLayout>(R.id.llQuit).setOnClickListener {
            saveDismissDate()
            dismiss()
        }
    }

    private fun saveDismissDate() {

        val nowTime = System.currentTimeMillis()
        val date = Date(nowTime)
        // The pattern dd keeps only the two-digit day of the month, so the fifth of any month is
        // stored as "05". Neither month nor year is kept.
        val simpleDateFormat = SimpleDateFormat("dd", Locale.KOREA)

        Logger.debug("quit march popup date : " + simpleDateFormat.format(date))

        PreferenceKey.MARCH_POPUP_DATE.putString(context, popupKey, simpleDateFormat.format(date))
    }


}
