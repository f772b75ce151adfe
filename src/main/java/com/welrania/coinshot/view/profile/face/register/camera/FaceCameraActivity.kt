/*
 * Shows a camera preview on a SurfaceView and captures one face photo automatically. After the
 * camera opens, a 1 s delay shows a loading message and starts the preview. A further 1.5 s delay
 * takes the picture. The JPEG callback decodes the photo, mirrors and rotates it, and limits its
 * height to 720 px. It then Base64-encodes the result and passes it to the presenter. The camera
 * is acquired and released through the surface callbacks and onPause/onResume, and isPreviewing
 * decides whether a capture gets scheduled.
 */
package com.welrania.coinshot.view.profile.face.register.camera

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

class FaceCameraActivity : AppCompatActivity(), FaceCameraView, SurfaceHolder.Callback {
    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only if it still points at this activity, so a
         * newer instance keeps its reference.
         */
        var instance: FaceCameraActivity? = null
            private set
    }

    private var camera: Camera? = null
    override val loadingView: TextView
        get() = findViewById<TextView>(R.id.tvLoading)

    /**
     * Becomes true once surfaceChanged starts the preview, or after an image is sent. It becomes
     * false after takePicture. When false, startPreviewAndCapture schedules no capture.
     */
    private var isPreviewing = false
    override val isProfile: Boolean
        get() = intent.getBooleanExtra("profile", false)

    lateinit var presenter: FaceCameraPresenter
    override fun onItem(value: FaceCameraPresenter) {
        presenter = value
    }

    private val service: RetrofitService by inject()

    private var timer: Timer? = Timer()

    private val handler = Handler()
    private val cameraRotation = 90
    private val stringResolver = MessageLoader

    // UI elements
    private lateinit var surfaceHolder: SurfaceHolder

    private fun setupCaptureButton() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { btn ->
            finish()
        }
    }

    /**
     * Bounds in pixels on the decoded photo's height: taller photos are scaled down to 720, and
     * photos below 600 are rejected.
     */
    private val maxHeight = 720
    private val minHeight = 600

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.activity_profile_face_camera)
        presenter = FaceCameraPresenterImpl(this, this, service)
        instance = this

        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        surfaceHolder = surfaceView.holder
        surfaceHolder.addCallback(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        if (instance === this) instance = null
    }

    /**
     * The camera is released on pause. It is acquired again on resume when the surface is still
     * there, else when a new surface triggers surfaceCreated.
     */
    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun onResume() {
        super.onResume()
        // Gives the presenter this activity again as its view.
        presenter.onResult(this)
        if (camera == null && surfaceHolder.surface?.isValid == true) openCamera()
        startCameraPreview()
    }

    private fun startCameraPreview() {
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            if (camera == null) {
                return
            }
        } catch (e: Exception) {
            camera?.release()
            camera = null
        }
    }

    private fun releaseCamera() {
        Logger.debug("releaseCamera")
        // The preview callback is cleared before release, so no frame callbacks reach a released
        // camera.
        camera?.setPreviewCallback(null)
        camera?.release()
        camera = null
    }

    override fun onStart2() {
        setupCaptureButton()
        prepareUi()
    }

    private fun prepareUi() {
    }

    override fun setLoadingText(text: String) {
        findViewById<TextView>(R.id.tvLoading).text = text
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Logger.debug("surfaceChanged")
        if (surfaceHolder.surface == null) {
            // preview surface does not exist
            Logger.debug("preview surface does not exist")
            return
        }
        // Restarting the preview here is what first sets isPreviewing, so the first capture
        // depends on this running before onCameraStarted.
        camera?.setDisplayOrientation(90)
        try {
            camera?.setPreviewDisplay(surfaceHolder)
            camera?.startPreview()
            isPreviewing = true
        } catch (e: Exception) {
            Logger.debug("Error starting camera preview: " + e.message)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The Surface has been created, acquire the camera and tell it where
        // to draw.
        Logger.debug("surface Created")
        openCamera()

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (camera != null) {
            Logger.debug("Surface Destroyed")
            // Only runs when a camera is held. This path also cancels the timer, which onPause
            // does not.
            camera!!.stopPreview()
            camera!!.release()
            camera = null
            timer?.cancel()
            timer = null
        }
    }

    private fun openCamera() {
        camera = try {
            // Receives CAMERA_FACING_FRONT as the camera id. If opening throws, camera stays null
            // and no delayed start is posted.
            Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT)
        } catch (e: RuntimeException) {
            Logger.debug("Error opening camera: ${e.message}")
            return
        }
        camera!!.setDisplayOrientation(cameraRotation)
        try {
            camera?.setPreviewDisplay(surfaceHolder)
        } catch (e: Exception) {
            // the preview display could not be set
            camera?.release()
            // The delayed start below is still posted. With camera null, its startPreview call
            // does nothing.
            camera = null
        }
        Handler().postDelayed({
            onCameraStarted()
        }, 1000)
    }

    private fun onCameraStarted() {
        findViewById<ConstraintLayout>(R.id.layoutLoading).visibility = View.VISIBLE
        stringResolver.setMessage(this, "facelogin.message.start", loadingView)
        startPreviewAndCapture()
    }

    override fun startPreviewAndCapture() {
        // Preview restarts after every takePicture, which stops it. The capture is scheduled only
        // while isPreviewing holds.
        camera?.startPreview()
        if (!isPreviewing) {
            return
        }
        Handler().postDelayed(
            {
                capturePhoto()
            }, 1500
        )
    }

    private fun capturePhoto() {
        camera?.takePicture(null, rawPictureCallback, jpegPictureCallback)
        isPreviewing = false
    }

    private val shutterCallback = Camera.ShutterCallback {
    }

    private val rawPictureCallback =
        Camera.PictureCallback { data, camera ->
            onRawPictureTaken(data, camera)
        }

    private fun onRawPictureTaken(data: ByteArray?, camera: Camera) {}

    private val jpegPictureCallback =
        Camera.PictureCallback { data, camera ->
            onPictureTaken(data, camera)
        }

    private fun onPictureTaken(data: ByteArray?, camera: Camera) {
        // This size comes from the camera parameters, not from the decoded bitmap. Only the
        // 600–720 branch uses it.
        val width = camera.parameters.pictureSize.width
        val height = camera.parameters.pictureSize.height

        val info = Camera.CameraInfo()
        Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, info)
        var rotation = calculateDisplayRotation(info, cameraRotation).toFloat()

        val bitmapPicture = BitmapFactory.decodeByteArray(data, 0, data!!.size)
        val matrix = Matrix()

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera's image is mirrored horizontally first, and postRotate then applies
            // the rotation after that flip.
            matrix.setScale(-1F, 1F)
        }
        matrix.postRotate(rotation)

        if (bitmapPicture.height > maxHeight) {
            // The width keeps the aspect ratio. For example, 1280×960 becomes 1280*720/960 = 960
            // wide by 720 high.
            val resizedPicture = Bitmap.createScaledBitmap(
                bitmapPicture,
                bitmapPicture.width * maxHeight / bitmapPicture.height,
                maxHeight,
                true
            )
            val rotatedPicture = Bitmap.createBitmap(
                resizedPicture,
                0,
                0,
                resizedPicture.width,
                resizedPicture.height,
                matrix,
                true
            )
            sendBase64Image(rotatedPicture)
        } else if (bitmapPicture.height in minHeight..maxHeight) {
            // 600~720
            val rotatedPicture = Bitmap.createBitmap(
                bitmapPicture,
                0,
                0,
                width,
                height,
                matrix,
                true
            )
            sendBase64Image(rotatedPicture)
        } else {
            // 600 Below - Register not supported
            FaceResultDialog(this, "register_not_supported").show()
        }
    }

    // Encodes the bitmap as base64 JPEG and hands it to the presenter
    private fun sendBase64Image(bitmap: Bitmap) {
        val byteArrayOS = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS)
        // Base64.DEFAULT inserts line breaks into the string. Setting isPreviewing afterwards lets
        // a later startPreviewAndCapture call schedule a new capture.
        val base64String = Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
        presenter.sendImage(base64String)
        isPreviewing = true
    }

    private fun calculateDisplayRotation(info: Camera.CameraInfo, degrees: Int): Int {
        // Only the Surface.ROTATION_* values map to an angle; any other input counts as 0.
        val rotation = when (degrees) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Front cameras are counted in the mirrored direction. For example, orientation 270 with
        // rotation 0 gives (360 - 270) % 360 = 90; a back camera with orientation 90 gives 90.
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + rotation) % 360) % 360
        } else {
            (info.orientation - rotation + 360) % 360
        }
    }

}
