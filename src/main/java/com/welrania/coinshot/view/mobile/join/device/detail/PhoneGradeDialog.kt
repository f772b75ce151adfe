/*
 * Builds a bottom-anchored, untitled dialog that explains phone grades S, A and B. The constructor
 * does all the work: it sets the content, applies the window animation and gravity, fills the
 * title and the six grade texts from localized message keys, loads two example images per grade
 * with Glide, and closes the dialog when the close icon is tapped. Callers only construct it with
 * an Activity and a style and then show it.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class PhoneGradeDialog(context: Activity, style: Int): Dialog(context, style) {

    private val textProvider = MessageLoader
    init {
        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_phone_grade)

        // A dialog's window is nullable in Kotlin; the !! throws if it is missing.
        val window = window!!
        window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window.setGravity(Gravity.BOTTOM)
        // Edits the window's own attributes: full width, content height
        val lp = window.attributes
        lp.copyFrom(window.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The views below exist only after setContentView, so the lookups must follow it.
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        textProvider.setMessage(context, "mvno.phone.grade.title", tvTitle)
        val tvS = findViewById<TextView>(R.id.tvS)
        textProvider.setMessage(context, "mvno.phone.grade.s", tvS)
        val tvA = findViewById<TextView>(R.id.tvA)
        textProvider.setMessage(context, "mvno.phone.grade.a", tvA)
        val tvB = findViewById<TextView>(R.id.tvB)
        textProvider.setMessage(context, "mvno.phone.grade.b", tvB)

        val tvSContent = findViewById<TextView>(R.id.tvSContent)
        textProvider.setMessage(context, "mvno.phone.grade.s.content", tvSContent)
        val tvAContent = findViewById<TextView>(R.id.tvAContent)
        textProvider.setMessage(context, "mvno.phone.grade.a.content", tvAContent)
        val tvBContent = findViewById<TextView>(R.id.tvBContent)
        textProvider.setMessage(context, "mvno.phone.grade.b.content", tvBContent)

        // Images are bundled drawables; Glide loads them into each grade's two example views.
        Glide.with(context).load(R.drawable.img_mobile_phone_s1).into(findViewById<ImageView>(R.id.ivS1))
        Glide.with(context).load(R.drawable.img_mobile_phone_s2).into(findViewById<ImageView>(R.id.ivS2))
        Glide.with(context).load(R.drawable.img_mobile_phone_a1).into(findViewById<ImageView>(R.id.ivA1))
        Glide.with(context).load(R.drawable.img_mobile_phone_a2).into(findViewById<ImageView>(R.id.ivA2))
        Glide.with(context).load(R.drawable.img_mobile_phone_b1).into(findViewById<ImageView>(R.id.ivB1))
        Glide.with(context).load(R.drawable.img_mobile_phone_b2).into(findViewById<ImageView>(R.id.ivB2))

        // Tapping the close icon is the dialog's own way to dismiss itself.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
