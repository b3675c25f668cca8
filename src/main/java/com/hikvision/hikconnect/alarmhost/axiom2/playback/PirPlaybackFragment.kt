/*
 * Shows a dialog that plays back an alarm video clip and keeps a JPEG still from it. Arguments
 * from newInstance are read in onCreate to build local file paths under a shared folder. When the
 * SurfaceView's surface is created, startPlayback plays the local file if it exists; otherwise it
 * downloads the file on an IO thread and starts playback again once the download succeeds. The
 * first frame shown triggers one background capture to the picture path, and the end-of-file
 * callback sets playEnded and shows the replay button. A player port is obtained for each playback
 * and released on replay, on surface loss and on dismiss.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom2.http.DownloadService
import com.hikvision.hikconnect.axiom2.base.BaseDialog
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_pir_playback.*

import org.MediaPlayer.PlayM4.Player

/**
 * A frameless BaseDialog whose views come from the synthetic imports for fragment_pir_playback.
 */
class PirPlaybackFragment : BaseDialog() {

    private val tag: String = PirPlaybackFragment::class.java.simpleName

    private var deviceId: String? = null

    private var alarmTime: String? = null

    private var url: String? = null

    /**
     * Set in onCreate and read by every playback, download and capture path, so none of these may
     * run before onCreate.
     */
    private lateinit var videoPath: String

    private lateinit var picturePath: String

    /**
     * Value 1 gives an .avi file name and any other value gives .mp4; value 2 also shows the
     * download button, which saves a still picture.
     */
    private var videoType: Int = 0

    /**
     * Reassigned on every startPlayback; releasePlayer acts on whichever port this holds at the
     * time.
     */
    private var playPort: Int = 0

    private var alarmLogId: String? = null

    /**
     * Stays true from the end of the file until the play button is tapped, so that startPlayback
     * does nothing when the surface is recreated after a clip has finished.
     */
    private var playEnded: Boolean = false

    /**
     * Kept so that onDestroyView can cancel a download that is still running.
     */
    private var downloadObserver: DisposableObserver<Boolean>? = null

    private val timeout = 10
    private val downloadService = RetrofitFactory.getRetrofit(timeout, RetrofitFactory.BaseUrlType.DEFAULT)
            .create(DownloadService::class.java)

    /**
     * Videos and pictures share this folder under the public Pictures directory, in a subfolder
     * named after the app.
     */
    private val pirVideoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + LocalInfo.getInstance().appName + File.separator + "pirvideo"

    companion object {
        /**
         * The bundle keys must match the ones read in onCreate; a null id or time still reaches
         * the file name as the text "null".
         */
        fun newInstance(deviceId: String?, alarmTime: String?, url: String?, alarmLogId: String, videoType: Int): PirPlaybackFragment {
            val fragment = PirPlaybackFragment()

            val bundle = Bundle()
            bundle.putString("device_id_key", deviceId)
            bundle.putString("alarm_time_key", alarmTime)
            bundle.putString("url_key", url)
            bundle.putString("alarm_log_id_key", alarmLogId)
            bundle.putInt("video_type_key", videoType)
            fragment.arguments = bundle

            return fragment
        }
    }

    private val playerLazy = lazy { Player.getInstance() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CommonDialog)
        deviceId = arguments?.getString("device_id_key")
        alarmTime = arguments?.getString("alarm_time_key")
        url = arguments?.getString("url_key")
        alarmLogId = arguments?.getString("alarm_log_id_key")
        // Falls back to 0 when there are no arguments, which selects the .mp4 name.
        videoType = arguments?.getInt("video_type_key") ?: 0
        // mkdirs creates the whole chain, so the later file creation has a parent folder.
        val pirVideoFolder = File(pirVideoDir)
        if (!pirVideoFolder.exists()) {
            pirVideoFolder.mkdirs()
        }
        // Colons and spaces are removed from the time, so id "a", device "d" and time "ab:cd ef"
        // give a base name of "a_d_abcdef".
        val filePrePath = pirVideoDir + File.separator + "${alarmLogId}_${deviceId}_${alarmTime?.replace(":", "")?.replace(" ", "")}"
        videoPath = if (videoType == 1) {
            "$filePrePath.avi"
        } else {
            "$filePrePath.mp4"
        }
        picturePath = "$filePrePath.jpg"

        // Publishes the folder in shared state so that other code can locate the saved files.
        CommonVariables.pirCamVideoPath.set(pirVideoDir)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setDimAmount(0.0f)
        // 设置返回键行为，当点击返回键是 Finish 掉 Activity
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // dismiss releases the player before the host activity finishes; returning true
                // consumes the back key.
                dismiss()
                activity?.finish()
                true
            } else {
                false
            }
        }
        return inflater.inflate(R.layout.fragment_pir_playback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Landscape fills the height with 40dp side margins; portrait uses a 64:36 shape, so a
        // screen 1080px wide gives a height of 1080*36/64 = 607px.
        if (context?.resources?.configuration?.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            (surface_view.layoutParams as RelativeLayout.LayoutParams).apply {
                height = RelativeLayout.LayoutParams.MATCH_PARENT
                marginStart = Utils.dpToPx(context, 40f).toInt()
                marginEnd = Utils.dpToPx(context, 40f).toInt()
            }.let {
                surface_view.layoutParams = it
            }
        } else {
            (surface_view.layoutParams as RelativeLayout.LayoutParams).apply {
                // 64 * 36
                height = Utils.getScreenWidth(context) * 36 / 64
            }.let {
                surface_view.layoutParams = it
            }
        }

        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The old port is released before starting again, so that startPlayback gets a fresh port
        // and reopens the file.
        iv_play.setOnClickListener {
            playEnded = false
            iv_play.visibility = View.GONE
            releasePlayer()
            startPlayback()
        }

        // The error icon doubles as a retry button for the download.
        iv_error.setOnClickListener {
            downloadVideo()
        }

        iv_pir_play_fragment_download.setOnClickListener {
            if (videoType == 2) {
                if (savePictureToFile()) {
                    showToastRes(R.string.skill_capture_success)
                } else {
                    showToastRes(R.string.capture_failed)
                }
            }
        }

        iv_back_pir_play_in_msg.setOnClickListener {
            dismiss()
        }

        // Playback starts from surfaceCreated because play needs a live surface holder.
        surface_view.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The port is stopped and freed when the surface goes away. surfaceCreated
                // obtains a new port when the surface returns.
                getPlayer().stop(playPort)
                releasePlayer()
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                startPlayback()
            }
        })
    }

    override fun dismiss() {
        releasePlayer()
        super.dismiss()
    }

    /**
     * The file is closed and both callbacks are cleared before the port is freed.
     */
    private fun releasePlayer() {
        getPlayer().closeFile(playPort)
        getPlayer().setDisplayCB(playPort, null)
        getPlayer().setFileEndCB(playPort, null)
        getPlayer().freePort(playPort)
    }

    /**
     * 抓图
     */
    private fun savePictureToFile(): Boolean {
        // 图片如果已存在，不保存
        val f = File(picturePath)
        // An existing picture is never overwritten, so a second capture of the same alarm reports
        // success because the picture is already saved.
        if (f.exists()) {
            return true
        }
        val widthMPInteger = Player.MPInteger()
        val heightMPInteger = Player.MPInteger()
        getPlayer().getPictureSize(playPort, widthMPInteger, heightMPInteger)
        // Pictures of 704x288 and 704x240 have their height doubled to 576 and 480 before the
        // buffer is sized.
        if (704 == widthMPInteger.value && 288 == heightMPInteger.value) {
            heightMPInteger.value = 576
        } else if (704 == widthMPInteger.value && 240 == heightMPInteger.value) {
            heightMPInteger.value = 480
        }
        // The buffer is width*height*3/2 bytes, for example 704*576*3/2 = 608256 bytes for a
        // 704x576 picture.
        val buffer = ByteArray(widthMPInteger.value * heightMPInteger.value * 3 / 2)
        val size = Player.MPInteger()
        // getJPEG reports the actual JPEG length in size, and only that many bytes are written.
        if (getPlayer().getJPEG(playPort, buffer,
                        widthMPInteger.value * heightMPInteger.value * 3 / 2, size)) {
            f.createNewFile()
            try {
                FileOutputStream(f).use { fos ->
                fos.write(buffer, 0, size.value)
                fos.flush()
                }
                return true
            } catch (ex: Exception) {
                ex.printStackTrace()
                // The failed file is removed so that a later capture is not short-circuited by the
                // exists check.
                f.delete()
            }
        }
        return false
    }

    /**
     * 下载录像
     */
    private fun downloadVideo() {
        progressbar.visibility = View.VISIBLE
        iv_error.visibility = View.GONE
        iv_play.visibility = View.GONE
        // The download runs on an IO thread and its result is delivered on the main thread; RxJava
        // routes any exception thrown here to onError.
        downloadObserver = Observable.create(ObservableOnSubscribe<Boolean> { e ->
            val response = downloadService.downloadWithUrl(url!!).execute()
            if (response.isSuccessful) {
                // A successful response without a body is reported as an error rather than leaving
                // an empty file.
                if (response.body() == null) {
                    e.onError(NullPointerException())
                    return@ObservableOnSubscribe
                }
                val target = File(videoPath)
                target.createNewFile()
                val inputStream = response.body()?.byteStream()
                val output = FileOutputStream(target)
                try {
                    val buffer = ByteArray(2048)
                    var bts = 0
                    // The loop reads 2048-byte chunks until read returns -1; a null stream counts
                    // as end of input.
                    while (bts != -1) {
                        bts = inputStream?.read(buffer) ?: -1
                        if (bts > 0) {
                            output.write(buffer, 0, bts)
                        }
                    }
                    output.flush()
                } catch (ex: IOException) {
                    // The partial file is deleted so that startPlayback's exists check does not
                    // later play a truncated video.
                    target.delete()
                    throw ex
                } finally {
                    inputStream?.close()
                    output.close()
                }
                e.onNext(true)
                e.onComplete()
            } else {
                e.onError(IOException())
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(object : DisposableObserver<Boolean>() {
            // startPlayback now finds the file on disk and opens it instead of downloading again.
            override fun onNext(booleanae: Boolean) {
                progressbar.visibility = View.GONE
                iv_error.visibility = View.GONE
                iv_play.visibility = View.GONE
                startPlayback()
            }

            // The error icon is shown so the user can tap it to retry.
            override fun onError(e: Throwable) {
                progressbar.visibility = View.GONE
                iv_play.visibility = View.GONE
                iv_error.visibility = View.VISIBLE
                showToastRes(R.string.dowload_failed)
            }

            override fun onComplete() {
            }
        })
    }

    private fun startPlayback() {
        if (playEnded) return
        val videoFile = File(videoPath)
        if (videoFile.exists()) {
            if (videoType == 2) {
                Platform.getCurrent()
                iv_pir_play_fragment_download.visibility = View.VISIBLE
            }
            // Each playback takes its own port from the shared player.
            playPort = getPlayer().port
            // The end-of-file callback arrives from the player, so the view changes are moved to
            // the main thread.
            getPlayer().setFileEndCB(playPort) { Observable.just(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                playEnded = true
                iv_play.visibility = View.VISIBLE
            }
            }

            getPlayer().openFile(playPort, videoPath)
            // The display callback removes itself on the first frame, so a capture runs at most
            // once per playback.
            getPlayer().setDisplayCB(playPort) { _: Int, _: ByteArray?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
                getPlayer().setDisplayCB(playPort, null)
                startCaptureJob()
            }
            // If play fails, the file is deleted so that the next attempt from the error icon
            // downloads it again.
            if (!getPlayer().play(playPort, surface_view.holder)) {
                videoFile.apply {
                    if (exists()) delete()
                }
                iv_error.visibility = View.VISIBLE
            }
        } else {
            // downloadVideo calls startPlayback again after a successful download, which completes
            // this path.
            downloadVideo()
        }
    }

    private fun startCaptureJob() {
        // The capture runs on an IO thread; its result is only logged and errors are ignored.
        Observable.create(ObservableOnSubscribe<Boolean> { e ->
            e.onNext(savePictureToFile())
            e.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : DefaultObserver<Boolean>() {
            override fun onNext(booleanae: Boolean) {
                LogUtil.printDebug(tag, "Observer result =" + booleanae)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * 获取 M4Player
     *
     * @return 单例播放器
     */
    private fun getPlayer(): Player {
        // The player instance is fetched lazily the first time it is needed.
        return playerLazy.value
    }

    override fun onDestroyView() {
        // Disposing stops the download observer from touching views that are being destroyed.
        downloadObserver?.dispose()
        super.onDestroyView()
    }
}
