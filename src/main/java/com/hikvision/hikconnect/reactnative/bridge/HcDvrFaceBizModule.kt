/*
 * Bridges React Native calls to local device work for face pictures: digest-auth HTTP requests, a
 * login check through the device SDK, an encrypted key kept in CommonVariables, screens opened
 * through routed services, photo uploads and image downloads to a disk cache. Most methods resolve
 * their promise with a map whose "code" is 0 on success and 1 on failure, and never reject it.
 * Network and SDK work is built as an Observable, composed with Utils.ioMainTransformer and
 * answered from the observer. Photo uploads take a different route: upLoadImageFromPhoto prepares
 * one upload Observable per file, and reportNvrBitmap merges them and hands the accepted responses
 * to DvrFaceReactService instead of a promise.
 */
package com.hikvision.hikconnect.reactnative.bridge

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.google.common.base.Optional
import com.google.common.base.Splitter
import com.hikvision.changeskin.utils.ByteUtil
import com.hikvision.hikconnect.reactnative.R
import com.hikvision.hikconnect.reactnative.common.KeyStoreCryptographic
import com.hikvision.hikconnect.reactnative.common.withInt
import com.hikvision.hikconnect.reactnative.common.withString
import com.hikvision.hikconnect.sdk.arouter.EntranceGuardService
import com.hikvision.hikconnect.sdk.arouter.reactnative.DvrFaceReactService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.specialauth.AbstractAuthFactory
import com.hikvision.hikconnect.sdk.util.BitmapUtilPro
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.XmlUtils
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30
import io.reactivex.Observable
import io.reactivex.observers.DefaultObserver
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * 本地服务  人脸相关 桥接
 */

class HcDvrFaceBizModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        /**
         * Log tag used by the upload and download paths; reportNvrBitmap logs under its own
         * literal tag instead.
         */
        const val TAG = "HcDvrFaceBizModule"
        var i = 0
    }

    @ReactMethod
    fun abstractAuthRequest(ip: String, port: Int, url: String, username: String, password: String, body: String?, method: String, promise: Promise) {
        // No payload bytes are sent, so only the string body and method shape the request.
        AbstractAuthFactory.fetchWithDigestAuthV2(ip, port, url, username, password, body, method, null)
                .compose(Utils.ioMainTransformer<Optional<String>>())
                .subscribe(object : DefaultObserver<Optional<String>>() {
                    override fun onNext(t: Optional<String>) {
                        // An absent response still resolves code 0, with an empty body, so JS can
                        // tell a successful empty reply from a failure.
                        val resultBody = if (t.isPresent) t.get() else ""
                        promise.resolve(Arguments.createMap().withInt("code", 0).withString("body", resultBody))
                    }

                    override fun onError(e: Throwable) {
                        // Every error, of any type, resolves code 1 with no body and no error
                        // detail.
                        promise.resolve(Arguments.createMap().withInt("code", 1))
                    }

                    override fun onComplete() {

                    }
                })
    }

    @ReactMethod
    fun loginDevice(ip: String, port: Int, username: String, password: String, promise: Promise) {

        // defer runs the SDK login only when the chain is subscribed. A negative handle throws
        // BaseException carrying the SDK's last error code. A successful login is logged out at
        // once, so the call only checks that the credentials work and keeps no session.
        Observable.defer {
            val tmpInfo = NET_DVR_DEVICEINFO_V30()
            val sid = AppManager.getInstance().netSDK.NET_DVR_Login_V30(ip, port, username, password, tmpInfo)
            if (sid < 0) {
                val errorCode = AppManager.getInstance().netSDK.NET_DVR_GetLastError()
                throw BaseException(errorCode)
            }
            AppManager.getInstance().netSDK.NET_DVR_Logout_V30(sid)
            Observable.just(sid)
        }.compose(Utils.ioMainTransformer())
                .subscribe(object : DefaultObserver<Int>() {
                    override fun onNext(t: Int) {
                        // Negative handles throw before Observable.just, so onNext receives only
                        // handles of zero or more.
                        val map = if (t >= 0) {
                            Arguments.createMap().withInt("code", 0).withString("des", "")
                        } else {
                            Arguments.createMap().withInt("code", 1).withString("des", "")
                        }
                        promise.resolve(map)
                    }

                    override fun onError(e: Throwable) {
                        if (e is BaseException) {
                            // For error codes 1 and 153 the map carries errorCode and an empty
                            // des. Any other BaseException code, and any other exception, gives
                            // the localized failure text in des and no errorCode.
                            when (e.getErrorCode()) {
                                1 -> {
                                    val map = Arguments.createMap().withInt("code", 1).withInt("errorCode", 1).withString("des", "")
                                    promise.resolve(map)
                                }
                                153 -> {
                                    reactContext.getResources().getString(R.string.hc_public_operational_fail)
                                    val map = Arguments.createMap().withInt("code", 1).withInt("errorCode", 153).withString("des", "")
                                    promise.resolve(map)
                                }
                                else -> {
                                    val errorMessage = reactContext.getResources().getString(R.string.hc_public_operational_fail)
                                    val map = Arguments.createMap().withInt("code", 1).withString("des", errorMessage)
                                    promise.resolve(map)
                                }
                            }
                        } else {
                            val errorMessage = reactContext.getResources().getString(R.string.hc_public_operational_fail)
                            val map = Arguments.createMap().withInt("code", 1).withString("des", errorMessage)
                            promise.resolve(map)
                        }
                    }

                    override fun onComplete() {

                    }
                })
    }

    @ReactMethod
    fun getSecretKey(value: String, promise: Promise) {
        // The key is stored encrypted in CommonVariables.secretKey; setSecretKey writes it and
        // this method reverses that with the same KeyStoreCryptographic.
        val cryptographic = KeyStoreCryptographic(reactContext)
        val secretKey = CommonVariables.secretKey.get()
        // A null or empty stored value resolves code 1 with an empty body, without trying to
        // decrypt.
        if (secretKey.isNullOrEmpty()) {
            promise.resolve(Arguments.createMap().withInt("code", 1).withString("body", ""))
            return
        }

        val decrypt = cryptographic.decrypt(secretKey)
        promise.resolve(Arguments.createMap().withInt("code", 0).withString("body", decrypt))
    }

    @ReactMethod
    fun setSecretKey(value: String, promise: Promise) {
        val cryptographic = KeyStoreCryptographic(reactContext)
        // Only the encrypted form is stored, so getSecretKey must decrypt before returning it to
        // JS.
        val encrypt = cryptographic.encrypt(value)
        CommonVariables.secretKey.set(encrypt)
        promise.resolve(Arguments.createMap().withInt("code", 0))

    }

    /**
     * 拍照
     *
     * @param ip
     * @param port
     * @param url
     * @param username
     * @param password
     * @param body
     * @param promise
     */
    @ReactMethod
    fun goToCapture(ip: String, port: Int, url: String, username: String, password: String, body: String, name: String, promise: Promise) {
        // The connection arguments and the React context are passed to
        // EntranceGuardService.openDoorControl, obtained through ARouter; name and promise are not
        // passed on.
        ARouter.getInstance().navigation(EntranceGuardService::class.java).openDoorControl(ip, port, url, username, password, body, reactContext)
    }

    /**
     * 选择相册
     *
     * @param ip
     * @param port
     * @param url
     * @param username
     * @param password
     * @param body
     */
    @ReactMethod
    fun goToPhotoAlbum(ip: String, port: Int, url: String, username: String, password: String, body: String) {
        // The arguments and the React context are passed to EntranceGuardService.closeDoorControl,
        // obtained through ARouter.
        ARouter.getInstance().navigation(EntranceGuardService::class.java).closeDoorControl(ip, port, url, username, password, body, reactContext)
    }

    /**
     * 上传图片
     *
     * @param ip
     * @param port
     * @param url
     * @param username
     * @param password
     * @param body
     * @param fileName
     * @param promise
     */
    @ReactMethod
    fun upLoadImageFromPhoto(ip: String, port: Int, url: String, username: String, password: String, body: String, fileName: String, arr: ReadableArray, promise: Promise) {
        // Each entry of arr is read as a URI string. Decoding, rotation and compression run
        // synchronously in this call, while the uploads only start when reportNvrBitmap
        // subscribes. Results go to DvrFaceReactService, not to the promise.
        val list = arrayListOf<Observable<Optional<String>>>()
        val dataList = arr.toArrayList()
        dataList.forEach { path ->
            path as String
            LogUtil.info(TAG, path)
            val uri = Uri.parse(path)
            val filePath = uri.path
            val orgFile = File(filePath)
            // A missing file is logged and that path is skipped.
            if (!orgFile.exists()) {
                LogUtil.info(TAG, "$path not exists")
                return@forEach
            }
            val outputStream = ByteArrayOutputStream()
            val imageTemp = BitmapFactory.decodeFile(orgFile.absolutePath)
            // The pixels are rotated by the EXIF orientation because re-encoding with
            // Bitmap.compress writes no EXIF, which would otherwise leave the uploaded image
            // sideways.
            val degree: Int = BitmapUtilPro.getExifOrientation(orgFile.absolutePath)
            val rotateBitmap = BitmapUtilPro.rotateBitmap(imageTemp, degree)
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            // 超过200KB时降低质量重新压缩
            if (outputStream.toByteArray().size / 1024 > 200) {
                outputStream.reset()
                rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
            }
            val imageBuffer = outputStream.toByteArray()
            val compressed = ByteArrayInputStream(imageBuffer)

            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true //只解析图片边沿，获取宽高
            // This bounds-only pass reads the re-encoded JPEG and consumes the compressed stream.
            BitmapFactory.decodeStream(compressed, null, options)
            options.inJustDecodeBounds = false
            val widthRatio = options.outWidth
            val heightRatio = options.outHeight //取压缩后图片尺寸
            // Landscape 4000x3000 gives 4000/480 = 8.33, so 8. Portrait 3000x4000 gives 4000/800 =
            // 5. Square images, landscape widths up to 480 and portrait heights up to 800 all give
            // 1. The decoder may round the value down to a power of two.
            val widthRatio02 = if (widthRatio > heightRatio && widthRatio > 480f) (options.outWidth / 480f).toInt() else if (widthRatio < heightRatio && heightRatio > 800f) (options.outHeight / 800f).toInt() else 1
            // Keeps inSampleSize at 1 or more.
            options.inSampleSize = if (widthRatio02 > 0) widthRatio02 else 1 //计算inSampleSize值
            // A new stream over the same bytes is needed because the bounds pass already read the
            // first one.
            val sampledBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(outputStream.toByteArray()), null, options)
            val scaleBitmap = sampledBitmap?.let { BitmapUtilPro.scaleBitmap(it) }
            // The Observable is only stored here; the upload runs when the merged list is
            // subscribed.
            list.add(AbstractAuthFactory.fetchWithDigestAuthV2(ip, port, url, username, password, body, "UPLOAD", BitmapUtilPro.toBytes(scaleBitmap)))
        }
        // If every path was skipped the list is empty, and reportNvrBitmap reports status 1 with
        // no pictures.
        reportNvrBitmap(list)
    }

    /**
     * Merging subscribes to all uploads together and collects each response that has a PID. On
     * completion it reports status 1 with an empty list when none qualified, and status 2 with the
     * collected XML otherwise.
     */
    private fun reportNvrBitmap(list: ArrayList<Observable<Optional<String>>>) {
        val resultArray = arrayListOf<String>()
        Observable.merge(list).compose(Utils.ioMainTransformer<Optional<String>>()).subscribe(object : DefaultObserver<Optional<String>>() {
            override fun onComplete() {
                if (resultArray.isEmpty()) {
                    ARouter.getInstance().navigation(DvrFaceReactService::class.java).photoFacePictures(1, resultArray)
                } else {
                    ARouter.getInstance().navigation(DvrFaceReactService::class.java).photoFacePictures(2, resultArray)
                }
            }

            override fun onError(e: Throwable) {
                LogUtil.info("reportNvrBitmap", "onError---}")
                // On error, the responses collected so far are reported as on completion.
                onComplete()
            }

            override fun onNext(t: Optional<String>) {
                val xml = t.orNull()
                LogUtil.info("reportNvrBitmap", "onNext---${xml}")
                val PID = XmlUtils.getTagValue(xml, "PID")
                LogUtil.info("reportNvrBitmap", "onNext---PID=$PID")
                // Only responses with a non-empty PID tag are kept; the others are logged and
                // dropped.
                if (!TextUtils.isEmpty(PID)) {
                    resultArray.add(xml!!)
                }
            }
        })
    }

    /**
     * 从Url中获取参数
     *
     * @param url
     * @param name
     * @return
     */
    fun getParam(url: String, name: String): String {
        // Takes the text after the first "?", or the whole url when there is none, since indexOf
        // returns -1 and -1 + 1 = 0.
        var params: String = url
        params = params.substring(params.indexOf("?") + 1, params.length)
        // For "a?x=1&y=2" this gives {x=1, y=2}. Guava's splitter throws IllegalArgumentException
        // on a pair without "=" or on a repeated key.
        val split = Splitter.on("&").withKeyValueSeparator("=").split(params)
        // A name that is not in the query throws NullPointerException here; it never returns null
        // or an empty string.
        return split[name]!!
    }

    @ReactMethod
    fun downloadImageWithURL(url: String, username: String, password: String, promise: Promise) {
        LogUtil.info(TAG, "url:$url")
        // The image is fetched with digest auth and POST, then cached under appDirectory/FaceDVR.
        // The promise resolves code 0 with url and filePath, or code 1 on any failure.
        AbstractAuthFactory
                .fetchStreamWithDigestAuth("", url, username, password, "", "POST")
                .compose(Utils.ioMainTransformer<Optional<InputStream>>())
                .subscribe(object : DefaultObserver<Optional<InputStream>>() {
                    override fun onNext(t: Optional<InputStream>) {
                        LogUtil.debug(TAG, "AuthRequest onNext")
                        val input = if (t.isPresent) {
                            t.get()
                        } else {
                            null
                        }
                        // The file name comes from the MD5 of the url, so the same url always maps
                        // to the same cache file.
                        var fileName: String = hashKeyForDisk(url) + ".jpg"
                        LogUtil.debug(TAG, "AuthRequest fileName:$fileName")
                        val streamOutputFile = File(LocalInfo.getInstance().appDirectory + "/FaceDVR", fileName)
                        // Creates the FaceDVR directory on first use.
                        if (!streamOutputFile.parentFile.exists()) {
                            streamOutputFile.parentFile.mkdirs()
                        }

                        LogUtil.debug(TAG, "AuthRequest url:$url,filelength:${streamOutputFile.length()}")
                        // A file of 20 bytes or more is reused as it is, even though the stream
                        // has already been fetched. A shorter file is treated as incomplete and
                        // overwritten, because FileOutputStream truncates it.
                        if (!streamOutputFile.exists() || streamOutputFile.length() < 20) {
                            // The output stream is flushed and closed in the finally block.
                            val fos = FileOutputStream(streamOutputFile)
                            val buffer = ByteArray(1024)
                            var len: Int
                            var failed = false
                            try {
                                do {
                                    // An absent Optional leaves input null, so the non-null
                                    // assertion throws here; the catch handles it, the file is
                                    // removed and the call resolves with code 1.
                                    len = input!!.read(buffer)
                                    if (len != -1) {
                                        fos.write(buffer, 0, len)
                                    }
                                } while (len != -1)
                                input!!.close()
                                fos.flush()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                LogUtil.debug(TAG, "AuthRequest Exception$Unit")
                                e.printStackTrace()
                                input?.close()
                                fos.flush()
                                failed = true
                            } finally {
                                input?.close()
                                fos.flush()
                                fos.close()
                            }
                            if (failed) {
                                // The partial file is deleted because one of 20 bytes or more
                                // would be reused as valid by the size check on the next call.
                                streamOutputFile.delete()
                                promise.resolve(Arguments.createMap().withInt("code", 1))
                                return
                            }
                        }
                        val map = Arguments.createMap().withInt("code", 0).withString("url", url).withString("filePath", streamOutputFile.absolutePath)
                        LogUtil.debug(TAG, "AuthRequest url:$url,filePath:${streamOutputFile.absolutePath}")
                        promise.resolve(map)
                    }

                    override fun onComplete() {
                        LogUtil.debug(TAG, "AuthRequest onComplete")
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        LogUtil.debug(TAG, "AuthRequest onError:$Unit")
                        // Failures before any stream arrives also resolve code 1, without a file
                        // path.
                        promise.resolve(Arguments.createMap().withInt("code", 1))
                    }
                })
    }


    private fun hashKeyForDisk(key: String): String {
        val cacheKey: String
        // The key is the hex MD5 of the key's UTF-8 bytes. If MD5 is unavailable it falls back to
        // the decimal String.hashCode, which can collide between different urls.
        cacheKey = try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(key.toByteArray())
            ByteUtil.bytesToHexString(digest.digest())
        } catch (e: NoSuchAlgorithmException) {
            key.hashCode().toString()
        }
        return cacheKey
    }

    override fun getName(): String {
        // JS looks up this module under this name in NativeModules.
        return "FaceDVRBridge"
    }
}
