/*
 * Runs a front-camera face login screen. Once the preview surface exists it opens the camera and,
 * after a short delay, takes a JPEG. The JPEG is mirrored, rotated, capped in height,
 * Base64-encoded and handed with the username extra to the presenter. The presenter answers
 * through the FaceLoginView methods, and on a retryable error it calls startPreview again.
 * startPreview takes another picture only while previewReady is set: surfaceChanged and each
 * upload raise the flag, and the delayed capture lowers it. The camera is released on pause or
 * when the surface goes, and reopened on resume.
 */
package com.welrania.coinshot.view.login.face

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.face.FaceResultDialog
import org.koin.android.ext.android.inject
import java.io.ByteArrayOutputStream
import java.util.Timer

class FaceLoginActivity : AppCompatActivity(), FaceLoginView, SurfaceHolder.Callback {


    lateinit var presenter: FaceLoginPresenter


    /**
     * The presenter's init block calls this with itself, so any presenter built with this activity
     * as its view also assigns this field.
     */
    override fun onItem(item: FaceLoginPresenter) { presenter = item }
    private var camera: Camera? = null
    private var previewReady: Boolean = false
    private val strings = MessageLoader.Companion

    private val retrofitServiceLazy: Lazy<RetrofitService> = inject()

    private val shutterCallback = Camera.ShutterCallback {
    }

    /**
     * Passed as the raw callback to takePicture. It does nothing, so only jpegPictureCallback
     * handles the image.
     */
    private val rawPictureCallback = Camera.PictureCallback{ data, camera ->
    }

    private var timer: Timer? = Timer()

    private lateinit var cameraHolder: SurfaceHolder
    /**
     * Used both as the preview display orientation and as the argument to computeDisplayRotation
     * when rotating the captured bitmap.
     */
    private val cameraOrientation: Int = 90
    /**
     * Bitmaps taller than maxHeight are scaled down to it, those from minHeight to maxHeight are
     * kept as they are, and shorter ones are rejected with a dialog.
     */
    private val maxHeight: Int = 720
    private val minHeight: Int = 600
    private val handler: Handler = Handler()
    /**
     * Receives the JPEG bytes from takePicture and decodes them. It builds a matrix and then picks
     * one of three paths by the decoded bitmap's height.
     */
    private val jpegPictureCallback = Camera.PictureCallback { data, camera ->

        val width: Int = camera.parameters.pictureSize.width
        val height: Int = camera.parameters.pictureSize.height

        val info = Camera.CameraInfo()
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info)
        val rotation: Float = (computeDisplayRotation(info, cameraOrientation)).toFloat()

        Logger.debug("picture height : $height")

        val bmp: Bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

        val matrix: Matrix = Matrix()
        // The mirror is set before postRotate, so the horizontal flip is applied first and the
        // rotation after it.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.setScale(-1f, 1f)
        }
        matrix.postRotate(rotation)

        val bh: Int = bmp.height
        val bw: Int = bmp.width

        Logger.debug("bitmap height : $bh")

        // 해상도 조절
        if (bh > maxHeight) {
            // The width keeps the aspect ratio through integer division: a 1920x1080 bitmap
            // becomes 1920*720/1080 = 1280 wide and 720 high, and the matrix is then applied to
            // the scaled copy.
            val newBitmap = Bitmap.createScaledBitmap(bmp, bw * maxHeight / bh, maxHeight, true)
            val rotateBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.width, newBitmap.height, matrix, true)
            uploadBitmap(rotateBitmap)
        } else if(bh <= maxHeight && bh >= minHeight){
            val rotateBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true)
            uploadBitmap(rotateBitmap)
        } else if(bh < minHeight){
            // No login request is sent on this path; the dialog is shown instead.
            val dialog = FaceResultDialog(this, "login_not_supported")
            dialog.show()
        }
    }

    /**
     * Compresses to JPEG at quality 100 and Base64-encodes the bytes with DEFAULT flags, which
     * insert line breaks. The username extra must be present or the !! throws.
     */
    private fun uploadBitmap(bitmap: Bitmap) {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)

        val byteArrayPhoto: ByteArray = stream.toByteArray()
        val face = Base64.encodeToString(byteArrayPhoto, Base64.DEFAULT)

        val sizePic = byteArrayPhoto.size
        Logger.debug("picture size : ${sizePic/1024} kb")

        presenter.login(intent.getStringExtra("username")!!, face)

        // Re-arms capture, so the presenter's next startPreview call after a failed attempt takes
        // another picture.
        previewReady = true
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener() {
            finish()
        }
    }

    private fun initViews() {
    }

    private fun onShutter() {

    }

    /**
     * If opening throws, it logs and returns with camera still null. Inside run, unqualified calls
     * resolve to the Camera.
     */
    private fun openCamera() {
        camera = try {
            Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        } catch (e: RuntimeException) {
            Logger.debug("Error opening camera: ${e.message}")
            return
        }
        camera!!.run {
            setDisplayOrientation(cameraOrientation)

            // If the holder cannot be attached, the camera is released but the delayed block below
            // is still posted. Its startPreview then does nothing because camera is null.
            try {
                setPreviewDisplay(cameraHolder)
            } catch (exception: Exception) {
                camera!!.release()
                camera = null
            }


            // After 1.5 s the loading overlay and start message are shown and the first capture
            // cycle begins.
            Handler().postDelayed({
                findViewById<ConstraintLayout>(R.id.clLoading).visibility = View.VISIBLE
                strings.setMessage(this@FaceLoginActivity, "facelogin.message.start", findViewById<TextView>(R.id.tvLoading))
                // The label matters here: inside Camera.run, a bare startPreview() would call
                // Camera.startPreview and skip the capture logic.
                this@FaceLoginActivity.startPreview()
            }, 1500)

        }
    }

    /**
     * Returns the clockwise rotation applied to the picture. The when maps Surface rotation
     * constants to degrees and sends any other value to 0, and front cameras use the mirrored
     * formula. Example: a front camera with orientation 270 and degrees 0 gives i = 270 and a
     * result of (360 - 270) % 360 = 90. A back camera with orientation 90 and degrees 0 gives 90.
     */
    private fun computeDisplayRotation(info: Camera.CameraInfo, displayRotation: Int): Int {
        var degrees = when (displayRotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }

        val result = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            val i = (info.orientation + degrees) % 360
            (360 - i) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }

        return result
    }

    private fun getRetrofitService(): RetrofitService {
        return retrofitServiceLazy.value
    }

    /**
     * Called from onPause. It clears the preview callback before release and drops the timer, so
     * nothing from this camera outlives the pause.
     */
    private fun releaseCamera() {
        Logger.debug("releaseCamera")
        camera?.setPreviewCallback(null)
        camera?.release()
        camera = null
        timer?.cancel()
        timer = null
    }

    /**
     * Reattaches the holder after resume. On failure the camera is released and left null.
     */
    private fun startCameraPreview() {
        try {
            camera?.setPreviewDisplay(cameraHolder)
        } catch (e: Exception) {
            camera?.release()
            camera = null
        }
    }

    /**
     * Starts the live preview. Only while previewReady is set does it schedule one takePicture 1 s
     * later, clearing the flag when that fires. With camera null the safe calls skip everything.
     */
    override fun startPreview() {
        camera?.startPreview()
        if(previewReady){
            Handler().postDelayed({
                camera?.takePicture(null, rawPictureCallback, jpegPictureCallback)
                previewReady = false
            }, 1000)
        }
    }

    /**
     * Reached through the presenter's onResult, which onResume calls, so the click listeners are
     * set again on every resume.
     */
    override fun onStart2() {
        setupClickListeners()
        initViews()
    }

    override fun getErrorView(): TextView {
        return findViewById<TextView>(R.id.tvError)
    }

    override fun showError(message: String) {
        findViewById<TextView>(R.id.tvLoading).text = message
    }

    override fun closeScreen() {
        finish()
    }

    companion object {

        /**
         * Holds the latest created activity. onDestroy clears it only while it still points to
         * that instance, so an older screen's destruction keeps a newer screen's reference.
         */
        private var instance: FaceLoginActivity? = null

        fun getInstance(): FaceLoginActivity? = instance

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_profile_face_camera)

        // The layout must already be set here, because the presenter reads getErrorView and calls
        // onItem from its init.
        presenter = FaceLoginPresenterImpl(this, this, getRetrofitService())

        cameraHolder = findViewById<SurfaceView>(R.id.surfaceView).holder

        // Surface callbacks drive the camera: surfaceCreated opens it and surfaceChanged starts
        // the preview.
        cameraHolder.addCallback(this)

        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dispose the pending login request.
        presenter.detachView()
        if (instance === this) instance = null
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
        // The camera released in onPause is opened again while the surface still exists.
        if (camera == null && cameraHolder.surface?.isValid == true) openCamera()
        // Runs even when the camera was not reopened; with camera null it does nothing.
        startCameraPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Logger.debug("surfaceChanged")

        if (cameraHolder.surface == null) {
            Logger.debug("preview surface does not exist")
            return
        }

        // Uses the same 90 degrees as cameraOrientation.
        camera?.setDisplayOrientation(90)

        try {
            camera?.setPreviewDisplay(cameraHolder)
            camera?.startPreview()
            // Reached only if setPreviewDisplay and startPreview did not throw, so a failed start
            // leaves capture unarmed.
            previewReady = true

        } catch (e: Exception) {
            Logger.debug("Error starting camera preview: " + e.message)
            return
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        Logger.debug("surface Created")
        openCamera()
    }

    /**
     * Does the same as releaseCamera but also stops the preview. Inside the run block, camera =
     * null assigns the activity's property.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.run {
            Logger.debug("Surface Destroyed")
            stopPreview()
            release()
            camera = null
            timer?.cancel()
            timer = null
        }
    }

}
