/*
 * Starts a transient HiveUiActivity whose onCreate launches the camera or gallery intent under
 * REQUEST_PICTURE. Its onActivityResult turns the answer into a Bitmap, either from the "data"
 * extra or by decoding the returned content URI. It then reports the outcome to the listener
 * through finish, which also closes that activity. encode scales, compresses and Base64-encodes
 * the Bitmap for a successful result.
 */
package com.galvivo.social

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import java.io.ByteArrayOutputStream

/**
 * A picture for a web page, taken with the camera or picked from the gallery: scaled so that its longer side is at
 * most maxLongSide, compressed to outputFileType ("PNG", else JPEG) at quality, and handed over in Base64.
 */
object HivePicture {
    /**
     * onActivityResult matches this code, so results for other requests passing through the same
     * activity are ignored.
     */
    private const val REQUEST_PICTURE = 583287

    interface HivePictureResultListener {
        fun onHivePictureResult(result: ResultAPI, base64encodeString: String?)
    }

    fun getPictureFromCamera(maxLongSide: Int, outputFileType: String, quality: Int, listener: HivePictureResultListener) =
        pick(Intent(MediaStore.ACTION_IMAGE_CAPTURE), maxLongSide, outputFileType, quality, listener)

    fun getPictureFromGallery(maxLongSide: Int, outputFileType: String, quality: Int, listener: HivePictureResultListener) =
        pick(Intent(Intent.ACTION_PICK).setType("image/*"), maxLongSide, outputFileType, quality, listener)

    private fun pick(pickIntent: Intent, maxLongSide: Int, outputFileType: String, quality: Int, listener: HivePictureResultListener) {
        HiveUiActivity.launch(HiveActivity.recentActivity, object : OnActivityLifecycle() {
            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)
                try {
                    // When no installed app handles the intent, startActivityForResult throws. The
                    // catch reports NOT_SUPPORTED and closes the activity, so it is not left open.
                    activity.startActivityForResult(pickIntent, REQUEST_PICTURE)
                } catch (e: Exception) {
                    finish(activity, ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.SocialHIVEResponseFail, "no app for $pickIntent"), null)
                }
            }

            override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode != REQUEST_PICTURE) return
                // A result other than RESULT_OK, or one with no Intent, is reported as the user's
                // cancel.
                if (resultCode != Activity.RESULT_OK || data == null) {
                    finish(activity, ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.SocialCancelDismissDialog, "User Cancel"), null)
                    return
                }
                // A Bitmap in the "data" extra, which is how the capture intent answers when it is
                // given no output file, is used first. Otherwise the returned URI is opened and
                // decoded. Any exception, or a stream that does not decode, gives null.
                val picture = try {
                    @Suppress("DEPRECATION")
                    data.extras?.get("data") as? Bitmap
                        ?: data.data?.let { uri -> activity.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }
                } catch (e: Exception) {
                    null
                }
                if (picture == null) {
                    finish(activity, ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFail, "no picture"), null)
                } else {
                    finish(activity, ResultAPI(), encode(picture, maxLongSide, outputFileType, quality))
                }
            }

            // The listener is told first; the activity is closed after that.
            private fun finish(activity: Activity, result: ResultAPI, base64: String?) {
                listener.onHivePictureResult(result, base64)
                activity.finish()
            }
        })
    }

    private fun encode(picture: Bitmap, maxLongSide: Int, outputFileType: String, quality: Int): String {
        val longSide = maxOf(picture.width, picture.height)
        // Scaling happens only when maxLongSide is at least 1 and smaller than the long side.
        // Example: 4000×3000 with maxLongSide 1000 gives 1000×750. A maxLongSide of 0, or one of
        // 5000, keeps the original. maxOf(1) keeps a thin side from reaching 0: 5000×2 with 1000
        // gives 1000×1.
        val scaled = if (maxLongSide in 1 until longSide) {
            Bitmap.createScaledBitmap(picture, maxOf(1, picture.width * maxLongSide / longSide), maxOf(1, picture.height * maxLongSide / longSide), true)
        } else picture
        // "png" matches in any case; every other value, including an empty string, gives JPEG.
        val format = if (outputFileType.equals("PNG", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        val out = ByteArrayOutputStream()
        scaled.compress(format, quality, out)
        // NO_WRAP keeps the Base64 text on one line, with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
