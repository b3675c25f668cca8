/*
 * Supplies the player's remote parameters by adapting the app's repositories, Retrofit APIs and
 * network SDK into the player's own model types. Most methods block the calling thread: Retrofit
 * calls use execute(), repository results use get(), and the daily cloud file list uses
 * blockingFirst(). That is why they carry @WorkerThread. The three Retrofit service proxies are
 * created once per instance and reused by the token, P2P config and cloud ticket methods. Cloud
 * file lookups refresh files that lack a cover picture through CloudRepository before converting
 * them to PlayCloudFile.
 */
package com.hikvision.hikconnect.player

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.hikvision.hikconnect.playback.timebar.PlaybackFileProvider
import com.hikvision.hikconnect.sdk.cloud.CloudFile
import com.hikvision.hikconnect.sdk.cloud.CloudPlayPasswordRepository
import com.hikvision.hikconnect.sdk.data.camera.CameraRepository
import com.hikvision.hikconnect.sdk.data.cloud.CloudRepository
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.pre.http.api.CameraApi
import com.hikvision.hikconnect.sdk.pre.http.api.ConfigApi
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.ys.devicemgr.data.datasource.P2pInfoRepository
import com.ys.ezplayer.error.PlayerException
import com.ys.ezplayer.param.RemoteParam
import com.ys.ezplayer.param.model.PlayCloudFile
import com.ys.ezplayer.param.model.PlayP2pConfigInfo
import com.ys.ezplayer.param.model.PlayP2pSecret
import com.ys.ezplayer.param.model.PlaySystemConfig

class RemoteParamImpl : RemoteParam() {
    private val userApi = RetrofitFactory.getDomainRetrofit().create(UserApi::class.java)
    private val configApi = RetrofitFactory.getDomainRetrofit().create(ConfigApi::class.java)
    /**
     * Unlike the other two services, this one is built from the alternate domain Retrofit.
     */
    private val cameraApi = RetrofitFactory.getDomainRetrofitAlt().create(CameraApi::class.java)

    @WorkerThread
    override fun getTokenList(count: Int): List<String>? {
        // The request is keyed by this device's hardware code, and count is passed through
        // unchanged.
        return userApi.getTokenList(LocalInfo.getInstance().hardwareCode, count).execute().tokens
    }

    @WorkerThread
    override fun getP2pConfigInfo(): PlayP2pConfigInfo? {
        val resp = configApi.p2PConfigInfo.execute()
        // Response fields are copied into the player model. The secret is set only when the
        // response carries one; otherwise it keeps its default.
        return PlayP2pConfigInfo().apply {
            expireTime = resp.expireTime
            ticket = resp.ticket
            resp.secret?.let {
                secret = PlayP2pSecret().apply {
                    data = it.data
                    expireTime = it.expireTime
                    saltIndex = it.saltIndex
                    version = it.version
                }
            }
        }
    }

    @WorkerThread
    override fun updateP2pInfo(deviceSerial: String) {
        // The value returned by remote() is not used here.
        P2pInfoRepository.getP2pInfo(deviceSerial).remote()
    }

    @WorkerThread
    override fun updateVtmInfo(deviceSerial: String, channelNo: Int) {
        CameraRepository.fetchVtmInfo(deviceSerial, channelNo).remote()
    }

    @WorkerThread
    override fun getCloudPlaybackTicket(deviceSerial: String, channelNo: Int): String? {
        // channel 0 is requested as channel 1
        return cameraApi.getTicketInfo(deviceSerial, if (channelNo == 0) 1 else channelNo).execute().ticketInfo?.ticket
    }

    @WorkerThread
    override fun setVideoLevel(cameraId: String, videoLevel: Int) {
        try {
            // The two middle arguments are fixed at null and 0. SDK failures are rethrown as
            // PlayerException with the same error code, so callers only deal with the player's
            // error type.
            YSNetSDK.getInstance().updateVideoLevel(cameraId, null, 0, videoLevel)
        } catch (e: YSNetSDKException) {
            throw PlayerException(e.errorCode)
        }
    }

    @WorkerThread
    override fun getSystemConfigImpl(): PlaySystemConfig? {
        // With no server info available, the method returns null instead of an empty config.
        val serverInfo = AppManager.getInstance().serverInfo
        return serverInfo?.let {
            PlaySystemConfig().apply {
                stun1Addr = it.stun1Addr
                stun1Port = it.stun1Port
                stun2Addr = it.stun2Addr
                stun2Port = it.stun2Port
                ttsIp = it.ttsAddr
                ttsPort = it.ttsPort
            }
        }
    }

    override fun getValidCloudPassword(deviceSerial: String, checkSum: String): String? {
        // Unlike most methods here, the two password methods carry no @WorkerThread annotation.
        return CloudPlayPasswordRepository.getInstance().getValidPassword(deviceSerial, checkSum)
    }

    override fun saveValidCloudPassword(deviceSerial: String, password: String) {
        CloudPlayPasswordRepository.getInstance().cachePassword(deviceSerial, password)
    }

    @SuppressLint("CheckResult")
    @WorkerThread
    override fun getCloudFileListPerDay(deviceSerial: String, channelNo: Int, searchDate: String): List<PlayCloudFile>? {
        // Only the first emitted list is used, and the call blocks until it arrives.
        return PlaybackFileProvider.getCloudFileList(deviceSerial, channelNo, searchDate)
            .map {
                // Example: of three files, one with an empty coverPic and a non-empty key goes to
                // fetchList, and the other two stay in list. The refreshed file is appended after
                // them, so the result order can differ from the source order.
                val list = arrayListOf<CloudFile>()
                // files without a cover picture but with a key are refreshed from the cloud
                val fetchList = arrayListOf<CloudFile>()
                for (file in it) {
                    if (TextUtils.isEmpty(file.coverPic) && !TextUtils.isEmpty(file.key)) {
                        fetchList.add(file)
                    } else {
                        list.add(file)
                    }
                }
                if (fetchList.isNotEmpty()) {
                    // If get() returns null, the files in fetchList are left out of the result
                    // entirely.
                    CloudRepository.updateCloudFiles(deviceSerial, channelNo, fetchList).get()?.let { list.addAll(it) }
                }
                list
            }
            .blockingFirst().map { it.transferPlayCloudFile() }
    }

    @WorkerThread
    override fun getCloudFileDetail(cloudFile: PlayCloudFile, deviceSerial: String, channelNo: Int): Int {
        return CloudRepository
            .updateCloudFiles(deviceSerial, channelNo, listOf(CloudFile.wrap(cloudFile)))
            .get()?.let {
                // On success, the first refreshed entry is copied into the caller's object and 0
                // is returned. A null or empty result yields -1.
                if (it.isNotEmpty()) {
                    cloudFile.copy(it[0].transferPlayCloudFile())
                    0
                } else {
                    -1
                }
            } ?: -1
    }

    override fun getCloudFileList(
        deviceSerial: String,
        channelNo: Int,
        playCloudFiles: List<PlayCloudFile>
    ): MutableList<PlayCloudFile>? {
        return null
    }
}
