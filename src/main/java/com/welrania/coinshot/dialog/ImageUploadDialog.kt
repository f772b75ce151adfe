/*
 * Shows a bottom-anchored sheet that lets the user take an image with the camera or pick one from
 * the album for parentActivity. The title comes from the caller's message key, and isAlbumVisible
 * decides whether the album row is shown. The album row starts an ACTION_PICK over external images
 * through parentActivity.startActivityForResult, so the result reaches that Activity's
 * onActivityResult with request code 2. The camera row hands off to
 * PhotoHelper.dispatchTakePicture. Each choice starts its action before dismissing, and this
 * dialog never handles the returned image itself.
 */
package com.welrania.coinshot.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper

/**
 * context only builds the dialog, while parentActivity is the Activity that starts the picker and
 * receives its result.
 */
class ImageUploadDialog(context: Context, private val parentActivity: Activity, private val code: String, private val isAlbumVisible: Boolean) : Dialog(context) {

    /**
     * The parent's onActivityResult has to check for this value, 2, to recognise an album pick.
     */
    private val requestCode = 2
    private val translator = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_upload)
        // A transparent window background leaves only the layout's own background visible, and
        // BOTTOM gravity pins the sheet to the bottom of the screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        val tvTitle: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, code, tvTitle)

        // Click listeners are bound before visibility is applied, so the album row keeps its
        // listener even when hidden; a GONE view cannot be tapped, though.
        bindViews()
        updateAlbumVisibility()
    }

    private fun bindViews() {
        val tvCamera: TextView = findViewById(R.id.tvCamera)
        translator.setMessage(context, "label.camera", tvCamera)
        val tvAlbum: TextView = findViewById(R.id.tvAlbum)
        translator.setMessage(context, "label.album", tvAlbum)

        findViewById<ImageView>(R.id.ivClose)
                .setOnClickListener {
                    dismiss()
                }

        findViewById<ConstraintLayout>(R.id.layoutAlbum)
                .setOnClickListener {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "vnd.android.cursor.dir/image"
                    intent.type = "image/*"
                    parentActivity.startActivityForResult(intent, requestCode)
                    dismiss()
                }

        findViewById<ConstraintLayout>(R.id.layoutCamera)
                .setOnClickListener {
                    // The camera flow is delegated with parentActivity, and this dialog only
                    // closes afterwards.
                    PhotoHelper.dispatchTakePicture(parentActivity)
                    dismiss()
                }
    }

    /**
     * GONE is used instead of INVISIBLE, so a hidden album row takes no space and the sheet
     * shrinks to the camera row.
     */
    private fun updateAlbumVisibility() {
        if(isAlbumVisible) {
            findViewById<ConstraintLayout>(R.id.layoutAlbum).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutAlbum).visibility = View.GONE
        }
    }
}
