/*
 * Shows a back-camera preview on a SurfaceView, lets the user take one photo of an ID document,
 * and on confirmation writes it as a JPEG and returns RESULT_OK. The camera is opened from
 * surfaceCreated or onResume and released in onPause or surfaceDestroyed; calls elsewhere go
 * through camera?., so they do nothing while no camera is held. A capture runs from the capture
 * button through autofocus and takePicture to onPictureTaken, which decodes, rotates and caps the
 * image height, then switches to the result UI. From there the register button saves the file and
 * the redo button returns to the live preview. On every onResume the presenter's onResult calls
 * back into onStart2, which installs the listeners and the texts.
 */
package com.welrania.coinshot.view.register.second.upload.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.createBitmap
import android.graphics.Bitmap.createScaledBitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK
import android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
import android.hardware.Camera.getCameraInfo
import android.os.Bundle
import android.os.Environment
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.profile.face.FaceResultDialog

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

import org.koin.android.ext.android.inject

class RegisterSecondUploadCameraActivity : AppCompatActivity(), CameraView, SurfaceHolder.Callback {

    lateinit var presenter: CameraPresenter
    private val retrofitService: RetrofitService by inject()
    private val messageLoader = MessageLoader
    private lateinit var cameraHolder: SurfaceHolder
    private var camera: Camera? = null
    /**
     * Lower bound on decoded picture height, compared in onPictureTaken; it stays 0 in this class.
     */
    private var minHeight = 0
    /**
     * Set in onPictureTaken and read by saveBitmapToFile, which is reached only through the
     * register listener that showResultUi installs after the decode.
     */
    private lateinit var bitmap: Bitmap
    /**
     * Passed to setDisplayOrientation as degrees and to getDisplayRotation as its displayRotation
     * argument.
     */
    private val displayRotation = 90
    /**
     * Height in pixels that taller pictures are scaled down to, keeping their aspect ratio.
     */
    private val maxHeight = 720

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_camera_id)
        // The presenter's init already calls onItem with itself, so presenter is set before
        // onResume uses it; this call assigns the same instance again.
        onItem(CameraPresenterImpl(this, this, retrofitService))
        TokenManager.register(retrofitService, this)
        cameraHolder = findViewById<SurfaceView>(R.id.surfaceView).holder.apply {
            addCallback(this@RegisterSecondUploadCameraActivity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Leads back into onStart2, so listeners, texts and the token registration are set up
        // again on every resume.
        presenter.onResult(this)
        // The camera is released in onPause, so it is opened again here while the surface still
        // exists; otherwise surfaceCreated opens a new one.
        if (camera == null && cameraHolder.surface?.isValid == true) {
            openCamera()
        }
        // Repeats the preview binding for a camera that survived the pause; on failure it releases
        // the camera and sets it to null.
        attachPreviewDisplay()
        // Returns the screen to capture mode, so a result shown before the pause is dropped and
        // the preview restarts.
        resetCameraUi()
    }

    override fun onPause() {
        super.onPause()
        // Frees the camera whenever the activity leaves the foreground; onResume or surfaceCreated
        // opens it again.
        releaseCamera()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs once, when the activity is destroyed, not on each pause.
        presenter.dispose()
        TokenManager.unregister()
    }

    override fun onItem(presenter: CameraPresenter) {
        this.presenter = presenter
    }

    /**
     * Called from the presenter's onResult; each call replaces the earlier click listeners.
     */
    override fun onStart2() {
        setListeners()
        setupViews()
        TokenManager.register(retrofitService, this)
    }

    // surface
    override fun surfaceCreated(holder: SurfaceHolder) {
        Logger.debug("surface Created")
        // The Surface has been created, now tell the camera where to draw the preview.
        openCamera()
    }

    /**
     * Stops the preview before release, which is the step releaseCamera skips.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (camera == null) {
            return
        }
        Logger.debug("Surface Destroyed")
        camera?.run {
            stopPreview()
            release()
            camera = null
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        Logger.debug("surfaceChanged")
        // Returns early while the surface is missing, so no preview starts without a target.
        if (cameraHolder.surface == null) {
            // preview surface does not exist
            Logger.debug("preview surface does not exist")
            return
        }

        // Camera preview orientated 90 degrees
        camera?.setDisplayOrientation(90)

        // Start preview with new settings
        try {
            camera?.setPreviewDisplay(cameraHolder)
            camera?.startPreview()
        } catch (e: Exception) {
            Logger.debug("Error starting camera preview: ${e.message}")
        }
    }

    // camera
    private fun openCamera() {
        // If Camera.open throws, the early return skips the assignment and camera keeps its
        // previous value.
        camera = try {
            Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK)
        } catch (e: RuntimeException) {
            Logger.debug("Error opening camera: ${e.message}")
            return
        }
        camera!!.setDisplayOrientation(displayRotation)
        try {
            camera!!.setPreviewDisplay(cameraHolder)
        } catch (e: Exception) {
            // On failure the camera is released and nulled, so every later camera?. call does
            // nothing until surfaceCreated or onResume opens it again.
            camera!!.release()
            camera = null
        }
    }

    /**
     * Kept as fields so each autofocus request reuses the same callback instance.
     */
    private val autoFocusCallback = Camera.AutoFocusCallback { success, _ ->
        onAutoFocus(success)
    }

    /**
     * Used by a tap on the guide image; it only refocuses and logs, and never takes a picture.
     */
    private val focusCallback = Camera.AutoFocusCallback { success, _ ->
        onFocus(success)
    }

    private fun onFocus(success: Boolean) {
        if (success) {
            Logger.debug("focused")
        }
    }

    /**
     * Only a successful focus takes the picture; after a failed focus the capture button is
     * enabled again for another try.
     */
    private fun onAutoFocus(success: Boolean) {
        when (success) {
            true -> {
                takePicture()
                Logger.debug("takePicture success")

            }
            false -> {
                findViewById<Button>(R.id.btnCapture).isEnabled = true
            }
        }
    }

    /**
     * No-op raw callback; only the JPEG callback does work.
     */
    private val rawPictureCallback = Camera.PictureCallback { _, _ -> }

    private val jpegPictureCallback = Camera.PictureCallback { data, camera ->
        onPictureTaken(data, camera)
    }

    /**
     * Uses the camera's pictureSize for the middle branch, while the scale branch uses the decoded
     * bitmap's own size.
     */
    private fun onPictureTaken(data: ByteArray, camera: Camera) {
        val width = camera.parameters.pictureSize.width
        val height = camera.parameters.pictureSize.height
        val info = CameraInfo()
        getCameraInfo(CAMERA_FACING_BACK, info)
        // With displayRotation 90 and a back camera whose orientation is 90, getDisplayRotation
        // returns 90, so the matrix turns the image a quarter turn.
        val rotation = getDisplayRotation(info, displayRotation).toFloat()
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        val matrix = Matrix()
        Logger.debug("jpegCallback Called")
        // Front camera images are mirrored horizontally
        if (info.facing == CAMERA_FACING_FRONT) {
            matrix.setScale(-1f, 1f)
        }
        matrix.postRotate(rotation)
        val bmHeight = bitmap.height
        val bmWidth = bitmap.width
        showResultUi()
        // Example: a 1920x1080 decode becomes 1280x720 (1920 * 720 / 1080 = 1280) and is then
        // rotated, giving a 720x1280 bitmap for a 90 degree turn.
        if (bmHeight > maxHeight) {
            val midSizeBitmap =
                createScaledBitmap(bitmap, bmWidth * maxHeight / bmHeight, maxHeight, true)
            bitmap = createBitmap(
                midSizeBitmap,
                0,
                0,
                midSizeBitmap.width,
                midSizeBitmap.height,
                matrix,
                true
            )
            Logger.debug("big jpegCallback : $bitmap")
        } else if (minHeight <= bmHeight && bmHeight <= maxHeight) {
            bitmap = createBitmap(bitmap, 0, 0, width, height, matrix, true)
            Logger.debug("small jpegCallback : $bitmap")
        } else if (bmHeight < minHeight) {
            FaceResultDialog(this, "register_not_supported").show()
        }
    }

    /**
     * ivGuide doubles as a manual focus trigger while the preview runs.
     */
    private fun setListeners() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnCapture).setOnClickListener { onCaptureClick() }
        findViewById<Button>(R.id.btnRedo).setOnClickListener { resetCameraUi() }
        findViewById<ImageView>(R.id.ivGuide).setOnClickListener {
            camera?.autoFocus(focusCallback)
        }
    }

    private fun onCaptureClick() {
        val button = findViewById<Button>(R.id.btnCapture)
        // The enabled flag blocks repeated taps; it is set again only by a failed focus, by a
        // caught exception or by resetCameraUi.
        if (button.isEnabled) {
            Logger.debug("is camera ready")
            button.isEnabled = false
            try {
                // If camera is null the call is skipped and the button stays disabled until
                // resetCameraUi runs.
                camera?.autoFocus(autoFocusCallback)
            } catch (e: RuntimeException) {
                messageLoader.showMessage(this, "facelogin.validation.UNDEFINED")
                findViewById<Button>(R.id.btnCapture).isEnabled = true
            }
        }
    }

    private fun takePicture() {
        // The shutter callback is null, so the camera plays no shutter callback code; the result
        // arrives through jpegPictureCallback.
        camera?.takePicture(null, rawPictureCallback, jpegPictureCallback)
        Logger.debug("takePicture")
    }

    /**
     * Writes the current bitmap under the app's external DCIM directory and publishes its name and
     * path through PhotoHelper.
     */
    private fun saveBitmapToFile() {
        val path: String? = getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath
        // picture_path is joined by plain string concatenation, so it must carry its own
        // separators for the file to land inside the external directory.
        val file = File(path + getString(R.string.picture_path))

        if (!file.exists()) {
            file.mkdirs()
        }

        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // The name is the local time in yyyyMMdd_HHmmss form plus .jpeg; it is stored before the
        // write, so it changes even if the write then fails.
        PhotoHelper.photoFileName = "$timeStamp.jpeg"

        try {
            Logger.debug("try make file")
            val imageFile = File(path + getString(R.string.picture_path) + PhotoHelper.photoFileName)
            // use closes the stream even when compress or flush throws; quality 100 is the highest
            // JPEG setting.
            FileOutputStream(imageFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            PhotoHelper.currentPhotoPath = imageFile.absolutePath
        } catch (exception: Exception) {
            Logger.debug("make file failed : ${exception.printStackTrace()}")
            messageLoader.showMessage(this, "facelogin.validation.UNDEFINED")
            return
        }

        // RESULT_OK is returned only after a successful write, which also updates
        // currentPhotoPath.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    private fun setupViews() {
        messageLoader.setMessage(
            this,
            "register.idcard.camera.title",
            findViewById<TextView>(R.id.tvTitle)
        )
        messageLoader.setMessage(
            this,
            "register.idcard.camera.register.btn",
            findViewById<Button>(R.id.btnRegister)
        )
        messageLoader.setMessage(
            this,
            "register.idcard.camera.redo.btn",
            findViewById<Button>(R.id.btnRedo)
        )
        messageLoader.setMessage(
            this,
            "register.idcard.camera.btn",
            findViewById<Button>(R.id.btnCapture)
        )
        // A missing or empty extra falls back to the generic guide text key; otherwise the type is
        // appended, e.g. passport gives register.idcard.camera.guide.passport.
        val idType = getIntent().getStringExtra("type")
        Logger.debug("idtype : $idType")
        if ((idType != "") && (idType != null)) {
            messageLoader.setMessage(
                this,
                "register.idcard.camera.guide." + idType,
                findViewById<TextView>(R.id.tvContent)
            )
        } else {
            messageLoader.setMessage(
                this,
                "register.idcard.camera.guide",
                findViewById<TextView>(R.id.tvContent)
            )
        }
        // Any other type, including null, shows the generic ID guide image.
        when (idType) {
            "passport" -> {
                Glide.with(this).load(R.drawable.img_guide_passport)
                    .into(findViewById<ImageView>(R.id.ivGuide))
            }
            "jumin" -> {
                Glide.with(this).load(R.drawable.img_guide_jumin)
                    .into(findViewById<ImageView>(R.id.ivGuide))
            }
            else -> {
                Glide.with(this).load(R.drawable.img_guide_id)
                    .into(findViewById<ImageView>(R.id.ivGuide))
            }
        }
    }

    /**
     * Stops the live preview so the frozen frame stays visible, and turns the screen into the
     * confirm state with opaque white overlays and primary-coloured text.
     */
    private fun showResultUi() {
        // The register listener is attached only here, so saving is possible only after a picture
        // has been processed.
        findViewById<Button>(R.id.btnRegister).setOnClickListener { saveBitmapToFile() }
        camera?.stopPreview()
        findViewById<Button>(R.id.btnCapture).visibility = View.GONE
        findViewById<Button>(R.id.btnRedo).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutResult).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivGuide).visibility = View.INVISIBLE

        findViewById<ConstraintLayout>(R.id.overlayTop).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<ConstraintLayout>(R.id.overlayBottom).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<ConstraintLayout>(R.id.overlayStart).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<ConstraintLayout>(R.id.overlayEnd).background =
            ContextCompat.getDrawable(this, R.color.white)

        findViewById<TextView>(R.id.tvTitle).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )
        findViewById<TextView>(R.id.tvContent).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.colorPrimary
            )
        )

        messageLoader.setMessage(
            this,
            "register.idcard.camera.register.title",
            findViewById<TextView>(R.id.tvTitle)
        )
        messageLoader.setMessage(
            this,
            "register.idcard.camera.register.content",
            findViewById<TextView>(R.id.tvContent)
        )
    }

    /**
     * Undoes showResultUi: it restarts the preview, re-enables capture and restores the
     * translucent grey overlays and white text.
     */
    private fun resetCameraUi() {
        camera?.startPreview()
        findViewById<Button>(R.id.btnCapture).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnCapture).isEnabled = true
        findViewById<Button>(R.id.btnRedo).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutResult).visibility = View.GONE
        findViewById<ImageView>(R.id.ivGuide).visibility = View.VISIBLE

        findViewById<ConstraintLayout>(R.id.overlayTop).background =
            ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<ConstraintLayout>(R.id.overlayBottom).background =
            ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<ConstraintLayout>(R.id.overlayStart).background =
            ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<ConstraintLayout>(R.id.overlayEnd).background =
            ContextCompat.getDrawable(this, R.color.grey3Opacity30)

        findViewById<TextView>(R.id.tvTitle).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<TextView>(R.id.tvContent).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )

        messageLoader.setMessage(
            this,
            "register.idcard.camera.title",
            findViewById<TextView>(R.id.tvTitle)
        )
        messageLoader.setMessage(
            this,
            "register.idcard.camera.content",
            findViewById<TextView>(R.id.tvContent)
        )
    }

    /**
     * Binds the preview to the holder again; a failure drops the camera so later camera?. calls do
     * nothing.
     */
    private fun attachPreviewDisplay() {
        try {
            camera?.setPreviewDisplay(cameraHolder)
        } catch (e: Exception) {
            camera?.release()
            camera = null
        }
    }

    /**
     * Unlike surfaceDestroyed, this clears the preview callback and releases without calling
     * stopPreview.
     */
    private fun releaseCamera() {
        Logger.debug("releaseCamera")
        camera?.run {
            setPreviewCallback(null)
            release()
            camera = null
        }
    }

    /**
     * Combines a rotation value with the sensor orientation to get the clockwise degrees for
     * rotating the image.
     */
    private fun getDisplayRotation(info: CameraInfo, displayRotation: Int): Int {
        var rotation = 0
        // The Surface.ROTATION_* constants are 0 to 3, so the value 90 matches none of them and
        // rotation stays 0.
        when (displayRotation) {
            Surface.ROTATION_0 -> rotation = 0
            Surface.ROTATION_90 -> rotation = 90
            Surface.ROTATION_180 -> rotation = 180
            Surface.ROTATION_270 -> rotation = 270
        }
        val result: Int
        // Example for a front camera with orientation 270 and rotation 0: (360 - 270 % 360) % 360
        // gives 90; a back camera with orientation 90 gives (90 - 0 + 360) % 360 = 90.
        when (info.facing) {
            Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                // Compensate for the mirrored front camera
                result = (360 - (info.orientation + rotation) % 360) % 360
            }
            else -> {
                result = (info.orientation - rotation + 360) % 360
            }
        }
        return result
    }

}
