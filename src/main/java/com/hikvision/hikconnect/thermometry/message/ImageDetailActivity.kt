/*
 * Shows a message image full screen from a URL passed in the intent, closes on a tap, and saves
 * the loaded bitmap to the app album. onCreate starts the load, and the loader's completion
 * callback stores the bitmap in the image field, which saveImage needs, so the download button can
 * only save once loading has succeeded. insertImageRecord then records each saved file through the
 * images content provider.
 */
package com.hikvision.hikconnect.thermometry.message

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.hikvision.hikconnect.library.view.ZoomGestureImageView
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.filesmgt.Image
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.util.GenerateFilePath
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.hikvision.hikconnect.sdk.util.StorageUtils
import com.hikvision.hikconnect.thermometry.R
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener

import java.util.Calendar

class ImageDetailActivity : BaseActivity() {
    /**
     * Null until the loader reports completion; saveImage refuses to save while it is null.
     */
    private var image: Bitmap? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_detail)

        var imgUrl: String? = ""
        var appKey: String? = ""

        val intent = intent
        imgUrl = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_URL")
        appKey = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_APP_KEY")

        val zoomGestureImageView =
            findViewById<ZoomGestureImageView>(R.id.picturePreviewImageView)
        val downloadLayout = findViewById<RelativeLayout?>(R.id.downloadLayout)
        // Tapping the image closes the screen; the download layout is handed over as its click
        // boundary view.
        zoomGestureImageView.onImageClickListener = View.OnClickListener { finish() }

        zoomGestureImageView.clickBoundaryView = downloadLayout

        // With no URL the method returns before the loader starts and before the download button
        // gets its listener, so the viewer stays empty.
        if (TextUtils.isEmpty(imgUrl)) {
            return
        }
        // Images are cached in memory and on disk, with a placeholder while loading and a failure
        // drawable on error.
        var options: DisplayImageOptions? = DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.icon_user_screenshot)
            .showImageOnLoading(R.drawable.icon_user_screenshot)
            .showImageForEmptyUri(R.drawable.message_detail_load_failed)
            .showImageOnFail(R.drawable.message_detail_load_failed)
            .build()
        ImageLoader.getInstance().displayImage(imgUrl,
            findViewById<ZoomGestureImageView?>(R.id.picturePreviewImageView),
            options,
            object : ImageLoadingListener {
                override fun onLoadingStarted(s: String?, view: View?) {
                }

                override fun onLoadingFailed(
                    s: String?,
                    view: View?,
                    failReason: FailReason?
                ) {
                    LogUtil.e(TAG, "onLoadingFailed()")
                }

                override fun onLoadingComplete(
                    s: String?,
                    view: View?,
                    loadedImage: Bitmap?
                ) {
                    // Keeps the bitmap so the download button has something to write.
                    setImage(this@ImageDetailActivity, loadedImage!!)
                    return
                }

                override fun onLoadingCancelled(s: String?, view: View?) {
                }
            },
            object : ImageLoadingProgressListener {
                override fun onProgressUpdate(imageUri: String?, view: View?, current: Int, total: Int) {
                    return
                }
            })

        findViewById<ImageView>(R.id.imageDownloadIv).setOnClickListener {
            saveImage(this, imgUrl)
        }
    }

    /**
     * Writes one row to the images provider and returns its Uri, or null when the insert throws.
     * deviceId fills both cameraID and deviceID, type is 0, and user is the account name, or empty
     * when there is no user info.
     */
    private fun insertImageRecord(deviceId: String?, filePath: String?, thumbPath: String?): Uri? {
        val values = ContentValues(7)
        values.put("cameraID", deviceId)
        values.put("deviceID", deviceId)
        val todayCalendar = Calendar.getInstance()
        // osdTime is today at 00:00:00 local time. The six-argument set leaves milliseconds as
        // they were, so a call at 14:05:09.250 stores midnight plus 250 ms.
        todayCalendar.set(
            todayCalendar.get(Calendar.YEAR), todayCalendar.get(Calendar.MONTH),
            todayCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0
        )
        values.put("osdTime", todayCalendar.getTimeInMillis())
        values.put("type", 0)
        values.put("filePath", filePath)
        values.put("thumbPath", thumbPath)
        val info = AccountManager.getUserInfo()
        val user = if (info != null) info.username else ""
        values.put("user", user)
        var uri: Uri? = null
        try {
            uri = this.contentResolver.insert(
                Image.ImageColumns.imagesUri,
                values
            )
        } catch (e: Exception) {
        }


        return uri
    }

    public override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        private const val TAG: String = "ImageDetailActivity"

        /**
         * Companion helpers take the activity explicitly as this; setImage just replaces the
         * stored bitmap, null included.
         */
        fun setImage(`this`: ImageDetailActivity, image: Bitmap?) {
            `this`.image = image
        }

        /**
         * The checks run in order and stop at the first failure, each with its own toast: storage
         * mounted, bitmap loaded, then free space at least the fixed byte threshold.
         */
        fun saveImage(`this`: ImageDetailActivity, imgUrl: String?) {
            if (!StorageUtils.isExternalStorageMounted()) {
                `this`.showToast(R.string.remoteplayback_SDCard_disable_use)
                return
            }
            if (`this`.image == null) {
                `this`.showToast(R.string.fail_save_by_encrypt)
                return
            }
            if (StorageUtils.getAvailableSpace() < 10485760L) {
                `this`.showToast(R.string.remoteplayback_capture_fail_for_memory)
                return
            }
            // The MD5 string of the URL names the file and is also passed as deviceId to the image
            // record.
            val imgKey = MD5Util.getMD5String(imgUrl)
            val sPicFolder =
                CommonVariables.newAlbumFolderPath.value
            val bigFilePathNoSuffix = GenerateFilePath.generateFilePath(sPicFolder, "", imgKey)
            // If no thumbnail path can be derived, the method returns without a toast.
            val thumbFilePathNoSuffix =
                GenerateFilePath.generateThumbnailPath(bigFilePathNoSuffix) ?: return
            val bigFilePath = "$bigFilePathNoSuffix.jpg"
            val thumbFilePath = "$thumbFilePathNoSuffix.jpg"
            // The record and the toast follow only a successful write of both files; a failed
            // write ends silently.
            if (GenerateFilePath.saveBitmap(`this`.image, bigFilePath, thumbFilePath)) {
                `this`.insertImageRecord(imgKey, bigFilePath, thumbFilePath)
                // The first successful save shows the album message and clears the shared flag, so
                // later saves show the plain success toast.
                if (CommonVariables.saveMessageImageFirstTime.value == true) {
                    `this`.showToast(R.string.alarm_message_save_success)
                    CommonVariables.saveMessageImageFirstTime.value = false
                } else {
                    `this`.showToast(R.string.kSaveSucess)
                }
            }
        }
    }
}
