/*
 * Decides whether a company logo should be shown and, if so, downloads it into the app directory.
 * reLoadCompanyLogo fetches the trusted company list asynchronously and resets
 * CommonVariables.showCompanyLogo to false on every result or error. It turns the flag back on
 * only when exactly one company is returned and its companyExt JSON parses with showLogo equal to
 * "1". In that case it starts a GlobalScope coroutine on Dispatchers.IO that calls downloadLogo,
 * which fetches the image through Glide and copies it to the fixed logo path. A single mutable
 * startMillis is shared across the callback and the coroutine to time each stage.
 */
package com.hikvision.hikconnect.account.login

import android.app.Activity
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyExt
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.BitmapUtils
import com.hikvision.hikconnect.sdk.util.JsonUtils
import com.hikvision.hikconnect.sdk.util.LocalInfo
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

fun Activity.reLoadCompanyLogo() {
    // This is a var so that the callback and the coroutine can reset it after logging, which makes
    // total1 and total2 the durations of each stage rather than running totals.
    var startMillis = System.currentTimeMillis()
    HikConvergenceRepository.getTrustCompanyList()
        .asyncGet(object : AsyncListener<MutableList<CompanyInfo>?, YSNetSDKException>() {
            override fun onError(e: YSNetSDKException) {
                super.onError(e)
                CommonVariables.showCompanyLogo.set(false)
                LogUtil.debug("Download Company Logo", "CompanyInfo onError")
            }

            override fun onResult(t: MutableList<CompanyInfo>?, from: From) {
                // The flag is cleared first, so every early return below leaves the logo hidden.
                CommonVariables.showCompanyLogo.set(false)
                if (t.isNullOrEmpty()) {
                    return
                }
                LogUtil.debug("Download Company Logo", "CompanyInfo size:${t.size}")
                t.forEach {
                    LogUtil.debug(
                        "Download Company Logo",
                        "CompanyInfo info [logo:${it.companyLogoUrl},ext:${it.companyExt}]"
                    )
                }
                LogUtil.info(
                    "Download Company Logo",
                    "Download Company Logo reLoadCompanyLogo total1:${System.currentTimeMillis() - startMillis}"
                )
                startMillis = System.currentTimeMillis()
                // A logo is considered only when the list has exactly one entry; with two or more
                // companies the flag stays false.
                if (t.size != 1) {
                    return
                }
                val ext = t.first().companyExt
                if (ext.isNullOrEmpty()) {
                    return
                }
                try {
                    // Any exception from parsing or from the cast is caught below and logged
                    // together with the raw JSON, and the flag then stays false.
                    val companyExt = JsonUtils.fromJson4(ext, CompanyExt::class.java) as CompanyExt
                    if (companyExt.showLogo == "1") {
                        // The flag is set before the download starts, so it does not show whether
                        // the file actually arrived.
                        CommonVariables.showCompanyLogo.set(true)
                        // The coroutine is not tied to the activity's lifecycle. It runs on IO
                        // because downloadLogo blocks while it waits for Glide.
                        GlobalScope.launch(Dispatchers.IO) {
                            LogUtil.info(
                                "Download Company Logo",
                                "Download Company Logo reLoadCompanyLogo total2:${System.currentTimeMillis() - startMillis}"
                            )
                            startMillis = System.currentTimeMillis()
                            // The path is fixed, so each successful download overwrites the
                            // previous logo file.
                            val destFile =
                                LocalInfo.getInstance().getAppDirectory() + "/logo/logo.png"
                            val url = t.first().companyLogoUrl
                            this@reLoadCompanyLogo.downloadLogo(destFile, url)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.errorWithThrowable(
                        "Download Company Logo",
                        "Exception CompanyExt cast error, source json: [${ext}].",
                        e
                    )
                }
            }

        })
}

/**
 * Returns true only when both arguments are non-empty, the Glide fetch completes and copyFile
 * reports success. It blocks the calling thread, so it must run off the main thread, as
 * reLoadCompanyLogo does with Dispatchers.IO.
 */
fun Activity.downloadLogo(destFile: String, logoUrl: String): Boolean {
    val startMillis = System.currentTimeMillis()
    if (TextUtils.isEmpty(destFile) || TextUtils.isEmpty(logoUrl)) {
        LogUtil.debug("Download Company Logo", "logoDownload .. failed.path or url 为空")
        return false
    }
    LogUtil.debug("Download Company Logo", "logoDownload.path：$destFile")
    LogUtil.debug("Download Company Logo", "logoDownload.logoUrl：$logoUrl")
    var downloadSuccess = false
    try {
        // asFile makes Glide resolve the URL to a local file, and submit().get() waits until that
        // file is ready.
        val source = Glide.with(this).asFile().load(logoUrl).submit().get()
        downloadSuccess = BitmapUtils.copyFile(source, File(destFile))
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtil.info("Download Company Logo", "Download Company Logo reLoadCompanyLogo ${e.printStackTrace()}")
    } finally {
        LogUtil.info(
            "Download Company Logo",
            "Download Company Logo reLoadCompanyLogo total3:${System.currentTimeMillis() - startMillis}"
        )
    }
    return downloadSuccess
}
