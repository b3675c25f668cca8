/*
 * Sends one chosen local voice clip to several device channels and shows a status for each
 * channel. handleConfig works through the channels one by one. For each channel it either reuses a
 * stored upload address after a test download, or encodes the clip, adds a header, checks the size
 * and uploads it. Every outcome, including failures, appends exactly one entry to the shared
 * configRequest list and then calls configCustomAudio. That method sends the successful entries to
 * the device once all channels are counted. Playback toggling shares playingIndex with the
 * adapter's enabled flags.
 */
package com.hikvision.hikconnect.audioprocess.config

import android.annotation.SuppressLint
import android.util.Log
import com.hikconnect.lib.audioprocess.AudioParam
import com.hikvision.audio.AudioCodecParam
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelAudioParam
import com.hikvision.hikconnect.audioprocess.config.data.AudioConfigFileManager
import com.hikvision.hikconnect.audioprocess.config.data.CustomAudioParamHelper
import com.hikvision.hikconnect.audioprocess.config.widget.CustomAudioConfigResultModel
import com.hikvision.hikconnect.audioprocess.manage.CustomAudioManagePresenter
import com.hikvision.hikconnect.audioprocess.manage.data.LocalAudioStorageManager
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel
import com.hikvision.hikconnect.audioprocess.process.AudioProcessDelegate
import com.hikvision.hikconnect.audioprocess.recorder.RecordPlayer
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.file.download.DownloadRepository
import com.hikvision.hikconnect.sdk.data.file.upload.UploadRepository
import com.hikvision.hikconnect.sdk.data.file.upload.UploadResp
import com.hikvision.hikconnect.sdk.pre.http.api.CustomAudioApi
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigRequest
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.customaudio.CustomAudioConfigResp
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory
import com.hikvision.hikconnect.sdk.util.isNotNullOrEmpty
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/**
 * 自定义语音配置
 */
class CustomAudioConfigPresenter(
        val view: CustomAudioConfigContract.View
) : BasePresenter(view), CustomAudioConfigContract.Presenter {
    companion object {
        private const val TAG = "CustomAudioManagePresenter"

        /**
         * A downloaded file counts as usable only if it exists and holds at least 2 * 1024 = 2048
         * bytes; any exception while checking yields false.
         */
        private fun isFileLargeEnough(file: File): Boolean {
            return try {
                file.exists() && file.length() >= 2 * 1024
            } catch (e: Throwable) {
                false
            }
        }

        /**
         * The byte limit scales with the channel's sample rate: a sampleRateHz that converts to 8
         * allows 8 * 1024 = 8192 bytes. A conversion or file error returns false, so the caller
         * treats the channel as failed.
         */
        private fun isFileWithinLimit(path: String, param: ChannelAudioParam): Boolean {
            return try {
                val file = File(path)
                val maxBytes = (param.sampleRateHz.toInt() * 1024).toLong()
                file.exists() && file.length() <= maxBytes
            } catch (e: Throwable) {
                false
            }
        }

        // 查找与音频参数匹配的已上传地址
        fun findCachedUrl(
                audioParam: AudioParam,
                data: PcmModel,
                isType: Boolean,
                function: (data: PcmModel) -> Unit
        ): String {
            // Reads the persisted copy of the model by modelId rather than trusting the passed
            // instance; the callback receives this stored copy, so later cache updates edit what
            // is saved.
            val pcmModel = LocalAudioStorageManager.getModel(data.modelId) ?: return ""
            val list = pcmModel.urls ?: return ""
            if (list.isEmpty()) return ""

            // The first record whose codec type, sample rate and bitrate all equal the target
            // wins. An empty string means no match, and handleConfig reads it as "encode and
            // upload".
            for (urlModel in list) {
                val param = urlModel.audioParam
                if (param.codecType == audioParam.codecType && param.sampleRate == audioParam.sampleRate && param.bitrate == audioParam.bitrate) {
                    function.invoke(pcmModel)
                    // Records keep the fileUrl response value in urlType and fileUrlHttp in url.
                    // handleConfig passes channel.enabled here, which mirrors how
                    // handleEncodeProcess picks the address it sends.
                    return if (isType) urlModel.urlType else urlModel.url
                }
            }
            return ""
        }
    }

    /**
     * Built on first use, so the API client is only created when a configuration is actually sent.
     */
    private val customAudioApi: CustomAudioApi by lazy {
        ISAPIFactory.getEmitter().create(CustomAudioApi::class.java)
    }
    /**
     * One delegate is reused by every encode; handleEncodeProcess releases it after each encode
     * call.
     */
    private val audioProcessDelegate: AudioProcessDelegate by lazy {
        AudioProcessDelegate()
    }

    // 下发参数
    private val configRequest: CustomAudioConfigRequest by lazy {
        // Shared accumulator for all channels of one handleConfig run. Callbacks on different
        // threads append to it, and configCustomAudio counts its size to decide when to send.
        CustomAudioConfigRequest()
    }

    // 通道音频参数
    val channelParams: ArrayList<ChannelAudioParam> = ArrayList()
    /**
     * Adapter position of the clip being played, or -1 when none. It is left unchanged when
     * playback ends by itself.
     */
    private var playingIndex = -1

    /**
     * 刷新本地PCM音频
     */
    @SuppressLint("CheckResult")
    fun refreshLocalPcmAudio() {
        // Loads the stored clips off the main thread. An empty or missing list is routed to the
        // error path on purpose.
        Observable.create(ObservableOnSubscribe { e: ObservableEmitter<List<PcmModel>> ->
            val list = LocalAudioStorageManager.loadCustomAudios()
            if (list == null || list.isEmpty()) {
                e.onError(Throwable())
            } else {
                e.onNext(list)
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // The first clip in a non-empty list is marked cached before it is shown.
            it[0].cached = true
            view.showList(it)
        }, {
            // Empty storage clears the adapter and shows the content view instead of an error.
            view.getAdapter().items.clear()
            view.showContent()
        })
    }

    /**
     * 点击播放：正在播放这一条时停止，否则播放这一条
     */
    @SuppressLint("CheckResult")
    fun handleAudioPlay(position: Int) {
        // The adapter item is cast directly, so the position must hold a PcmModel.
        val pcmModel = view.getAdapter().items[position] as PcmModel
        // Playback uses the fixed PCM parameters from CustomAudioManagePresenter;
        // PlayAudioSubscribe decides whether the click starts or stops playback.
        val subscription = Observable.create(PlayAudioSubscribe(this, position, CustomAudioManagePresenter.pcmParam(), pcmModel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PlayStateConsumer(this, position), PlayErrorConsumer)
        trackDisposable(subscription)
    }

    /**
     * 下发所选语音到各通道：已上传过且仍能下载的地址直接复用，否则按通道参数编码、上传后再下发
     */
    @SuppressLint("CheckResult")
    fun handleConfig(pcmModel: PcmModel, audioParams: ArrayList<ChannelAudioParam>, deviceSerial: String) {
        // The dialog stays up until configCustomAudio dismisses it after the request finishes or
        // when nothing valid remains.
        view.showWaitingDialog()
        // Both lists are reset so entries from an earlier run cannot count toward this run's
        // total.
        configRequest.CustomAudioInfoList.clear()
        channelParams.clear()
        channelParams.addAll(audioParams)
        // configCustomAudio sends once one entry per channel has been collected.
        val count = audioParams.size
        audioParams.forEach { channel ->
            val audioParam = CustomAudioParamHelper.toAudioParam(channel)
            // A channel whose settings give no AudioParam still adds a failed entry, so the total
            // can reach count.
            if (audioParam == null) {
                configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                    localProcessStatus = false
                })
                configCustomAudio(deviceSerial, count)
                return@forEach
            }
            // findCachedUrl fills this reference synchronously through CacheUrlCapture, so element
            // is already set when the consumers below are built.
            val cachedModel = Ref.ObjectRef<PcmModel?>()
            val cachedUrl = findCachedUrl(audioParam, pcmModel, channel.enabled, CacheUrlCapture(cachedModel))
            if (cachedUrl.isNotEmpty()) {
                // Each test download gets its own temporary path from the channel id and current
                // time.
                val tempPath = AudioConfigFileManager.getTempFilePath(channel.paramId + "-" + System.currentTimeMillis())
                // The consumer takes the emitted file as Any and reads a null one as a failed download.
                @Suppress("UNCHECKED_CAST")
                val download = DownloadRepository.download(cachedUrl, tempPath) as Observable<Any>
                val subscription = download.subscribe(
                        CacheDownloadConsumer(this, pcmModel.modelPath, cachedUrl, channel.paramId, cachedModel.element, deviceSerial, count),
                        CacheDownloadErrorConsumer(this, cachedModel.element, cachedUrl, deviceSerial, count))
                trackDisposable(subscription)
            } else {
                // Encoding and header writing block, so they run on the io scheduler. The model's
                // modelHash is passed as the source audio path.
                val subscription = Observable.fromCallable {
                    handleEncodeProcess(deviceSerial, channel, audioParam, pcmModel.modelHash, count, pcmModel)
                }.subscribeOn(Schedulers.io()).subscribe({}, { Log.e(TAG, "handleConfig encode error") })
                trackDisposable(subscription)
            }
        }
    }

    /**
     * Upload results come back on the main thread. Any upload error is passed to the callback as
     * null, so the caller handles success and failure in one place.
     */
    @SuppressLint("CheckResult")
    private fun uploadAudio(path: String, function: (UploadResp?) -> Unit) {
        val subscription = UploadRepository.upload(File(path), mutableMapOf(
                "bizType" to "3"
        )).toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            function.invoke(it)
        }, {
            function.invoke(null)
        })
        trackDisposable(subscription)
    }

    @SuppressLint("LongLogTag")
    private fun handleEncodeProcess(deviceSerial: String, channel: ChannelAudioParam, audioParam: AudioParam, sourceAudioPath: String, channelCount: Int, pcmModel: PcmModel) {
        // The codec, sample rate and a timestamp give each channel its own encode and data file
        // names.
        val encodePath = AudioConfigFileManager.getEncodeFilePath(channel.codec + "-" + channel.sampleRate + "-" + System.currentTimeMillis())
        val encodeResult = audioProcessDelegate.encode(audioParam, sourceAudioPath, encodePath)
        // Released straight after encode, before the result is checked, whatever the outcome.
        audioProcessDelegate.release()
        if (encodeResult) {
            // 编码成功
            val dataPath = AudioConfigFileManager.getDataFilePath(channel.codec + "-" + channel.sampleRate + "-" + System.currentTimeMillis())
            // The header is written to a second file; only that data file is checked for size and
            // uploaded.
            val addHeaderResult = AudioProcessDelegate.addHeader(audioParam, encodePath, dataPath)
            if (addHeaderResult) {
                // 添加头成功
                if (isFileWithinLimit(dataPath, channel)) {
                    uploadAudio(dataPath) {
                        // The upload is treated as failed unless both returned addresses are
                        // non-blank.
                        if (it == null || it.fileUrlHttp.isBlank() || it.fileUrl.isBlank()) {
                            Log.d(TAG, "handleEncodeProcess failed")
                            // A failed upload still adds a placeholder so the entry count moves on
                            // and configCustomAudio can reach its channelCount.
                            configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                                localProcessStatus = false
                            })
                        } else {
                            Log.d(TAG, "handleEncodeProcess ok")
                            configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                                customAudioName = pcmModel.modelPath
                                // Enabled channels receive the fileUrl value and others the
                                // fileUrlHttp value, matching the isType choice in findCachedUrl.
                                customAudioURL = if (channel.enabled) it.fileUrl else it.fileUrlHttp
                                channels = listOf(channel.paramId.toInt())
                                localProcessStatus = true
                            })
                            // The new addresses are saved with the encode parameters, so a later
                            // run with the same codec, sample rate and bitrate can reuse them.
                            pcmModel.urls.add(PcmModel.UrlModel().apply {
                                urlName = System.currentTimeMillis().toString()
                                url = it.fileUrlHttp
                                urlType = it.fileUrl
                                this.audioParam = audioParam
                            })
                            // Clears the model's cached and enabled flags before the model is
                            // saved.
                            pcmModel.cached = false
                            pcmModel.enabled = false
                            LocalAudioStorageManager.cacheModel(pcmModel)
                        }
                        configCustomAudio(deviceSerial, channelCount)
                    }
                } else {
                    // This branch is reached when the header succeeded but the data file was
                    // missing or over the size limit.
                    Log.d(TAG, "handleEncodeProcess addHeader or file size failed")
                    configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                        localProcessStatus = false
                    })
                    configCustomAudio(deviceSerial, channelCount)
                }
            } else {
                // This branch is reached when adding the header failed.
                Log.d(TAG, "handleEncodeProcess addHeader or file size failed")
                configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                    localProcessStatus = false
                })
                configCustomAudio(deviceSerial, channelCount)
            }
        } else {
            // 编码失败
            Log.d(TAG, "handleEncodeProcess encode failed")
            // Like every other outcome, an encode failure adds one entry and calls
            // configCustomAudio.
            configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                localProcessStatus = false
            })
            configCustomAudio(deviceSerial, channelCount)
        }
    }


    @SuppressLint("LongLogTag")
    fun configCustomAudio(deviceSerial: String, channelCount: Int) {
        // Returns early while fewer entries than channelCount have been collected; every path below calls
        // this once per processed channel, so the device request is sent only after the list has
        // grown to at least channelCount entries.
        if (configRequest.CustomAudioInfoList.size < channelCount) {
            return
        }
        // From here on, all channel outcomes are in, so temporary files are no longer needed.
        Log.d(TAG, "configCustomAudio configRequest size: ${configRequest.CustomAudioInfoList.size}")
        // 删除本地临时文件
        AudioConfigFileManager.clearCache()
        // 有效的配置下发
        val resultConfigParams = configRequest.CustomAudioInfoList.filter { it.localProcessStatus }
        Log.d(TAG, "configCustomAudio resultConfigParams size: ${resultConfigParams.size}")
        // If every channel failed locally, no request is sent and each channel is shown with
        // status "0".
        if (resultConfigParams.isEmpty()) {
            view.dismissWaitingDialog()
            publishLocalResults()
            return
        }
        val subscription = Observable.fromCallable(Callable {
            // A fresh request carries only the successful entries; the shared list keeps the
            // placeholders.
            customAudioApi.configCustomAudio(deviceSerial, 19713, CustomAudioConfigRequest().apply {
                CustomAudioInfoList.addAll(resultConfigParams)
            })
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            view.dismissWaitingDialog()
            // An empty or missing result list falls back to the same local "0" statuses.
            if (it.CustomAudioResult.isNullOrEmpty()) {
                publishLocalResults()
                return@subscribe
            }
            val list = ArrayList<CustomAudioConfigResultModel>()
            // Each channel starts at "0" and takes the status of the last result whose first
            // channel equals its paramId. Channels the device did not report stay at "0".
            channelParams.forEach { param ->
                var status = "0"
                it.CustomAudioResult.forEach { audioResult ->
                    if (audioResult.channels.isNotNullOrEmpty() && param.paramId == (audioResult.channels[0])) {
                        status = audioResult.channelStatus
                    }
                }
                list.add(CustomAudioConfigResultModel().apply {
                    channelId = param.paramId
                    this.deviceSerial = ""
                    channelName = param.paramName
                    this.status = status
                })
            }
            view.showAudioConfigs(list)
        }, {
            // A request error shows the same local results as an empty response.
            view.dismissWaitingDialog()
            publishLocalResults()
        })
        trackDisposable(subscription)
    }

    // 输出本地模拟的执行结果
    private fun publishLocalResults() {
        // One row per channel in channelParams, each with status "0" and a blank device serial.
        val list = arrayListOf<CustomAudioConfigResultModel>()
        channelParams.forEach { param ->
            list.add(CustomAudioConfigResultModel().apply {
                channelId = param.paramId
                this.deviceSerial = ""
                channelName = param.paramName
                this.status = "0"
            })
        }
        view.showAudioConfigs(list)
    }

    /**
     * Toggles playback for one adapter position. It emits true when that clip starts and false
     * when playback stops or finishes.
     */
    class PlayAudioSubscribe(private val presenter: CustomAudioConfigPresenter, private val index: Int, private val codecParam: AudioCodecParam, private val pcmModel: PcmModel) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(e: ObservableEmitter<Boolean>) {
            // While something plays, the next step waits for stop's callback. Clicking the playing
            // position only stops it and resets playingIndex to -1; clicking another position
            // stops the old clip and starts the new one.
            if (RecordPlayer.isPlaying()) {
                RecordPlayer.stop {
                    if (presenter.playingIndex != index) {
                        presenter.playingIndex = index
                        e.onNext(true)
                        RecordPlayer.play(codecParam, pcmModel.modelHash) { e.onNext(false) }
                    } else {
                        presenter.playingIndex = -1
                        e.onNext(false)
                    }
                }
            } else {
                presenter.playingIndex = index
                e.onNext(true)
                // With nothing playing, the clicked clip always starts, even if playingIndex still
                // holds its position from a finished playback.
                RecordPlayer.play(codecParam, pcmModel.modelHash) { e.onNext(false) }
            }
        }
    }

    /**
     * Turns the play signals into adapter state: true marks only the clicked item enabled, and
     * false clears every item.
     */
    class PlayStateConsumer(private val presenter: CustomAudioConfigPresenter, private val index: Int) : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            if (t) {
                presenter.view.getAdapter().items.forEach {
                    (it as PcmModel).enabled = false
                }
                (presenter.view.getAdapter().items[index] as PcmModel).enabled = true
            } else {
                presenter.view.getAdapter().items.forEach {
                    (it as PcmModel).enabled = false
                }
            }
            presenter.view.getAdapter().notifyDataSetChanged()
        }
    }

    /**
     * Only logs; the adapter flags stay as they were.
     */
    object PlayErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.e(TAG, "play error")
        }

    }

    /**
     * Lets findCachedUrl hand the matched stored model back to handleConfig through a Ref.
     */
    class CacheUrlCapture(private val ref: Ref.ObjectRef<PcmModel?>) : (PcmModel?) -> Unit {
        override fun invoke(model: PcmModel?) {
            ref.element = model
        }

    }

    /**
     * Handles a finished test download of a stored address. A usable file reuses the address for
     * this channel without uploading again.
     */
    class CacheDownloadConsumer(
            private val presenter: CustomAudioConfigPresenter,
            private val customName: String,
            private val customUrl: String,
            private val channelNo: String,
            private val pcmModel: PcmModel?,
            private val deviceSerial: String,
            private val channelCount: Int
    ) : Consumer<Any> {
        override fun accept(t: Any?) {
            // DownloadRepository's result is read as a nullable File; null or a file under 2048
            // bytes counts as a failed download.
            val file = t as File?
            if (file != null && isFileLargeEnough(file)) {
                Log.d(TAG, "handleConfig cacheUrl downloadFile ok")
                presenter.configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                    customAudioName = customName
                    customAudioURL = customUrl
                    channels = listOf(channelNo.toInt())
                    localProcessStatus = true
                })
            } else {
                Log.d(TAG, "handleConfig cacheUrl downloadFile NULL")
                // On a failed download, the stored model's records whose url or urlType equals the
                // tested address are removed and the model is saved, so later runs do not offer it
                // again.
                pcmModel?.apply {
                    pcmModel.urls.forEach {
                        if (it.url == customUrl || it.urlType == customUrl) {
                            pcmModel.urls.remove(it)
                        }
                    }
                    LocalAudioStorageManager.cacheModel(pcmModel)
                }
                presenter.configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                    localProcessStatus = false
                })
            }
            // Called on both outcomes, after the entry for this channel has been added.
            presenter.configCustomAudio(deviceSerial, channelCount)
        }
    }

    /**
     * Handles a download that ended with an error: removes every record matching the address by
     * either field, saves the model and adds a failed entry.
     */
    class CacheDownloadErrorConsumer(
            private val presenter: CustomAudioConfigPresenter,
            private val pcmModel: PcmModel?,
            private val customUrl: String,
            private val deviceSerial: String,
            private val channelCount: Int
    ) : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            Log.d(TAG, "handleConfig cacheUrl downloadFile throwable")
            pcmModel?.apply {
                pcmModel.urls.removeAll { it.url == customUrl || it.urlType == customUrl }
                LocalAudioStorageManager.cacheModel(pcmModel)
            }
            presenter.configRequest.CustomAudioInfoList.add(CustomAudioConfigRequest.CustomAudioConfigReqParam().apply {
                localProcessStatus = false
            })
            // Calling configCustomAudio here keeps the channel total moving, even when the
            // download fails.
            presenter.configCustomAudio(deviceSerial, channelCount)
        }
    }

}
