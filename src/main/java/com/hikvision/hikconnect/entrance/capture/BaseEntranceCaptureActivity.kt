/*
 * Takes a captured Bitmap, shrinks it and sends it as a JPEG body in a digest-authenticated UPLOAD
 * request to a device address passed in the launching intent. onCreate must run first, because it
 * fills the host, port, credentials, body and url that both upload paths read. uploadBitmap
 * reports the outcome to DoorGuardReactService, while reportNvrBitmap uses the V2 request and
 * reports to DvrFaceReactService, passing the returned XML when it holds a PID. Both show a
 * waiting dialog first, then dismiss it and finish the activity when a value or an error arrives.
 */
package com.hikvision.hikconnect.entrance.capture

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.google.common.base.Optional
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.reactnative.DoorGuardReactService
import com.hikvision.hikconnect.sdk.arouter.reactnative.DvrFaceReactService
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.specialauth.AbstractAuthFactory
import com.hikvision.hikconnect.sdk.util.BitmapUtils
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.StorageUtils
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.XmlUtils
import io.reactivex.observers.DefaultObserver
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

open class BaseEntranceCaptureActivity : BaseActivity() {
    private var httpIp: String = ""
    private var httpPort: Int = 80
    private var userName: String = ""
    private var password: String = ""
    private var body: String = ""
    /**
     * Internal and mutable, so code in the same module, such as a subclass, can read or replace
     * the request path after onCreate sets it.
     */
    internal var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each string extra is assigned to a non-null property, so a missing extra throws when the
        // screen is created; only the port has a fallback, 80.
        httpIp = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_HTTP_IP")
        httpPort = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_HTTP_PORT", 80)
        userName = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_USER_NAME")
        password = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_PASSWORD")
        body = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_BODY")
        url = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_URL")
    }

    /**
     * Steps: encode at quality 100, or at 80 when that exceeds 200 KB; read only the dimensions;
     * decode again with a sample size; then pass the result to compressToSizeLimit. Returns null
     * when the sampled decode fails.
     */
    private fun compressBitmap(image: Bitmap): Bitmap? {
        val os = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, os)
        if (os.toByteArray().size / 1024 > 200) {
            os.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 80, os)
        }

        val isBm = ByteArrayInputStream(os.toByteArray())
        val newOpts = BitmapFactory.Options()
        newOpts.inJustDecodeBounds = true
        BitmapFactory.decodeStream(isBm, null, newOpts)

        // Downsample so the longer side fits within 480 x 800
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight
        var be = 1
        val ww = 480f
        val hh = 800f
        // Example: 1920 x 1080 is landscape and wider than 480, so be = 1920 / 480 = 4. A square
        // image matches neither branch and keeps be = 1, and the division truncates, so 900 x 600
        // also gives be = 1.
        if (w > h && w > ww) {
            be = (newOpts.outWidth / ww).toInt()
        } else if (w < h && h > hh) {
            be = (newOpts.outHeight / hh).toInt()
        }
        if (be <= 0) {
            be = 1
        }
        newOpts.inSampleSize = be
        // The bounds pass consumed the stream; reset moves it back to the start so the second
        // decode reads the whole JPEG.
        isBm.reset()
        val bitmap = BitmapFactory.decodeStream(isBm, null, newOpts) ?: return null
        return compressToSizeLimit(bitmap, newOpts)
    }

    /**
     * Re-encodes at quality 100 into a new buffer, and a null bitmap gives an empty array. Closing
     * a ByteArrayOutputStream keeps its contents, so toByteArray still works afterwards.
     */
    private fun bitmapToJpegBytes(bitmap: Bitmap?): ByteArray? {
        val baos = ByteArrayOutputStream()
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        try {
            baos.flush()
            baos.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return baos.toByteArray()
    }

    protected fun uploadBitmap(bitmap: Bitmap) {
        showWaitingDialog()
        val compressedBitmap = compressBitmap(bitmap)
        AbstractAuthFactory.fetchWithDigestAuth(httpIp, httpPort, url, userName, password, body, "UPLOAD", bitmapToJpegBytes(compressedBitmap))
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                        ARouter.getInstance().navigation(DoorGuardReactService::class.java).captureComplete(1)
                        dismissWaitingDialog()
                        finish()
                    }

                    override fun onNext(o: Any) {
                        ARouter.getInstance().navigation(DoorGuardReactService::class.java).captureComplete(0)
                        dismissWaitingDialog()
                        finish()
                    }

                })
    }

    protected fun reportNvrBitmap(bitmap: Bitmap) {
        showWaitingDialog()
        val compressBitmap = compressBitmap(bitmap)
        // The shrunk bitmap is encoded once before the request and is also written to a file under
        // the storage root.
        val returnByte = bitmapToJpegBytes(compressBitmap)
        BitmapUtils.saveBitmap(compressBitmap, StorageUtils.getRootDirectory()+"/test111.jpg")
        AbstractAuthFactory.fetchWithDigestAuthV2(httpIp, httpPort, url, userName, password, body, "UPLOAD", returnByte)
                .compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Any>() {
                    override fun onNext(o: Any) {
                        // The V2 response value is cast to a Guava Optional whose contents, when
                        // present, are the XML text.
                        val str = o as Optional<*>
                        val srt : String? = str.orNull() as String?
                        LogUtil.e("reportNvrBitmap","onNext---"+srt)
                        val pid = XmlUtils.getTagValue(srt, "PID")
                        LogUtil.e("reportNvrBitmap","onNext---PID="+pid)
                        // An empty or missing PID is reported as failure (code 1, empty text);
                        // otherwise code 0 is sent with the whole response.
                        if(TextUtils.isEmpty(pid)){
                            ARouter.getInstance().navigation(DvrFaceReactService::class.java).captureComplete(1,0,"")
                        }else{
                            ARouter.getInstance().navigation(DvrFaceReactService::class.java).captureComplete(0,0,srt?:"")
                        }
                        dismissWaitingDialog()
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        LogUtil.e("reportNvrBitmap","onError---}")
                        ARouter.getInstance().navigation(DvrFaceReactService::class.java).captureComplete(1, 0, "")
                        dismissWaitingDialog()
                        finish()
                    }

                    override fun onComplete() {

                    }
                })
    }

    companion object {

        // Lowers the JPEG quality step by step until the data is no larger than 100 KB
        private fun compressToSizeLimit(image: Bitmap, newOpts: BitmapFactory.Options): Bitmap? {
            val os = ByteArrayOutputStream()
            image.compress(Bitmap.CompressFormat.JPEG, 100, os)
            var options = 90
            // Quality steps through 90, 80, ... 0, and the loop ends at 100 KB or below, or after
            // quality 0 has been tried. Because of integer division, 103,423 bytes still counts as
            // 100 KB: 103,423 / 1024 = 100.
            while (os.toByteArray().size / 1024 > 100 && options >= 0) {
                os.reset()
                image.compress(Bitmap.CompressFormat.JPEG, options, os)
                options -= 10
            }
            val isBm = ByteArrayInputStream(os.toByteArray())
            // The bitmap is already shrunk, so the caller's options are decoded without sampling
            // again.
            newOpts.inSampleSize = 1
            return BitmapFactory.decodeStream(isBm, null, newOpts)
        }
    }
}
