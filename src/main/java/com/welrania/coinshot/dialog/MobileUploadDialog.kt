/*
 * Bottom sheet that offers the camera or the gallery for an image of either card side and closes
 * itself after a choice. The gallery path starts a pick from parentActivity under request code 2
 * or 4, chosen by whether code equals "back". The camera path hands parentActivity to PhotoHelper
 * instead of launching anything here.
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
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.MessageLoader

class MobileUploadDialog(context: Context, private val parentActivity: Activity, private val code: String?) : Dialog(context) {
    /**
     * Both codes serve only the gallery pick here: 2 for the front, 4 for the back. These are the
     * same values MobileIdUploadDialog uses for its gallery picks.
     */
    private val TAKE_PIC_FRONT = 2
    private val TAKE_PIC_BACK = 4
    private val strings = MessageLoader.DEFAULT
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload_mobile)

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
        // The back side of the card has its own request code
        findViewById<ConstraintLayout>(R.id.layoutAlbum).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "vnd.android.cursor.dir/image"
            intent.type = "image/*"
            // Example: code "back" requests 4, while null or any other string requests 2.
            parentActivity.startActivityForResult(intent, if(code == "back") TAKE_PIC_BACK else TAKE_PIC_FRONT)
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.layoutCamera).setOnClickListener {
            // How the photo is taken and which request code it returns are decided inside
            // PhotoHelper. This dialog only chooses the Alt variant for the back side.
            if(code == "back")
                PhotoHelper.dispatchTakePictureAlt(parentActivity)
            else
                PhotoHelper.dispatchTakePicture(parentActivity)

            // The dialog closes whether or not the camera flow actually starts.
            dismiss()
        }
    }
}
