/*
 * Builds a full-screen dialog, anchored to the bottom edge, that walks a user through paying an
 * ATM code step by step. The constructor does all the work. It inflates the layout and gives each
 * title, step and description view its localized message by key. It then loads the guide images
 * through the passed Glide request manager, shows the given code, and wires the close icon to
 * dismiss. Apart from the localizer no state is kept, so the dialog's content is fixed once it is
 * constructed.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.atm.guide

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.GuideImageList
import com.welrania.coinshot.util.MessageLoader

/**
 * The caller supplies the theme, the Glide request manager used for every image load, the code
 * printed under the ATM heading, and the image list whose atm entries feed the step pictures.
 */
class AtmGuideDialog(
    context: Context,
    themeResId: Int,
    glideManager: RequestManager,
    code:String,
    list: GuideImageList.ImageList
) : Dialog(context, themeResId) {

    /**
     * Shared default message loader; every label below is set through it by message key.
     */
    private val localizer = MessageLoader.DEFAULT

    init {
        // The title feature must be dropped before setContentView, because Android rejects window
        // feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wallet_charge_cash_atm_guide)

        // The window already exists once the dialog is constructed, so these non-null assertions
        // hold. The dialog uses the withdrawal popup animation style and sits at the bottom of the
        // screen.
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT


        val wallet_charge_atm_title = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto", wallet_charge_atm_title)

        // Steps one to nine are filled the same way, each from the howto.stepN key whose N matches
        // the view id.
        val wallet_charge_cash_atm_desc_1 = findViewById<TextView>(R.id.tvStep1)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step1", wallet_charge_cash_atm_desc_1)

        val wallet_charge_cash_atm_desc_2 = findViewById<TextView>(R.id.tvStep2)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step2", wallet_charge_cash_atm_desc_2)

        val wallet_charge_cash_atm_desc_3 = findViewById<TextView>(R.id.tvStep3)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step3", wallet_charge_cash_atm_desc_3)

        val wallet_charge_cash_atm_desc_4 = findViewById<TextView>(R.id.tvStep4)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step4", wallet_charge_cash_atm_desc_4)

        val wallet_charge_cash_atm_desc_5 = findViewById<TextView>(R.id.tvStep5)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step5", wallet_charge_cash_atm_desc_5)

        val wallet_charge_cash_atm_desc_6 = findViewById<TextView>(R.id.tvStep6)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step6", wallet_charge_cash_atm_desc_6)

        val wallet_charge_cash_atm_desc_7 = findViewById<TextView>(R.id.tvStep7)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step7", wallet_charge_cash_atm_desc_7)

        val wallet_charge_cash_atm_desc_8 = findViewById<TextView>(R.id.tvStep8)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step8", wallet_charge_cash_atm_desc_8)

        val wallet_charge_cash_atm_desc_9 = findViewById<TextView>(R.id.tvStep9)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step9", wallet_charge_cash_atm_desc_9)


        // Step one's extra text comes from the general wallet.charge.atm.help key, not from a
        // howto.step1.description key like the one step three uses.
        val wallet_charge_cash_atm_desc_1_1 = findViewById<TextView>(R.id.tvStep1Content)
        localizer.setMessage(context, "wallet.charge.atm.help", wallet_charge_cash_atm_desc_1_1)

        val wallet_charge_cash_atm_desc_3_1 = findViewById<TextView>(R.id.tvStep3Content)
        localizer.setMessage(context, "wallet.charge.cash.atm.howto.step3.description", wallet_charge_cash_atm_desc_3_1)


        // This is only the heading; the code value itself goes into code_atm further down.
        val wallet_charge_atm_code_2 = findViewById<TextView>(R.id.tvAtmTitle)
        localizer.setMessage(context, "wallet.charge.atm.code", wallet_charge_atm_code_2)


        // guide images for each step
        if(list.atm != null){
            // When atm is present, it must hold at least ten entries, since indices 0 through 9
            // are read directly. A shorter list throws IndexOutOfBoundsException here, inside the
            // constructor. If atm is null, every step image is left as the layout defines it.
            glideManager.load(list.atm!![0].url).into(findViewById<ImageView>(R.id.step1_1))
            glideManager.load(list.atm!![1].url).into(findViewById<ImageView>(R.id.step2))
            glideManager.load(list.atm!![2].url).into(findViewById<ImageView>(R.id.step3))
            glideManager.load(list.atm!![3].url).into(findViewById<ImageView>(R.id.step4))
            glideManager.load(list.atm!![4].url).into(findViewById<ImageView>(R.id.step5))
            glideManager.load(list.atm!![5].url).into(findViewById<ImageView>(R.id.step6))
            glideManager.load(list.atm!![6].url).into(findViewById<ImageView>(R.id.step7))
            glideManager.load(list.atm!![7].url).into(findViewById<ImageView>(R.id.step8))
            glideManager.load(list.atm!![8].url).into(findViewById<ImageView>(R.id.step9))
            // The tenth entry feeds step4_1 rather than following step9's numbering, so the order
            // of the list matters.
            glideManager.load(list.atm!![9].url).into(findViewById<ImageView>(R.id.step4_1))
        }



        // Shows the caller's code exactly as it was passed.
        findViewById<TextView>(R.id.code_atm).setText(code)

        // init : back button setting
        findViewById<ImageView>(R.id.close).setOnClickListener { this@AtmGuideDialog.onCloseClick(it) }

    }


    /**
     * Closing only dismisses; nothing is saved or reported back to the caller.
     */
    private fun onCloseClick(v: View){
        dismiss()
    }

}
