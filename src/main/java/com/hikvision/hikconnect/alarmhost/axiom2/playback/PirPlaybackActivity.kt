/*
 * Plays an alarm video clip from local storage, downloading it over HTTP first when the file is
 * missing. onCreate reads the device id, alarm time and URL from the intent, builds a local .avi
 * path from them and waits for the surface; once the surface exists, playVideo opens the file on a
 * Player port or starts downloadVideo. downloadVideo copies the response body to a .tmp file on an
 * IO thread, renames it, then calls playVideo again on the main thread, while any failure shows a
 * toast and finishes. releasePlayer frees the shared port and closes the page on back press or at
 * the end of the file.
 */
package com.hikvision.hikconnect.alarmhost.axiom2.playback

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.SurfaceHolder
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom2.http.DownloadService
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.android.synthetic.main.activity_pir_playback.*
import org.MediaPlayer.PlayM4.Player

/**
 * PIR视频回放Activity
 */
class PirPlaybackActivity : BaseActivity() {

    companion object

    /**
     * 下载超时时间
     */
    private val timeout = 10

    /**
     * 播放器
     */
    private var player: Player? = null

    /**
     * 播放端口号
     */
    private var playPort: Int = 0

    /**
     * 下载接口
     */
    private val downloadService: DownloadService =
        RetrofitFactory.getRetrofit(timeout, RetrofitFactory.BaseUrlType.DEFAULT)
            .create(DownloadService::class.java)

    /**
     * 本地存储地址
     */
    private val saveDir =
        "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)}${File.separator}${LocalInfo.getInstance().appName}${File.separator}pirvideo"

    /**
     * 视频网络地址
     */
    private val alarmUrl = "https://streamer.example/streamer/alarm/url/get?fileId=20200511071543-Q01786171-0-40002-2-1&deviceSerialNo=Q01786171&cn=0&ct=4&lc=7&bn=4_alialarm-sgp&isDevVideo=0"

    /**
     *  视频地址
     */
    private var videoFilePath: String? = null

    /**
     * 设备序列号
     */
    private var deviceId: String? = null

    /**
     * 告警时间
     */
    private var alarmTime: String? = null

    /**
     * 告警视频地址
     */
    private var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only on API 26 exactly is the orientation lock cleared through reflection; every other
        // version is forced to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            unlockOrientation()
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 强制竖屏
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pir_playback)

        deviceId = intent.getStringExtra("device_id_key")
        alarmTime = intent.getStringExtra("alarm_time_key")
        url = intent.getStringExtra("url_key")

        val dir = File(saveDir)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // Colons and spaces are stripped from the time, so device "ABC" at "2020-05-11 07:15:43"
        // gives ABC_2020-05-11071543.avi; a null id or time appears as the text "null" in the
        // name.
        videoFilePath = "${saveDir}${File.separator}${deviceId}_${alarmTime?.replace(":", "")?.replace(" ", "")}.avi"

        // Tapping the error icon hides it and starts the download again.
        iv_error.setOnClickListener {
            iv_error.visibility = View.GONE
            downloadVideo()
        }

        surface_view.holder.addCallback(object : SurfaceHolder.Callback {
            override
            // Playback starts here because Player.play needs the surface holder, which exists only
            // after this callback.
            fun surfaceCreated(holder: SurfaceHolder?) {
                LogUtil.printDebug("PIR", "surface created")
                playVideo()
            }

            override
            fun surfaceChanged(
                holder: SurfaceHolder?,
                format: Int,
                width: Int,
                height: Int
            ) {
                LogUtil.printDebug("PIR", "surface changed")
            }

            override
            fun surfaceDestroyed(holder: SurfaceHolder?) {
            }

        })
    }

    override
    /**
     * The page closes through releasePlayer rather than super, so the port is freed before
     * finishing.
     */
    fun onBackPressed() {
        releasePlayer()
    }

    /**
     * 释放播放器，并关闭页面
     */
    private fun releasePlayer() {
        // The file is closed before its port is freed; after player is nulled, both safe calls do
        // nothing.
        player?.closeFile(playPort)
        player?.freePort(playPort)
        player = null

        finish()
    }

    /**
     * 本地视频文件存在时播放，否则先下载
     */
    private fun playVideo() {
        if (File(videoFilePath).exists()) {
            if (player == null) {
                player = Player.getInstance()
                // One port is taken when the player is first created and reused for every later
                // open and for release.
                playPort = player!!.port
                // Reaching the end of the file releases the player and closes the page, so each
                // clip plays once.
                player!!.setFileEndCB(playPort) {
                    releasePlayer()
                }
            } else {
                // A file left open on the port from an earlier call is closed before reopening.
                player!!.closeFile(playPort)
            }

            player!!.openFile(playPort, videoFilePath)
            player!!.play(playPort, surface_view.holder)
        } else {
            downloadVideo()
        }
    }

    /**
     * 下载视频
     */
    private fun downloadVideo() {
        progressbar.visibility = View.VISIBLE
        iv_error.visibility = View.GONE
        iv_play.visibility = View.GONE

        // Exceptions thrown in this block, such as from url!! or the failed rename, are passed to
        // onError by RxJava rather than crashing the IO thread.
        Observable.create<Boolean> { e: ObservableEmitter<Boolean> ->
            val response = downloadService.downloadWithUrl(url!!).execute()

            if (response.isSuccessful) {
                if (response.body() != null) {
                    val videoFile = File(videoFilePath)
                    // The body is written to a temporary file that is renamed only once complete.
                    val tmpFile = File("$videoFilePath.tmp")
                    tmpFile.createNewFile()

                    val inputStream = response.body()?.byteStream()
                    val fileOutputStream = FileOutputStream(tmpFile)
                    // The body is copied in 2048-byte chunks until read returns -1.
                    val bys =  ByteArray(2048)
                    var len = 0
                    var copied = false
                    try {
                        while (len != -1) {
                            // A null stream is treated as end of data, which leaves an empty file.
                            if (inputStream != null) len = inputStream.read(bys) else len = -1
                            if (len > 0) {
                                fileOutputStream.write(bys, 0, len)
                            }
                        }
                        fileOutputStream.flush()
                        copied = true
                    } finally {
                        inputStream?.close()
                        fileOutputStream.close()
                        // A copy interrupted by an exception leaves no partial .tmp file behind.
                        if (!copied) tmpFile.delete()
                    }
                    // The clip reaches its final name only after a complete copy, so playVideo
                    // never finds a half-written .avi.
                    if (!tmpFile.renameTo(videoFile)) {
                        tmpFile.delete()
                        throw IOException()
                    }
                    //对下载结果进行回调
                    e.onNext(true)
                    e.onComplete()
                } else {
                    // A successful response with no body is reported as an error.
                    e.onError(NullPointerException())
                }
            } else {
                // A response outside the 2xx range fails the download.
                e.onError(IOException())
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultObserver<Boolean>() {

                // The file now exists, so playVideo opens it instead of downloading again.
                override fun onNext(t: Boolean) {
                    progressbar.visibility = View.GONE
                    iv_error.visibility = View.GONE
                    iv_play.visibility = View.GONE

                    this@PirPlaybackActivity.playVideo()
                }

                // Any download failure hides the progress bar, shows a toast and closes the page.
                override fun onError(t: Throwable) {
                    progressbar.visibility = View.GONE
                    iv_play.visibility = View.GONE
                    iv_error.visibility = View.VISIBLE
                    showToastRes(R.string.dowload_failed)

                    finish()
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Passing 0 for both animations turns off the transition for every finish, including those
     * from releasePlayer and onError.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * 在android8.0上通过反射解除屏幕方向锁定
     */
    private fun unlockOrientation(): Boolean {
        try {
            // Reads the private mActivityInfo field of Activity and sets its orientation to
            // unspecified; any exception, such as a missing field, is logged and gives false.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            (field.get(this) as ActivityInfo).screenOrientation =
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            // Access to the field is switched off again once it has been written.
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
