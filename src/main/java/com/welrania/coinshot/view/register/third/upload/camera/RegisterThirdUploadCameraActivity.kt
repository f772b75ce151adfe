/*
 * Runs a front-camera selfie capture: a SurfaceView shows the preview, and a capture tap
 * autofocuses and takes a JPEG, which is decoded, mirrored, rotated and scaled down when taller
 * than 720 pixels. The layout then switches to a review state, where Redo goes back to preview and
 * Register writes the bitmap as a JPEG under the app's DCIM files directory, sets the result and
 * finishes. The activity and CameraPresenterImpl refer to each other: onResume calls
 * presenter.onResult, which calls back onStart2 to set the button listeners and labels. mCamera
 * and bitmap are the state shared across callbacks.
 */
package com.welrania.coinshot.view.register.third.upload.camera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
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
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PhotoHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.profile.face.FaceResultDialog
import org.koin.android.ext.android.inject
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Front-camera capture screen. The camera opens only once the preview surface exists, in
 * surfaceCreated or in onResume, and is released again in onPause or surfaceDestroyed.
 */
class RegisterThirdUploadCameraActivity : AppCompatActivity(), CameraView
    , SurfaceHolder.Callback {

    // Resolved lazily by Koin on first access, which is in onCreate; the same instance goes to the
    // presenter and to TokenManager.
    private val retrofitService: RetrofitService by inject()
    // Alias for the MessageLoader object, used to set texts and show messages by key.
    private val translator = MessageLoader

    // preview display orientation in degrees
    private val displayOrientation = 90
    // max height of the captured image
    private val maxHeight = 720
    // min height of the captured image
    private var minHeight = 0

    // Null whenever no camera is held: before opening, after a failed open or bind, and after a
    // release. Every use except the one right after Camera.open goes through ?., so callbacks that
    // fire without a camera do nothing.
    private var mCamera: Camera? = null
    // Set in onCreate before the callback is added, so the surface callbacks and onResume always
    // find it initialized.
    private lateinit var mCameraHolder: SurfaceHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_camera_selfie)
        // Constructing the presenter already calls onItem(this), which sets presenter; this line
        // stores the same object again, so presenter is ready before onResume calls onResult.
        this.presenter = CameraPresenterImpl(this, this, retrofitService)
        // Paired with TokenManager.stop in onDestroy.
        TokenManager.start(retrofitService, this)
        val surfaceView = findViewById<View>(R.id.surfaceView) as SurfaceView
        mCameraHolder = surfaceView.holder
        mCameraHolder.addCallback(this)
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        // Goes through the presenter back into onStart2, so the listeners and labels are set on
        // every resume, before the camera is rebound.
        presenter.onResult(this)
        // A camera released in onPause is reopened here if the surface still exists.
        if (mCamera == null && mCameraHolder.surface?.isValid == true) {
            openCamera()
        }
        // If binding throws, the camera is released and mCamera becomes null, so the startPreview
        // inside resetToPreview then does nothing.
        bindPreviewDisplay()
        // Also re-enables btnCapture, which an earlier capture left disabled.
        resetToPreview()
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.stop()
    }

    // Called back from CameraPresenterImpl.onResult during onResume.
    override fun onStart2() {
        setupListeners()
        applyIdCardLabels()
        TokenManager.start(retrofitService, this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Logger.debug("surface Created")
        // Opens the camera and binds it to the holder; the preview itself starts in
        // surfaceChanged, which follows surface creation.
        openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Logger.debug("surfaceChanged")
        // Checks the activity's own holder, not the parameter; with no surface, nothing is bound
        // or started.
        if (mCameraHolder.surface == null) {
            Logger.debug("preview surface does not exist")
            return
        }
        // The literal 90 equals displayOrientation, so this reapplies the value openCamera set.
        mCamera?.setDisplayOrientation(90)

        // Covers both the first layout and later size changes; a failure is only logged, leaving
        // the camera open without a running preview.
        try {

            mCamera?.setPreviewDisplay(mCameraHolder)
            mCamera?.startPreview()
        } catch (e: Exception) {
            Logger.debug("Error starting camera preview: ${e.message}")
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // A camera already released in onPause has been set to null, so it is not released again
        // here.
        if (null == mCamera) {
            return
        }

        Logger.debug("Surface Destroyed")

        mCamera?.stopPreview()
        mCamera?.release()
        mCamera = null
    }

    // auto focus callback for the focus button, only logs the result
    private val autoFocusCallback = Camera.AutoFocusCallback { success, camera ->
        if (success) Logger.debug("focused") else Logger.debug("focus failed")
    }

    // auto focus callback, takes the picture whether focusing succeeded or not
    private fun onSelfieFocused(success: Boolean, camera: Camera) {
        // Both branches take the picture, so a failed focus still captures; only the order of the
        // log line differs.
        if (success) {
            takePicture()
            Logger.debug("focus success")
        } else {
            Logger.debug("focus failed")
            takePicture()
        }
    }

    // Used by capture taps; autoFocusCallback, used by the focus button, never captures.
    private val autoFocusCaptureCallback = Camera.AutoFocusCallback { success, camera ->
        onSelfieFocused(success, camera)
    }

    private fun takePicture() {
        // No shutter callback is passed and the raw callback does nothing, so all processing
        // happens in jpegCallback, which calls onPictureTaken.
        mCamera?.takePicture(null, pictureCallback, jpegCallback)
        Logger.debug("takePicture")
    }

    // image capture callback
    private fun onPictureTaken(cameraData: ByteArray, camera: Camera) {

        // The camera's picture size, used only in the branch that does not scale, as the crop size
        // for the decoded bitmap; if it exceeded the decoded width or height, createBitmap would
        // throw.
        val imageWidth = camera.parameters.pictureSize.width
        val imageHeight = camera.parameters.pictureSize.height

        var info: Camera.CameraInfo = Camera.CameraInfo()
        // Reads info for camera id CAMERA_FACING_FRONT, the same id openCamera passes to
        // Camera.open.
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info)

        // With displayOrientation 90 the rotation term comes out 0, so this is just the
        // front-camera complement of info.orientation; for example, an orientation of 270 gives
        // 90.
        val rotationDegrees = computeDisplayRotation(info, displayOrientation)

        // rotate the captured image to face up
        bitmap = BitmapFactory.decodeByteArray(cameraData, 0, cameraData.size)

        val matrix: Matrix = Matrix()
        // setScale mirrors left to right and postRotate applies afterwards, so the image is
        // mirrored first and then rotated.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.setScale(-1F, 1F)
        }
        matrix.postRotate(rotationDegrees.toFloat())

        // Size of the decoded JPEG before any mirroring or rotation; by the next step the preview
        // has stopped and the review layout is showing.
        var h: Int = bitmap.height
        var w: Int = bitmap.width

        // switch to the captured image layout
        applySelfieLayout()


        // if the height of image > max height, scale bitmap image to the max height and rotate it
        if (h > maxHeight) {
            // Keeps the aspect ratio with integer math: 1920x1080 becomes 1280x720, and a
            // 90-degree rotation then makes it 720 wide and 1280 high.
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, w * maxHeight / h, maxHeight, true)
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
            Logger.debug("big jpegCallback : $bitmap")
            // if the height within the valid range, only rotate it
        } else {
            if (h < minHeight || h > maxHeight) {
                if (h < minHeight) {
                    FaceResultDialog(this, "register_not_supported").show()
                }
                return
            }
            // Crops from (0,0) to the picture size and applies the mirror and rotation in one
            // step; filter true smooths the transformed pixels.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, matrix, true)
            Logger.debug("small jpegCallback : $bitmap")
        }

    }

    // raw image callback
    private val pictureCallback = Camera.PictureCallback { cameraData, camera ->
        onRawPicture(cameraData, camera)
    }
    // do nothing yet
    private fun onRawPicture(data : ByteArray, camera: Camera){

    }
    // jpeg image callback
    private val jpegCallback =  Camera.PictureCallback { cameraData, camera ->
        onPictureTaken(cameraData, camera)
    }
    // callback for shutter event, not passed to the camera
    init {
        val shutterCallback = Camera.ShutterCallback {
            // do nothing yet
        }
    }

    // Set through onItem while CameraPresenterImpl is constructed in onCreate; reading it before
    // that throws UninitializedPropertyAccessException.
    lateinit var presenter: CameraPresenter

    override fun onItem(item: CameraPresenter) { presenter = item }

    // Holds the last processed capture; first assigned in onPictureTaken and read in
    // saveCapturedImage, which only the Register listener set in applySelfieLayout reaches.
    private lateinit var bitmap: Bitmap

    private fun bindPreviewDisplay() {
        try {
            mCamera?.setPreviewDisplay(mCameraHolder)
        } catch (e: Exception) {
            mCamera?.release()
            mCamera = null
        }
    }

    // try to get camera instance
    private fun openCamera() {
        // Camera.open throws RuntimeException when the camera is in use or unavailable; the return
        // then skips the assignment, so mCamera keeps its earlier value.
        mCamera = try {
            Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        } catch (e: RuntimeException) {
            Logger.debug("Error opening camera: ${e.message}")
            return
        }
        // !! holds because the assignment has just succeeded; the orientation is set before
        // binding and before any preview starts.
        mCamera!!.setDisplayOrientation(displayOrientation)

        try {
            mCamera?.setPreviewDisplay(mCameraHolder)
        } catch (e: Exception) {
            mCamera?.release()
            mCamera = null
        }
    }
    // to release the camera resource
    private fun releaseCamera() {
        Logger.debug("releaseCamera")
        // Clears the preview callback and releases without calling stopPreview, which
        // surfaceDestroyed does call.
        mCamera?.setPreviewCallback(null)
        mCamera?.release()
        mCamera = null
    }

    // set click listeners
    private fun setupListeners() {
        // Register is not wired here; applySelfieLayout sets its listener once a picture exists.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this::onBackClick)
        findViewById<Button>(R.id.btnCapture).setOnClickListener(this::onCaptureClick)
        findViewById<Button>(R.id.btnRedo).setOnClickListener(this::onRedoClick)
        findViewById<ImageView>(R.id.ivFocus).setOnClickListener(this::onFocusClick)
    }

    private fun onBackClick(view: View) {
        this.finish()
    }

    private fun onCaptureClick(view: View) {
        // The enabled check makes repeated taps during a capture do nothing; only resetToPreview
        // or the catch below enables the button again.
        if (findViewById<Button>(R.id.btnCapture).isEnabled) {
            Logger.debug("is camera ready")

            // block further clicks while capturing
            findViewById<Button>(R.id.btnCapture).isEnabled = false

            // autoFocus throws RuntimeException on a low-level failure or after release. If
            // mCamera is null, nothing runs and the button stays disabled until resetToPreview.
            try { // to handle occasional runtime exception
                // start the capture by focusing the screen
                mCamera?.autoFocus(autoFocusCaptureCallback)
                Logger.debug("capture start")
            } catch (e: java.lang.RuntimeException) {
                translator.showMessage(this, "facelogin.validation.UNDEFINED")
                // revert the capture button state to click-able
                findViewById<Button>(R.id.btnCapture).isEnabled = true
            }
        }
    }

    private fun onRedoClick(view: View) {
        // Restarts the preview and restores the preview layout; the old bitmap stays until the
        // next capture replaces it.
        resetToPreview()
    }

    private fun onFocusClick(view: View) {
        mCamera?.autoFocus(autoFocusCallback)
    }

    private fun onRegisterClick(view: View) {
        // Reachable only after applySelfieLayout sets this listener, so bitmap has been assigned
        // by then.
        saveCapturedImage()
    }

    // return to the camera preview
    private fun resetToPreview() {
        // Does nothing while mCamera is null, but the layout is reset either way.
        mCamera?.startPreview()
        findViewById<Button>(R.id.btnCapture).visibility = View.VISIBLE
        findViewById<Button>(R.id.btnCapture).isEnabled = true
        findViewById<Button>(R.id.btnRedo).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.layoutRegister).visibility = View.GONE
        findViewById<ImageView>(R.id.ivFocus).visibility = View.VISIBLE
        // Translucent mask backgrounds for the preview state; applySelfieLayout sets them to white
        // for review.
        findViewById<ConstraintLayout>(R.id.maskTop).background = ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<ConstraintLayout>(R.id.maskBottom).background = ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<ConstraintLayout>(R.id.maskLeft).background = ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<ConstraintLayout>(R.id.maskRight).background = ContextCompat.getDrawable(this, R.color.grey3Opacity30)
        findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<TextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(this, R.color.white))
        translator.setMessage(this, "register.idcard.camera.title", findViewById(R.id.tvTitle))
        translator.setMessage(this, "register.idcard.camera.content", findViewById(R.id.tvContent))
    }

    // The selfie title and guide set here are replaced on each resume by resetToPreview; only the
    // three button labels stay.
    private fun applyIdCardLabels() {
        translator.setMessage(this, "register.selfie.camera.title", findViewById(R.id.tvTitle))
        translator.setMessage(this, "register.selfie.camera.guide", findViewById(R.id.tvContent))
        translator.setMessage(this, "register.idcard.camera.register.btn", findViewById(R.id.btnRegister))
        translator.setMessage(this, "register.idcard.camera.redo.btn", findViewById(R.id.btnRedo))
        translator.setMessage(this, "register.idcard.camera.btn", findViewById(R.id.btnCapture))
    }

    private fun applySelfieLayout() {
        // setOnClickListener replaces the previous listener, so repeated captures do not stack
        // listeners.
        findViewById<Button>(R.id.btnRegister).setOnClickListener(this::onRegisterClick)
        // Stops the preview for review; resetToPreview starts it again.
        mCamera?.stopPreview()
        findViewById<Button>(R.id.btnCapture).visibility = View.GONE
        findViewById<Button>(R.id.btnRedo).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.layoutRegister).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivFocus).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.maskTop).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<ConstraintLayout>(R.id.maskBottom).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<ConstraintLayout>(R.id.maskLeft).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<ConstraintLayout>(R.id.maskRight).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.tvTitle).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        findViewById<TextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        translator.setMessage(this, "register.selfie.camera.title", findViewById(R.id.tvTitle))
        translator.setMessage(this, "register.selfie.camera.content", findViewById(R.id.tvContent))
    }

    private fun saveCapturedImage() {
        // Uses app-specific external storage for the DCIM type.
        val path: String? = getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath
        // The picture_path string is appended directly, so it has to start and end with a
        // separator for the directory and file name to join.
        val dir:File = File(path+getString(R.string.picture_path))
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The timestamp has one-second resolution, so two saves within the same second get the
        // same name and the later write replaces the earlier file.
        val format: SimpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        val timeStamp: String = format.format(Date())
        // The name is stored in PhotoHelper first and read back to build the path, so the file and
        // the recorded path use the same name.
        PhotoHelper.setPhotoFileName("${timeStamp}.jpeg")
        var saved = false
        try {
            Logger.debug("try make file")
           // If mkdirs failed, the FileOutputStream constructor throws FileNotFoundException, and
           // the catch below turns that into RESULT_CANCELED.
           val out: FileOutputStream = FileOutputStream(File("$path${getString(R.string.picture_path)}${PhotoHelper.getPhotoFileName()}"))
            try {
                // Quality 100 is the highest JPEG setting; the finally closes the stream even if
                // compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            } finally {
                out.close()
            }
            // The path is recorded only after the stream has closed without an exception.
            PhotoHelper.setCurrentPhotoPath(File("$path${getString(R.string.picture_path)}${PhotoHelper.getPhotoFileName()}").absolutePath)
            saved = true
        } catch (se: Exception) {
            Logger.debug("make file failed : ${se.printStackTrace()}")
        }
        // Returns RESULT_OK only if the write succeeded, and finishes either way.
        setResult(if (saved) RESULT_OK else RESULT_CANCELED, Intent())
        finish()
    }

    // rotation that turns the camera image to face up
    private fun computeDisplayRotation(info: Camera.CameraInfo, displayOrientation: Int): Int {
        // Surface.ROTATION_ constants are the indexes 0 to 3, not degrees, so only inputs 0
        // through 3 match a branch; any other input, including the 90 passed from onPictureTaken,
        // leaves rotation at 0.
        var rotation: Int = 0

        when (displayOrientation) {
            Surface.ROTATION_0 -> rotation = 0
            Surface.ROTATION_90 -> rotation = 90
            Surface.ROTATION_180 -> rotation = 180
            Surface.ROTATION_270 -> rotation = 270
        }

        var result: Int
        // Front: add the rotation, then take the complement for mirroring, so orientation 270 with
        // rotation 0 gives 270 and then 90. Back: orientation 90 with rotation 0 gives 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - rotation + 360) % 360
        }
        return result
    }
}
