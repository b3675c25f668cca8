/*
 * Loads an event message's two images, composites them into one bitmap for the current view
 * holder, and wakes a sleeping solar IPC through the device API. loadSpecialImage resets
 * loadedBitmaps and both load states, then starts two image loads. Their listeners write their
 * slot and state back into this presenter and call updateSpecialImageView, which draws only once
 * neither state is still 0. solarIPCOperate schedules a SolarIpcPollTask on a shared timer. Once a
 * status reply has result code 0, doOperateSolarIPC sends the cancel-sleep request and reports
 * success or failure to the view.
 */
package com.hikvision.hikconnect.msg.detail.event

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailOpenView
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfo
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.TransmissionResp
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.ys.universalimageloader.core.DisplayImageOptions
import com.ys.universalimageloader.core.ImageLoader
import com.ys.universalimageloader.core.assist.FailReason
import com.ys.universalimageloader.core.download.DecryptFileInfo
import com.ys.universalimageloader.core.listener.ImageLoadingListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

class MessageDetailPresenter {

    /**
     * Poll task last scheduled by solarIPCOperate; it is cancelled when a new operation starts,
     * and the task cancels it itself on success or once its tries run out.
     */
    var timerTask: TimerTask? = null

    private val imageLoader: ImageLoader

    /**
     * Internal so the companion's doOperateSolarIPC and SolarIpcStatusCallable can send ISAPI
     * requests through it.
     */
    internal val deviceApi: DeviceApi

    // Load state of the main image: 0 loading, 1 loaded, 2 failed
    @Volatile
    internal var mainLoadState = -1

    /**
     * Slot 0 holds the main image and slot 1 the second image; loadSpecialImage clears both, the
     * two listeners fill them, and updateSpecialImageView reads them.
     */
    internal val loadedBitmaps: Array<Bitmap?>

    // Load state of the relative image: 0 loading, 1 loaded, 2 failed
    @Volatile
    internal var relativeLoadState = -1

    /**
     * Holder that receives the composite; it is lateinit, so loadSpecialImage must run before any
     * listener calls updateSpecialImageView, otherwise the access throws
     * UninitializedPropertyAccessException.
     */
    @Volatile
    internal lateinit var currentViewHolder: EventDetailOpenView.ImageAdapter.ViewHolder

    /**
     * Gets every outcome of this presenter: loading, operate success or failure, and image
     * complete or failed callbacks.
     */
    internal val view: IMessageDetailView

    companion object {
        /**
         * Log tag shared with both image listeners.
         */
        var logTag = "MessageDetailPresenter"

        // The solar IPC status is polled every 3 s, at most 10 times, before the wake-up is given
        // up.
        private const val SOLAR_POLL_TIMES = 10
        private const val SOLAR_POLL_PERIOD = 3000L

        // One shared timer thread runs every solar IPC poll task.
        private val solarPollTimer = Timer(true)

        /**
         * Sends the cancel-sleep PUT to the named device on an io thread and reports on the main
         * thread. Success needs a non-null data field and result code 0; any other reply, or an
         * error thrown by the request, shows failure.
         */
        internal fun doOperateSolarIPC(presenter: MessageDetailPresenter, name: String) {
            val observable = Observable.fromCallable { presenter.deviceApi.isapi(name, 19713, "PUT /ISAPI/System/consumptionMode/cancelSleep?format=json\r\n").execute() }
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<TransmissionResp>() {
                override fun onNext(resp: TransmissionResp) {
                    if (resp.data != null && resp.resultCode == 0) {
                        presenter.view.showOperateSuccess()
                    } else {
                        presenter.view.showOperateFail()
                    }
                }

                override fun onError(e: Throwable) {
                    presenter.view.showOperateFail()
                }

                // onNext has already reported the outcome, so completion has nothing left to do.
                override fun onComplete() {
                }
            })
        }
    }

    /**
     * Takes the ImageLoader singleton, builds a DeviceApi from the domain Retrofit instance and
     * gives loadedBitmaps its two empty slots.
     */
    constructor(messageDetailView: IMessageDetailView) {
        imageLoader = ImageLoader.getInstance()!!
        deviceApi = RetrofitFactory.getDomainRetrofit().create(DeviceApi::class.java)
        loadedBitmaps = arrayOfNulls(2)
        view = messageDetailView
    }

    /**
     * Both image listeners call this after their load settles. If exactly one state is still 0 it
     * does nothing, so only the later callback draws. If the main image failed, it shows the
     * encrypted drawable for a decrypt-code error and the failed drawable otherwise, then tells
     * the view. If the main image loaded, it composites according to code and hands the result to
     * the holder and the view.
     */
    fun updateSpecialImageView(bitmaps: Array<Bitmap?>, info: AlarmLogInfo, reason: FailReason?, code: String) {
        if (mainLoadState == 0 && relativeLoadState == 0) {
            currentViewHolder.imageView.setImageResource(R.drawable.message_detail_load_failed)
        } else if (mainLoadState != 0 && relativeLoadState != 0) {
            if (mainLoadState != 1) {
                if (reason != null && reason.type == FailReason.FailType.DECRYPT_CODE_ERROR) {
                    currentViewHolder.imageView.setImageResource(R.drawable.message_detail_encrypted)
                } else {
                    currentViewHolder.imageView.setImageResource(R.drawable.message_detail_load_failed)
                }

                view.onImageLoadFailed(reason, currentViewHolder.imageView, info, currentViewHolder)
            } else {
                var showBitmap: Bitmap? = null
                // For code 1008 the second image is scaled to 30% of the main width and 21% of its
                // height and pasted at the top right of a copy; a 1920x1080 main image gets a
                // 576x226 inset drawn at x = 1344, y = 0.
                if (code == "1008") {
                    showBitmap = bitmaps[0]
                    val plateBitmap = bitmaps[1]
                    // A missing main bitmap falls back to a bundled drawable; a missing second
                    // bitmap leaves the main image shown unchanged.
                    if (showBitmap == null) {
                        showBitmap = BitmapFactory.decodeResource(view.getContext().resources, R.drawable.mesage_details_callhelp)
                    } else if (plateBitmap != null) {
                        val platScaleBitmap = Bitmap.createScaledBitmap(plateBitmap, (showBitmap.width * 0.3).toInt(), (showBitmap.height * 0.21).toInt(), true)
                        val bitmap = Bitmap.createBitmap(showBitmap.width, showBitmap.height, showBitmap.config)
                        val canvas = Canvas(bitmap)
                        canvas.drawBitmap(showBitmap, Matrix(), null as Paint?)
                        canvas.drawBitmap(platScaleBitmap, (showBitmap.width - platScaleBitmap.width).toFloat(), 0.0f, null as Paint?)
                        showBitmap = bitmap
                    }
                } else if (code == "10" || code == "1010") {
                    // '|'-separated: [2] similarity in per mille, [3]/[4] face left/top, [5]/[6] face height/width, in thousandths of the image
                    val infoParts = info.attrString.split("|")
                    // With fewer than seven fields no compositing happens and showBitmap stays
                    // null when it reaches the view; the same holds for any code other than 1008,
                    // 10 and 1010.
                    if (infoParts.size >= 7) {
                        showBitmap = bitmaps[0]
                        val faceBitmap = bitmaps[1]
                        // Thousandths become fractions: "250" gives 0.25, so a face left value of
                        // 250 on a 1920-wide image starts at x = 480.
                        val heightRatio = infoParts[5].toFloat() / 1000.0f
                        val widthRatio = infoParts[6].toFloat() / 1000.0f
                        val leftRatio = infoParts[3].toFloat() / 1000.0f
                        val topRatio = infoParts[4].toFloat() / 1000.0f
                        // Per mille to whole percent, rounded: "873" gives 87.3, which is shown as
                        // 87%.
                        val similarity = (infoParts[2].toFloat() / 10.0f).roundToInt()
                        if (showBitmap == null) {
                            showBitmap = BitmapFactory.decodeResource(view.getContext().resources, R.drawable.mesage_details_callhelp)
                        } else if (faceBitmap != null) {
                            val faceWidth = showBitmap.width * widthRatio
                            val faceHeight = showBitmap.height * heightRatio
                            val faceLeft = showBitmap.width * leftRatio
                            val faceTop = showBitmap.height * topRatio
                            val bitmap = Bitmap.createBitmap(showBitmap.width, showBitmap.height, showBitmap.config)
                            val canvas = Canvas(bitmap)
                            canvas.drawBitmap(showBitmap, Matrix(), null as Paint?)
                            // Both sides of the snapshot come from the main width, 24% wide and
                            // 1.2 times that tall; on a 1920-wide image this gives 460x552.
                            val faceScaleBitmap = Bitmap.createScaledBitmap(faceBitmap, (showBitmap.width * 0.24).toInt(), (showBitmap.width * 0.24 * 1.2).toInt(), true)
                            val halfFaceWidth = faceWidth / 2.0f

                            // Put the face snapshot on the side away from the detected face
                            if (faceLeft + halfFaceWidth < showBitmap.width / 2) {
                                // The face centre (left plus half its width) lies in the left half
                                // here, with the half width taken by integer division, so the
                                // snapshot goes flush against the right edge.
                                canvas.drawBitmap(faceScaleBitmap, (showBitmap.width - faceScaleBitmap.width).toFloat(), 0.0f, null as Paint?)
                            } else {
                                canvas.drawBitmap(faceScaleBitmap, 0.0f, 0.0f, null as Paint?)
                            }

                            // A 2 px outline around the detected face region, in colour c3.
                            val framePaint = Paint()
                            framePaint.style = Paint.Style.STROKE
                            framePaint.strokeWidth = 2.0f
                            framePaint.color = view.getContext().resources.getColor(R.color.c3)
                            // A box edge within 1 px of the top or left border is moved in by 2 px
                            // so the stroke is not clipped.
                            val left = if (faceLeft <= 1.0f) faceLeft + 2.0f else faceLeft
                            val top = if (faceTop <= 1.0f) faceTop + 2.0f else faceTop

                            var right = faceWidth + faceLeft
                            if (right >= 999.0f) {
                                right -= 2.0f
                            }

                            var bottom = faceTop + faceHeight
                            if (bottom >= 999.0f) {
                                bottom -= 2.0f
                            }

                            canvas.drawRect(left, top, right, bottom, framePaint)
                            // A 4 px stroke draws 16 px corner brackets just inside each corner of
                            // the box, one horizontal and one vertical line per corner.
                            val cornerPaint = Paint()
                            cornerPaint.strokeWidth = 4.0f
                            cornerPaint.color = view.getContext().resources.getColor(R.color.c3)
                            val innerLeft = left + 1.0f
                            val innerTop = top + 1.0f
                            val cornerRight = left + 16.0f
                            canvas.drawLine(innerLeft, innerTop, cornerRight, innerTop, cornerPaint)
                            val cornerBottom = top + 16.0f
                            canvas.drawLine(innerLeft, innerTop, innerLeft, cornerBottom, cornerPaint)
                            val innerBottom = bottom - 1.0f
                            val cornerTop = bottom - 16.0f
                            canvas.drawLine(innerLeft, innerBottom, innerLeft, cornerTop, cornerPaint)
                            canvas.drawLine(innerLeft, innerBottom, cornerRight, innerBottom, cornerPaint)
                            val innerRight = right - 1.0f
                            val cornerLeft = right - 16.0f
                            val rightTop = top + 1.0f
                            canvas.drawLine(innerRight, rightTop, cornerLeft, innerTop, cornerPaint)
                            canvas.drawLine(innerRight, rightTop, innerRight, cornerBottom, cornerPaint)
                            canvas.drawLine(innerRight, innerBottom, innerRight, cornerTop, cornerPaint)
                            canvas.drawLine(innerRight, innerBottom, cornerLeft, innerBottom, cornerPaint)
                            // The red similarity badge sits 3 px inside the box's top-left corner.
                            // It is 100 px wide, or half the face width when that is under 100,
                            // and the text scales to match. Its height is width / 5 * 3 in integer
                            // math, so 100 gives 60, and a half width of 45 gives 27 with text
                            // size 17.1.
                            val labelPaint = Paint()
                            labelPaint.color = view.getContext().resources.getColor(R.color.face_image_red)
                            var labelWidth = 100
                            val textScale: Float
                            if (halfFaceWidth < 100.0f) {
                                labelWidth = halfFaceWidth.toInt()
                                textScale = labelWidth / 100.0f
                            } else {
                                textScale = 1.0f
                            }
                            val labelHeight = labelWidth / 5 * 3
                            val labelLeft = 3.0f + faceLeft
                            val labelTop = 3.0f + faceTop
                            canvas.drawRect(labelLeft, labelTop, labelLeft + labelWidth, labelTop + labelHeight, labelPaint)
                            val textPaint = Paint()
                            textPaint.textSize = textScale * 38.0f
                            textPaint.color = view.getContext().resources.getColor(R.color.white)
                            val text = "" + similarity + "%"
                            val textBounds = Rect()
                            textPaint.getTextBounds(text, 0, text.length, textBounds)
                            val textHeight = textBounds.height()
                            val textWidth = textBounds.width()
                            // Centres the percentage in the badge using its measured text bounds;
                            // the integer halving can shift it by up to a pixel.
                            canvas.drawText(text, labelLeft + (labelWidth / 2 - textWidth / 2), labelTop + (labelHeight / 2 + textHeight / 2), textPaint)
                            showBitmap = bitmap
                        }
                    }
                }

                // Whatever the branches above left in showBitmap, including null, goes to the
                // holder and then to the view.
                currentViewHolder.imageView.setImageBitmap(showBitmap)
                view.onImageLoadComplete("loadSpecialImageCompleteFlag", showBitmap, info, currentViewHolder, currentViewHolder.imageView)
            }

        }
    }

    /**
     * Wakes a sleeping solar IPC: polls its consumption mode until it answers, then sends the
     * cancel-sleep request (SolarIpcPollTask); the view shows loading until the result.
     */
    fun solarIPCOperate(alarm: AlarmLogInfoEx) {
        // Loading is shown first, and any earlier poll task of this presenter is cancelled before
        // a new one is scheduled.
        view.showLoading()
        timerTask?.cancel()
        // The counter is shared by reference with the task, which decrements it each tick and
        // reads it in response callbacks to spot the last try.
        val counter = Ref.IntRef()
        counter.element = SOLAR_POLL_TIMES
        // fromCallable is cold, so every subscription the task makes sends a fresh status request.
        val observable = Observable.fromCallable(SolarIpcStatusCallable(this, alarm))
        val task = SolarIpcPollTask(this, counter, observable, alarm)
        timerTask = task
        // The first poll runs at once, then every SOLAR_POLL_PERIOD ms on the shared daemon timer
        // thread.
        solarPollTimer.schedule(task, 0, SOLAR_POLL_PERIOD)
    }

    /**
     * Loads the two images of a special message (main picture and its plate or face snapshot);
     * updateSpecialImageView composites them into the holder once both loads have settled.
     */
    fun loadSpecialImage(alarm: AlarmLogInfoEx, code: String, holder: EventDetailOpenView.ImageAdapter.ViewHolder) {
        // Slots and states are reset before either load starts, so bitmaps from an earlier message
        // are never composited and updateSpecialImageView waits for both new results.
        currentViewHolder = holder
        loadedBitmaps[0] = null
        loadedBitmaps[1] = null
        mainLoadState = 0
        relativeLoadState = 0
        // Caches in memory and on disk, decrypts only when alarm.isConfirmed is true, and shows
        // the failed or encrypted drawable for an empty URL, a failure or a decrypt failure.
        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).needDecrypt(alarm.isConfirmed).showImageForEmptyUri(R.drawable.message_detail_load_failed).showImageOnFail(R.drawable.message_detail_load_failed).showImageOnDecryptFail(R.drawable.message_detail_encrypted).extraForDownloader(DecryptFileInfo(alarm.deviceName, alarm.imageUrl)).build()
        // The main image comes from imageUrl; the second image comes from the alarm's title
        // through loadAlarmImage.
        imageLoader.loadImage(alarm.imageUrl, options, SpecialImageMainListener(this, alarm, code, holder))
        loadAlarmImage(alarm, SpecialImageRelativeListener(this, alarm, code, holder))
    }

    /**
     * Loads the URL held in alarm.title with the same caching and decryption settings and reports
     * to the given listener.
     */
    fun loadAlarmImage(alarm: AlarmLogInfoEx, listener: ImageLoadingListener) {
        val picUrl = alarm.title
        val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).needDecrypt(alarm.isConfirmed).showImageForEmptyUri(R.drawable.message_detail_load_failed).showImageOnFail(R.drawable.message_detail_load_failed).showImageOnDecryptFail(R.drawable.message_detail_encrypted).extraForDownloader(DecryptFileInfo(alarm.deviceName, alarm.imageUrl)).build()
        imageLoader.loadImage(picUrl, options, listener)
    }
}
