/*
 * Asks the server whether the language package for the plugin version reported by SkinManager has
 * changed. Depending on the reply, it rolls back, stops, or passes the version, MD5 and download
 * URL to SkinManager.updateSkin. Most stages are reported through SkinLogEventTools with a step
 * code and a duration. Both the request listener and the update callback share one mutable start
 * time. It is reset around logged stages so that each duration covers mainly the stage that
 * follows. Every event is labelled with the plugin version read at the start, not the downloaded
 * version.
 */
package com.hikvision.hikconnect.sdk.skinview

import android.text.TextUtils
import com.hikvision.changeskin.SkinManager
import com.hikvision.hikconnect.sdk.data.file.FileRepository
import com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

internal object SkinTools {

    @JvmStatic
    fun checkUpdateSkin() {
        val skinManager = SkinManager.getInstance()
        // This is read once. It is sent in the request and labels every later event, even after an
        // update.
        val pluginVer = skinManager.getPluginVer()
        //时间
        var eventStartTime = System.currentTimeMillis()
        FileRepository.getMulLanInfo(pluginVer).asyncRemote(object : AsyncListener<MulLanInfo, YSNetSDKException>() {

            override fun onError(e: YSNetSDKException) {
                val ysNetSDKError = e
                ysNetSDKError.printStackTrace()
                val localInfo = LocalInfo.getInstance()
                val errorMsg = "API错误：" + ysNetSDKError.message
                Utils.doNothing()
                // An API failure logs -5 with the time since the request began, and nothing
                // further happens.
                SkinLogEventTools.logLangUpdate(pluginVer,-5, eventStartTime)
            }

            override fun onResult(t: MulLanInfo?, from: From?) {
                val info = t
                // Code 5 is logged before the reply is inspected, so a null reply or an updateType
                // of 0 still counts as a successful request.
                SkinLogEventTools.logLangUpdate(pluginVer,5, eventStartTime)
                // A null reply or 0 means no change, 2 means rollback, and any other value
                // proceeds to the update.
                if (info != null && info.updateType != 0) {
                    LogUtil.debug("SkinTools", "getUpdateType:" + info.updateType)
                    if (info.updateType == 2) {
                        eventStartTime = System.currentTimeMillis()
                        // The timer was reset just before, so code 6 measures only the rollback
                        // call.
                        SkinManager.getInstance().rollback()
                        SkinLogEventTools.logLangUpdate(pluginVer,6, eventStartTime)
                        return
                    }
                    eventStartTime = System.currentTimeMillis()
                    val version = info.version
                    val downloadUrl = info.downloadUrl
                    val md5 = info.fileMd5
                    // The version and URL must be non-empty. The MD5 is not checked here and is
                    // passed on as it is.
                    if (TextUtils.isEmpty(version) || TextUtils.isEmpty(downloadUrl)) {
                        LogUtil.debug(
                            "SkinTools",
                            "getVersion or getDownloadUrl is null"
                        )
                        SkinLogEventTools.logLangUpdate(pluginVer, -8, eventStartTime)
                        return
                    }
                    // Code 8 marks a usable reply. The timer is then reset so that download timing
                    // starts at updateSkin.
                    SkinLogEventTools.logLangUpdate(pluginVer,8, eventStartTime)
                    eventStartTime = System.currentTimeMillis()
                    // The download and MD5 success handlers reset the timer so the next stage is
                    // timed alone. For example, if the download finishes at 5000 ms and the MD5
                    // check at 5200 ms, code 2 logs 200.
                    SkinManager.getInstance().updateSkin(version, md5, downloadUrl, object :
                        com.hikvision.changeskin.callback.ISkinUpdatingCallback {
                        override fun onChangingStart() {
                            LogUtil.debug("SkinTools", "onChangingStart")
                            // Restarts the timer so that code 4 or -4 measures only the language
                            // change.
                            eventStartTime = System.currentTimeMillis()
                        }

                        override fun onChangingComplete() {
                            LogUtil.debug("SkinTools", "onChangingComplete")
                            SkinLogEventTools.logLangUpdate(pluginVer,4, eventStartTime)
                        }

                        override fun onChangingError(e: Exception) {
                            LogUtil.debug("SkinTools", "onChangingError:" + e.message)
                            SkinLogEventTools.logLangUpdate(pluginVer,-4, eventStartTime)
                        }

                        // The updating stages are only debug-logged and send no event.
                        override fun onUpdatingStart() {
                            LogUtil.debug("SkinTools", "onUpdatingStart")
                        }

                        override fun onUpdatingComplete() {
                            LogUtil.debug("SkinTools", "onUpdatingComplete")
                        }

                        override fun onUpdatingError(e: Exception) {
                            LogUtil.debug("SkinTools", "onUpdatingError:" + e.message)
                        }

                        override fun onDownloadSuccess() {
                            LogUtil.debug("SkinTools", "onDownloadSuccess")
                            SkinLogEventTools.logLangUpdate(pluginVer,1, eventStartTime)
                            eventStartTime = System.currentTimeMillis()
                        }

                        override fun onDownloadError() {
                            LogUtil.debug("SkinTools", "onDownloadError")
                            SkinLogEventTools.logLangUpdate(pluginVer,-1, eventStartTime)
                        }

                        override fun onMD5CheckSuccess() {
                            LogUtil.debug("SkinTools", "onMD5CheckSuccess")
                            SkinLogEventTools.logLangUpdate(pluginVer,2, eventStartTime)
                            eventStartTime = System.currentTimeMillis()
                        }

                        override fun onMD5CheckError() {
                            LogUtil.debug("SkinTools", "onMD5CheckError")
                            SkinLogEventTools.logLangUpdate(pluginVer,-2, eventStartTime)
                        }

                        override fun onFileReplaceSuccess() {
                            LogUtil.debug("SkinTools", "onFileReplaceSuccess")
                            // Unlike the download and MD5 successes, this does not reset the
                            // timer; the next reset is in onChangingStart.
                            SkinLogEventTools.logLangUpdate(pluginVer,3, eventStartTime)
                        }

                        override fun onFileReplaceError() {
                            LogUtil.debug("SkinTools", "onFileReplaceError")
                            SkinLogEventTools.logLangUpdate(pluginVer,-3, eventStartTime)
                        }
                    })
                } else {
                    // This is also reached for a null reply, because the check above joins both
                    // cases.
                    LogUtil.debug("SkinTools", "getUpdateType is 0")
                }
            }
        })
    }

}
