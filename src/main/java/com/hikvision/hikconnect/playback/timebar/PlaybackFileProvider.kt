/*
 * Supplies recording data for the playback timebar from three sources: a day's cloud files as an
 * Rx stream, a month's local recording index read from the device through the CAS client, and the
 * days of a month that have cloud video. getLocalRecordSet and getValidCloudFileDate block on
 * their calls. Only getValidCloudFileDate keeps state, in the per-instance dateCache.
 */
package com.hikvision.hikconnect.playback.timebar

import android.text.TextUtils
import com.google.common.base.Optional
import com.hc.CASClient.ST_SEARCH_RECORD_INFO
import com.hc.CASClient.ST_SERVER_INFO
import com.hikvision.hikconnect.sdk.cloud.CloudFile
import com.hikvision.hikconnect.sdk.data.cloud.CloudRepository
import com.hikvision.hikconnect.sdk.data.device.DeviceRepository
import com.hikvision.hikconnect.sdk.exception.CASClientSDKException
import com.hikvision.hikconnect.sdk.main.AppManager
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.isNotNullOrEmptyList
import com.hikvision.hikconnect.sdk.util.isNullOrEmptyList
import com.ys.devicemgr.DeviceManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Function
import java.util.Calendar
import java.util.Date

class PlaybackFileProvider {


    companion object {
        val instance = PlaybackFileProvider()

        /**
         * Joins the parts with dashes. For example, camera C1, channel 2, year Y and month 4 give
         * C1-2-Y-4.
         */
        private fun buildCacheKey(cameraId: String, channelNo: Int, year: Int, month: Int): String {
            return cameraId + "-" + channelNo + "-" + year + "-" + month
        }

        fun getCloudFileList(deviceSerial: String, channelNo: Int, date: String): Observable<ArrayList<CloudFile>> {
            // The blocking repository call runs when the stream is subscribed. A thrown error goes
            // to onError, and a null result is wrapped as an absent Optional.
            val queryFileObservable = Observable.create(ObservableOnSubscribe<Optional<List<CloudFile>>> { emitter ->
                if (!emitter.isDisposed()) {
                    try {
                        emitter.onNext(Optional.fromNullable(CloudRepository.getCloudFiles(deviceSerial, channelNo, date).get()))
                        emitter.onComplete()
                    } catch (e: Throwable) {
                        emitter.onError(e)
                    }
                }
            })

            return queryFileObservable.flatMap(Function<Optional<List<CloudFile>>, Observable<ArrayList<CloudFile>>> { listOptional ->
                val fileList = ArrayList<CloudFile>()
                // Guava's get() throws on an absent Optional, so a null file list reaches
                // subscribers as an error.
                val cloudFileList = listOptional.get()
                for (file in cloudFileList) {
                    if (file.videoType == 2) {
                        fileList.add(file)
                    }
                }

                Observable.just(fileList)
            }, false).map(Function<ArrayList<CloudFile>, ArrayList<CloudFile>> { cloudFiles ->
                cloudFiles.sortWith(Comparator { o1, o2 ->
                    if (o2.startTime - o1.startTime > 0) {
                        // Returning 1 when o2 starts later puts later files first, so start times
                        // 10, 30, 20 sort to 30, 20, 10.
                        1
                    } else if (o2.startTime - o1.startTime < 0) {
                        -1
                    } else 0
                })
                cloudFiles
            })
        }

        /**
         * 按月查询设备本地录像索引
         */
        @Throws(CASClientSDKException::class)
        fun getLocalRecordSet(deviceSerial: String, channelNo: Int, date: Date): Set<Int> {

            val deviceInfoExt = DeviceManager.getDevice(deviceSerial).local() as DeviceInfoExt
            val appManager = AppManager.getInstance()
            val casClient = appManager.getCASClient()

            val stServerInfo = ST_SERVER_INFO()
            var isP2P: Boolean

            // playHandle 1 and 2 use the device's own IP and command port without P2P, and both
            // need a non-null connectionInfo. Any other value, 0 included, uses the CAS server
            // address with P2P on.
            when (deviceInfoExt.deviceInfoEx.playHandle) {
                // 局域网
                1 -> {
                    stServerInfo.szServerIP = deviceInfoExt.connectionInfo!!.localIp
                    stServerInfo.nServerPort = deviceInfoExt.connectionInfo!!.localCmdPort
                    isP2P = false
                }

                // 外网
                2 -> {
                    stServerInfo.szServerIP = deviceInfoExt.connectionInfo!!.netIp
                    stServerInfo.nServerPort = deviceInfoExt.connectionInfo!!.netCmdPort
                    isP2P = false
                }

                else -> {
                    stServerInfo.szServerIP = deviceInfoExt.deviceInfo.casIp
                    stServerInfo.nServerPort = deviceInfoExt.deviceInfo.casPort
                    isP2P = true
                }
            }

            //用户sessionId
            val loginSession = YSNetSDK.getInstance().loggedInAccount

            //设备信息(设备操作码)
            val devOperationCode = deviceInfoExt.getDevOperationCode()!!
            val stDevInfo = devOperationCode.toSTDevInfo()

            //索引查询信息
            val searchInfo = ST_SEARCH_RECORD_INFO()
            //按月查询
            searchInfo.iSearchType = 2
            //通道号
            searchInfo.iChannelNo = channelNo
            //设备序列号
            searchInfo.szDevSerial = deviceSerial
            searchInfo.iRecordType = 255

            val calendar = Calendar.getInstance()
            calendar.setTime(date)
            val year = calendar.get(Calendar.YEAR)
            //月
            val month = calendar.get(Calendar.MONTH) + 1


            // month is Calendar.MONTH + 1, so the search gets 1 to 12, unlike the zero-based
            // months in getValidCloudFileDate's cache keys.
            searchInfo.iYear = year
            searchInfo.iMonth = month
            //月索引是查询在这个分辨率区间内所有的
            searchInfo.szRes = ""
            searchInfo.szStartTime = ""
            searchInfo.szStopTime = ""
            var localFileData = casClient.serchRecordByMounth(stServerInfo, loginSession, stDevInfo, searchInfo, isP2P)
            // Adding 380000 makes 380000 stand for a native error of 0, and the checks below
            // compare against these offset values.
            var lastError = casClient.lastError + 380000
            LogUtil.printDebug("PlaybackFileProvider", "本地获取数据第一次返回码为：" + lastError + " ,重新获取操作码")
            //操作码失效 重新获取
            if (lastError == 380042 || lastError == 380003) {
                // The retry runs once: the device's cached CAS info is dropped, a fresh operation
                // code is fetched, and both the search result and the error code are replaced.
                DeviceRepository.deleteCasDeviceInfo(deviceInfoExt.deviceSerial).local()
                //设备信息(设备操作码)
                val devOperationCode = deviceInfoExt.getDevOperationCode()!!
                val stDevInfo = devOperationCode.toSTDevInfo()
                localFileData = casClient.serchRecordByMounth(stServerInfo, loginSession, stDevInfo, searchInfo, isP2P)
                lastError = casClient.lastError + 380000
            }
            // 当录像不存在时也需要显示时间条
            if (localFileData == null && lastError != 380000) {
                // Only null data with a nonzero code throws. Null data with 380000 falls through
                // and returns an empty set.
                LogUtil.printDebug("PlaybackFileProvider", "本地 lastError:$lastError")
                throw CASClientSDKException(" LocalFileData size 0", lastError)
            }
            LogUtil.printDebug("PlaybackFileProvider", "localFileData：$localFileData")

            val set = HashSet<Int>()
            if (!TextUtils.isEmpty(localFileData)) {
                // Splits a comma list into integers and drops trailing empty parts, so "3,15,28,"
                // gives {3, 15, 28}. A part that is not a plain integer makes parseInt throw
                // NumberFormatException.
                val split = localFileData!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (s in split) {
                    val temp = Integer.parseInt(s)
                    set.add(temp)
                }
            }

            return set
        }

    }



    /**
     * Maps each camera-channel-year-month key to dates with cloud video. Only
     * getValidCloudFileDate fills it, and nothing here clears it.
     */
    private val dateCache = HashMap<String, ArrayList<Date>>()

    /**
     * 获取某月内有云存储视频的日期
     */
    fun getValidCloudFileDate(cameraId: String, channelNo: Int, year: Int, month: Int): List<Date> {
        // The caller's month is used as given, but entries are stored under the zero-based
        // Calendar.MONTH. Lookups therefore match only with a zero-based month, for example 3 for
        // April.
        val key = buildCacheKey(cameraId, channelNo, year, month)
        val dates = dateCache[key]
        // Only a non-empty list counts as a hit, so a month cached as empty triggers a remote
        // fetch on every call.
        if (isNotNullOrEmptyList(dates)) {
            return dates!!
        }

        // The fetch is not limited to one month. The loop below files each returned day under its
        // own month key, so one call also fills other months.
        val result = CloudRepository.getHasVideoDays(cameraId, channelNo).remote() as List<ItemVideoDay>
        val videoValidDates = result.filter { !it.day.isNullOrEmpty() }.map { Date(DateTimeUtil.formatStringToLong(it.day, "yyyy-MM-dd")) }

        val calendar = Calendar.getInstance()
        for (date in videoValidDates) {
            calendar.time = date
            val calendarKey = buildCacheKey(cameraId, channelNo, calendar[Calendar.YEAR], calendar[Calendar.MONTH])
            var dateList = dateCache[calendarKey]
            // A missing or empty list is replaced by a new one stored in the cache before the date
            // is added.
            if (isNullOrEmptyList(dateList)) {
                dateList = ArrayList()
                dateCache[calendarKey] = dateList
            }
            dateList?.add(date)
        }

        if (isNullOrEmptyList(dateCache[key])) {
            // A month with no video still gets an empty list, so the !! below cannot fail.
            dateCache[key] = ArrayList()
        }

        return dateCache[key]!!
    }

}
