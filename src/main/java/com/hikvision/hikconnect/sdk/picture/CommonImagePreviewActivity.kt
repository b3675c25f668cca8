/*
 * Full-screen image preview that takes its picture from one of three sources, tried in order: a
 * non-blank URL extra, an AlarmLogInfo extra, or a flag that makes it show
 * MessageBitmapHolder.bitmap. The bitmap field holds the image available for saving. For the
 * holder path it is set directly, and for the other two it is set by onLoadingComplete once
 * ImageLoader finishes. The download icon calls saveImage, which writes that bitmap to the album
 * folder under a name derived from the MD5 of a string. Callers using startWithBitmap must fill
 * MessageBitmapHolder first.
 */
package com.hikvision.hikconnect.sdk.picture

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.util.GenerateFilePath
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.MD5Util
import com.hikvision.hikconnect.sdk.util.StorageUtils
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import com.ys.universalimageloader.core.listener.ImageLoadingProgressListener
import java.io.File

/**
 * description：通用的大图预览页面
 * 传图片url或者AlarmLogInfo模型
 */
class CommonImagePreviewActivity : BaseActivity() {

    companion object {

        fun start(mContext: Context, url: String?) {
            val intent = Intent(mContext, CommonImagePreviewActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_URL", url)
            mContext.startActivity(intent)
        }


        /**
         * Only a flag is passed here; the image itself goes through MessageBitmapHolder. The key
         * has no dot before EXTRA and must match the string read in onCreate character for
         * character.
         */
        fun startWithBitmap(context: Context) {
            val intent = Intent(context, CommonImagePreviewActivity::class.java)
            intent.putExtra("com.hikvision.hikconnectEXTRA_IMAGE_BITMAP", true)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until an image is available; saveImage refuses to save while it is null.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_image_preview)

        // A missing URL extra becomes an empty string, so it fails the isNotBlank test and falls
        // through to the other sources.
        val imageUrl = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_URL") ?: ""
        val alarmLogInfo = intent.getParcelableExtra<AlarmLogInfo>("com.hikvision.hikconnect.EXTRA_ALARM_INFO")
        val isShowBitmap = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_IMAGE_BITMAP", false)

        // Precedence is URL, then alarm info, then bitmap. For example, an intent carrying both a
        // URL and alarm info loads only the URL.
        if (imageUrl.isNotBlank()) {
            loadImage(imageUrl)
        } else if (alarmLogInfo != null) {
            loadImage(alarmLogInfo)
        } else if (isShowBitmap) {
            val imageView = findViewById<ImageView>(R.id.iv_common_image_preview)
            val downloadView = findViewById<ImageView>(R.id.iv_common_image_preview_download)
            downloadView.visibility = View.VISIBLE
            // If the holder is empty, the view stays blank and a later save shows the failure
            // toast.
            bitmap = MessageBitmapHolder.bitmap
            imageView.setImageBitmap(bitmap)
        }

        Platform.isDebugBuild()

        // The download icon is shown for every path, even before a load finishes, so saveImage
        // relies on its null check on bitmap.
        findViewById<ImageView>(R.id.iv_common_image_preview_download).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_common_image_preview_download).setOnClickListener {
            // For the alarm path the file name comes from the alarm image URL; for the bitmap path
            // it comes from the current time.
            saveImage(imageUrl.takeIf { it.isNotBlank() }
                    ?: alarmLogInfo?.imageUrl?.takeIf { it.isNotBlank() }
                    ?: System.currentTimeMillis().toString())
        }
        findViewById<ImageView>(R.id.iv_back_common_img_preview).setOnClickListener {
            onBackPressed()
        }
    }


    /**
     * 加载图片
     * @param imageData 图片数据可以为string也可以为AlarmLogInfo
     */
    private fun loadImage(imageData: Any) {

        // This val is assigned exactly once in each branch of the if expression below, which
        // Kotlin accepts as a definite assignment.
        val imageUrl: String
        // A String gets plain caching options. An alarm gets decryption when isConfirmed is true,
        // a DecryptFileInfo for the downloader, and its own placeholder for a failed decrypt.
        val options = if (imageData is String) {
            imageUrl = imageData
            DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(R.drawable.message_detail_load_failed)
                    .showImageOnFail(R.drawable.message_detail_load_failed)
                    .showImageForEmptyUri(R.drawable.message_detail_load_failed)
                    .showImageOnFail(R.drawable.message_detail_load_failed)
                    .build()
        } else {
            // Any non-String argument is cast to AlarmLogInfo, so callers may pass only these two
            // types; any other type throws ClassCastException.
            imageUrl = (imageData as AlarmLogInfo).imageUrl
            DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .needDecrypt(imageData.isConfirmed)
                    .showImageForEmptyUri(R.drawable.message_detail_load_failed)
                    .showImageOnFail(R.drawable.message_detail_load_failed)
                    .showImageOnDecryptFail(R.drawable.message_detail_encrypted)
                    .extraForDownloader(DecryptFileInfo(imageData.deviceName, imageData.imageUrl))
                    .build()
        }
        val imageView = findViewById<ImageView>(R.id.iv_common_image_preview)
        // ImageLoader reports through these callbacks. The progress layout is shown on start and
        // hidden on failure, completion and cancellation alike.
        ImageLoader.getInstance()
                .displayImage(
                        imageUrl,
                        imageView,
                        options,
                        object : ImageLoadingListener {
                            override fun onLoadingStarted(imageUri: String, view: View) {
                                findViewById<LinearLayout>(R.id.iv_common_image_preview_progress).visibility = View.VISIBLE
                            }

                            override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                                LogUtil.e("ImageDetailActivity", "onLoadingFailed()")
                                findViewById<LinearLayout>(R.id.iv_common_image_preview_progress).visibility = View.GONE
                            }

                            // Only a successful load fills bitmap, so after a failed or cancelled
                            // load a save attempt shows the failure toast.
                            override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                                bitmap = loadedImage
                                findViewById<LinearLayout>(R.id.iv_common_image_preview_progress).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_common_image_preview_download).visibility = View.VISIBLE
                            }

                            override fun onLoadingCancelled(imageUri: String, view: View) {
                                findViewById<LinearLayout>(R.id.iv_common_image_preview_progress).visibility = View.GONE
                            }
                        },
                        object : ImageLoadingProgressListener {
                            // Intentionally empty, because no progress value is displayed.
                            override fun onProgressUpdate(imageUri: String?, view: View?, current: Int, total: Int) {
                                // do nothing
                            }
                        })
    }

    /**
     * The checks run in order (mounted storage, a non-null bitmap, enough free space), and each
     * one stops with its own toast.
     */
    private fun saveImage(imageDetailUrl: String) {
        if (!StorageUtils.isExternalStorageMounted()) {
            showToast(R.string.remoteplayback_SDCard_disable_use)
            return
        }
        if (bitmap == null) {
            showToast(R.string.fail_save_by_encrypt)
            return
        }
        val spaceSize = StorageUtils.getAvailableSpace()
        // The limit is 10 * 1024 * 1024 = 10,485,760, in whatever unit getAvailableSpace returns.
        if (spaceSize < 10 * 1024 * 1024) {
            showToast(R.string.remoteplayback_capture_fail_for_memory)
            return
        }
        // The same URL always gives the same MD5 name, so saving one URL twice targets the same
        // path, while the time-based fallback gives a new name on each save.
        val md5Title: String = MD5Util.getMd5(imageDetailUrl)
        val albumPath: String = CommonVariables.newAlbumFolderPath.nonNullValue
        val imageStorePath: String = GenerateFilePath.generateFilePath(albumPath, "", md5Title)
        // If no thumbnail path can be derived, the method returns without any toast.
        val originalStorePath = GenerateFilePath.generateThumbnailPath(imageStorePath) ?: return
        val imagePath = "$imageStorePath.jpg"
        val originalPath = "$originalStorePath.jpg"
        // The bitmap is written to the main path and the thumbnail path, each with .jpg appended.
        val result: Boolean = GenerateFilePath.saveBitmap(bitmap, imagePath, originalPath)
        // A failed save shows no message. On success, only the main file is passed to the media
        // scanner.
        if (result) {
            showToast(R.string.save_success)
            GenerateFilePath.notifyMediaScanner(this, File(imagePath))
        }
    }


}
