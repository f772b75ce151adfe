/*
 * Bottom sheet for choosing between the second-step camera screen and the gallery, titled from a
 * message key. The camera screen is RegisterSecondUploadCameraActivity and receives the id type.
 * Results go to parentActivity's onActivityResult as 1 for camera and 2 for gallery. The album row
 * shows or hides based on the constructor flag.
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
import com.welrania.coinshot.view.register.second.upload.camera.RegisterSecondUploadCameraActivity

/**
 * idType may be null, in which case the camera screen gets a null "type" extra.
 */
class UploadDialog(context: Context, private val parentActivity: Activity, private val code: String, private val isAlbumVisible: Boolean, private val idType: String?) : Dialog(context) {
    /**
     * These match ThirdUploadDialog's values, so a parent gets 1 for camera and 2 for gallery
     * whichever of the two dialogs it shows.
     */
    private val TAKE_PHOTO_CODES = 1
    private val SELECT_PIC_CODES = 2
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
        // The title text comes from looking up code as a message key.
        strings.setMessage(context, code, dialogTitle)

        initViews()
        // This must follow setContentView, since it finds layoutAlbum in the inflated layout; it
        // runs last so the visibility flag is the final word on the row.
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
            // Only this type survives; the earlier assignment is overwritten.
            intent.type = "image/*"
            parentActivity.startActivityForResult(intent, SELECT_PIC_CODES)
            dismiss()
        }
        findViewById<ConstraintLayout>(R.id.layoutCamera).setOnClickListener {
            val intent = Intent(context, RegisterSecondUploadCameraActivity::class.java)
            // A null idType is stored as a null String, so the camera screen reads null for
            // "type".
            intent.putExtra("type", idType)
            parentActivity.startActivityForResult(intent, TAKE_PHOTO_CODES)
            dismiss()
        }
    }
    private fun setShowAlbum(isShow: Boolean) {
        // A hidden row uses GONE and takes no space in the sheet.
        if (isShow)
            findViewById<ConstraintLayout>(R.id.layoutAlbum).visibility = View.VISIBLE
        else
            findViewById<ConstraintLayout>(R.id.layoutAlbum).visibility = View.GONE
    }
}
