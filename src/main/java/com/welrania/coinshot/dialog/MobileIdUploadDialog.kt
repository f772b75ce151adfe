/*
 * Bottom sheet that lets the user take an ID photo with the camera screen or pick one from the
 * gallery. Each choice is started from parentActivity, not from the dialog, so the result reaches
 * that activity's onActivityResult. The request code there tells apart the source (camera or
 * gallery) and the side of the card. Only a code of exactly "back" selects the back-side codes;
 * any other value, null included, selects the front.
 */
package com.welrania.coinshot.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.register.second.upload.camera.RegisterSecondUploadCameraActivity

class MobileIdUploadDialog(context: Context, private val parentActivity: Activity, private val code: String?, private val idType: String) : Dialog(context) {
    /**
     * These values must match the parent's onActivityResult: camera results arrive as 1 (front) or
     * 3 (back), gallery results as 2 (front) or 4 (back).
     */
    private val TAKE_PHOTO_FRONT = 1
    private val SELECT_PIC_FRONT = 2
    private val TAKE_PHOTO_BACK = 3
    private val SELECT_PIC_BACK = 4
    private val strings = MessageLoader.DEFAULT
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload_mobile)

        // A transparent window background lets the layout draw its own shape, and bottom gravity
        // anchors the sheet to the screen's lower edge.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)
        val lp = this.window!!.attributes
        lp.copyFrom(this.window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        initViews()
    }
    private fun initViews() {
        strings.setMessage(context, "label.camera", findViewById<TextView>(R.id.tvCamera))
        strings.setMessage(context, "label.album", findViewById<TextView>(R.id.tvAlbum))

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // The back side of the card has its own request codes
        findViewById<ConstraintLayout>(R.id.layoutAlbum).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "vnd.android.cursor.dir/image"
            intent.type = "image/*"
            // Example: code "back" requests 4; code null or "front" requests 2.
            parentActivity.startActivityForResult(intent, if(code == "back") SELECT_PIC_BACK else SELECT_PIC_FRONT)
            // Dismissing right after the launch is harmless because the result goes to
            // parentActivity, which outlives the dialog.
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.layoutCamera).setOnClickListener {
            val intent = Intent(context, RegisterSecondUploadCameraActivity::class.java)
            // idType is forwarded as the camera screen's "type" extra.
            intent.putExtra("type", idType)
            parentActivity.startActivityForResult(intent, if(code == "back") TAKE_PHOTO_BACK else TAKE_PHOTO_FRONT)
            dismiss()
        }
    }
}
