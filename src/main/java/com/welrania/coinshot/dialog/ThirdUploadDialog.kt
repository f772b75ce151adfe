/*
 * Bottom sheet offering the camera or the gallery, with a title looked up by a message key. Both
 * choices launch from parentActivity, so the result lands in its onActivityResult: 1 for the
 * RegisterThirdUploadCameraActivity camera screen, 2 for a gallery pick. The gallery row can be
 * hidden when only the camera should be offered.
 */
package com.welrania.coinshot.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.register.third.upload.camera.RegisterThirdUploadCameraActivity

/**
 * Unlike the mobile upload dialogs, code here is a message key for the title, not a front or back
 * selector.
 */
class ThirdUploadDialog(context: Context, private val parentActivity: Activity, private val code: String, private val isAlbumVisible: Boolean) : Dialog(context) {
    /**
     * These are the same values as in UploadDialog, so the parent can tell only the source apart,
     * not the image's purpose.
     */
    private val TAKE_PHOTO_CODE = 1
    private val SELECT_PIC_CODE = 2
    private val strings = MessageLoader.DEFAULT
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)
        val lp = this.window!!.attributes
        lp.copyFrom(this.window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val dialogTitle = findViewById<TextView>(R.id.tvTitle)
        // If the key has no message, the title shows whatever MessageLoader does for a missing
        // key.
        strings.setMessage(context, code, dialogTitle)

        initViews()
        // This runs after initViews, so the gallery listener stays attached even when the row is
        // hidden; the row simply cannot be tapped.
        setShowAlbum(isAlbumVisible)
    }
    private fun initViews() {
        strings.setMessage(context, "label.camera", findViewById<TextView>(R.id.tvCamera))
        strings.setMessage(context, "label.album", findViewById<TextView>(R.id.tvAlbum))

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.layoutAlbum).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            intent.type = "vnd.android.cursor.dir/image"
            intent.type = "image/*"
            parentActivity.startActivityForResult(intent, SELECT_PIC_CODE)
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.layoutCamera).setOnClickListener {
            val intent = Intent(context, RegisterThirdUploadCameraActivity::class.java)
            // No extras are passed, unlike the second-step camera screen, which receives an id
            // type.
            parentActivity.startActivityForResult(intent, TAKE_PHOTO_CODE)
            dismiss()
        }
    }
    private fun setShowAlbum(isShow: Boolean) {
        // GONE, rather than INVISIBLE, removes the row from the layout, so the sheet shrinks
        // instead of leaving an empty gap.
        if (isShow)
            findViewById<ConstraintLayout>(R.id.layoutAlbum).visibility = View.VISIBLE
        else
            findViewById<ConstraintLayout>(R.id.layoutAlbum).visibility = View.GONE
    }
}
