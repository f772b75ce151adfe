/*
 * Captures camera photos into app-specific storage and reads photos back as downscaled,
 * rotation-corrected bitmaps. Two companion fields hold the last photo's path and name between
 * calls. createImageFile sets both before the camera launches, getBitmapFromUri and
 * getGalleryPhotoFileName overwrite them from a gallery pick, and callers read them afterwards.
 * Decoding goes through BitmapFactory with a sample size. EXIF orientation tags are turned into
 * degrees, which rotateBitmap applies with a Matrix, and content URIs are turned into file paths
 * by querying the MediaStore DATA column.
 */
package com.welrania.coinshot.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.welrania.coinshot.R
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class PhotoHelper {
    companion object {
        /**
         * Absolute path of the photo last created for the camera or resolved from a gallery URI.
         * It is empty until one of those calls runs, and each later call replaces it.
         */
        @JvmField var currentPhotoPath: String = ""
        @JvmField var photoFileName: String = ""
        // The getter/setter and other names callers use for the fields and functions here.
        fun getCurrentPhotoPath(): String = currentPhotoPath
        fun setCurrentPhotoPath(path: String) { currentPhotoPath = path }
        fun getPhotoFileName(): String = photoFileName
        fun setPhotoFileName(name: String) { photoFileName = name }
        fun getBitmapFromPath(currentPhotoPath: String, context: Context): Bitmap = decodeSampledBitmap(currentPhotoPath, context)
        fun getImageRotationFromPath(currentPhotoPath: String): Int = getExifRotation(currentPhotoPath)

        /**
         * Builds the capture target and records it in both shared fields as a side effect. The
         * pieces are joined by plain string concatenation, so any separator between the storage
         * path, the picture_path resource and the name must come from the resource text itself.
         */
        private fun createImageFile(activity: Activity): File {
            val storagePath = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath
            val storageDir = File(storagePath + activity.getString(R.string.picture_path))
            if (!storageDir.exists()) storageDir.mkdirs()

            // The name is the current time to the second, in the default locale and time zone, so
            // two captures started in the same second get the same name and path.
            val date = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            photoFileName = date + ".jpeg"

            val photoFile = File(storagePath + activity.getString(R.string.picture_path) + photoFileName)
            // This must be set before the camera launches, because the camera writes into this
            // file and the caller reads the path back when the result arrives.
            currentPhotoPath = photoFile.absolutePath
            return photoFile
        }

        /**
         * 원본 이미지 사이즈 조정
         */
        fun decodeSampledBitmap(currentPhotoPath: String, context: Context): Bitmap {
            val options = BitmapFactory.Options()
            // A sample size of 2 keeps every second pixel per side, so a 4000x3000 photo comes
            // back as 2000x1500, a quarter of the memory.
            options.inSampleSize = 2
            return BitmapFactory.decodeFile(currentPhotoPath, options)
        }

        // The Int form callers pass the EXIF rotation in.
        fun rotateBitmap(src: Bitmap, degree: Int): Bitmap = rotateBitmap(src, degree.toFloat())

        /**
         * Rotates clockwise by degree, and createBitmap fits the result into its new bounds. For
         * 90 or 270 the width and height swap, so 2000x1500 becomes 1500x2000.
         */
        fun rotateBitmap(src: Bitmap, degree: Float): Bitmap {
            // create new matrix object
            val matrix = Matrix()
            // setup rotation degree
            matrix.postRotate(degree)
            // return new bitmap rotated using matrix
            return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        }

        /**
         * Only the three pure rotation tags map to degrees. NORMAL, UNDEFINED and the mirrored or
         * transposed tags all give 0, so mirroring is never corrected.
         */
        private fun exifToDegrees(exifOrientation: Int): Int {
            return when (exifOrientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        }

        private fun getRealPathFromUri(context: Context, contentUri: Uri): String {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(contentUri, proj, null, null, null)!!

            // gives an empty path when the cursor has no first row
            val data = if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: "" else ""
            cursor.close()
            Logger.debug("절대경로 : $data")
            return data
        }

        /**
         * Also replaces currentPhotoPath as a side effect. On OutOfMemoryError it decodes again at
         * 1/4 per side, so a 4000x3000 image becomes 1000x750. If that retry also runs out of
         * memory, it tries sample size 6.
         */
        fun getBitmapFromUri(context: Context, uri: Uri): Bitmap {
            // The path is resolved inside the try, before decoding, so the OutOfMemoryError
            // retries below reuse it instead of querying MediaStore again.
            return try {
                currentPhotoPath = getRealPathFromUri(context, uri)
                Logger.debug("currentPhotoPath : $currentPhotoPath")

                var options = BitmapFactory.Options().apply {
                    inSampleSize = 2
                }
                BitmapFactory.decodeFile(currentPhotoPath, options)
            } catch (e: OutOfMemoryError){
                try {
                    var options = BitmapFactory.Options().apply {
                        inSampleSize = 4
                    }
                    BitmapFactory.decodeFile(currentPhotoPath, options)
                } catch (e: OutOfMemoryError){
                    Logger.debug("bitmap exception : $e")
                    var options = BitmapFactory.Options().apply {
                        inSampleSize = 6
                    }
                    BitmapFactory.decodeFile(currentPhotoPath, options)
                }
            }
        }

        /**
         * An unreadable file gives 0 because the IOException is only printed. A missing tag falls
         * back to ORIENTATION_NORMAL, which also gives 0.
         */
        fun getExifRotation(currentPhotoPath: String): Int {
            var exif: ExifInterface? = null
            try {
                exif = ExifInterface(currentPhotoPath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return if (exif != null) {
                val exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val exifRot = exifToDegrees(exifRotation)
                exifRot
            } else {
                0
            }
        }

        fun getImageRotation(context: Context, contentUri: Uri): Int {
            // This local shadows the companion field, so unlike getBitmapFromUri this lookup
            // leaves the shared currentPhotoPath unchanged.
            val currentPhotoPath = getRealPathFromUri(context, contentUri)

            var exif: ExifInterface? = null
            try {
                exif = ExifInterface(currentPhotoPath)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val exifRotation = exif!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val exifRot = exifToDegrees(exifRotation)

            return exifRot
        }

        /**
         * Resolves the picked image's path through MediaStore and keeps only its last segment,
         * storing it in photoFileName as well as returning it.
         */
        fun getGalleryPhotoFileName(activity: Activity, data: Uri): String {
            val proj: Array<String> = arrayOf(MediaStore.Images.Media.DATA)
            val cursor: Cursor = activity.contentResolver.query(data, proj, null, null, null)!!
            val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val result = if (cursor.moveToFirst()) cursor.getString(column_index) ?: "" else ""
            cursor.close()

            // lastIndexOf gives -1 when there is no slash, so the start becomes 0 and the whole
            // string is kept. A path ending in /DCIM/a.jpg yields a.jpg, and an empty path gives
            // an empty name.
            photoFileName = result.substring(result.lastIndexOf("/") + 1)
            return photoFileName
        }

        /**
         * Launches the camera with request code 1. Nothing is launched when storage is not
         * mounted, when no camera activity resolves, or when file creation throws IOException.
         */
        fun dispatchTakePicture(activity: Activity) {
            val state: String = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                    // Ensure that there's a camera activity to handle the intent
                    takePictureIntent.resolveActivity(activity.packageManager)?.also {
                        // Create the File where the photo should go
                        val photoFile: File? = try {
                            createImageFile(activity)
                        } catch (ex: IOException) {
                            // Error occurred while creating the File
                            ex.printStackTrace()
                            null
                        }
                        // Continue only if the File was successfully created
                        photoFile?.also {
                            // The authority passed is the package name, so getUriForFile only
                            // succeeds if a FileProvider with that authority covers this
                            // directory.
                            val photoURI: Uri = FileProvider.getUriForFile(
                                    activity.applicationContext,
                                    activity.packageName,
                                    photoFile
                            )
                            // With EXTRA_OUTPUT set, the camera writes the full-size image into
                            // the file instead of returning a thumbnail in the result.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            activity.startActivityForResult(takePictureIntent, 1)
                        }
                    }

                }
            } else {
                Logger.debug("takePicture: 저장공간 접근 불가")
            }
        }

        /**
         * Identical to dispatchTakePicture except that it uses request code 3, letting the
         * caller's result handler tell the two capture flows apart.
         */
        fun dispatchTakePictureAlt(activity: Activity) {
            val state: String = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                    // Ensure that there's a camera activity to handle the intent
                    takePictureIntent.resolveActivity(activity.packageManager)?.also {
                        // Create the File where the photo should go
                        val photoFile: File? = try {
                            createImageFile(activity)
                        } catch (ex: IOException) {
                            // Error occurred while creating the File
                            ex.printStackTrace()
                            null
                        }
                        // Continue only if the File was successfully created
                        photoFile?.also {
                            val photoURI: Uri = FileProvider.getUriForFile(
                                    activity.applicationContext,
                                    activity.packageName,
                                    photoFile
                            )
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            activity.startActivityForResult(takePictureIntent, 3)
                        }
                    }

                }
            } else {
                Logger.debug("takePicture: 저장공간 접근 불가")
            }
        }
    }
}
