/*
 * Sends a log-filter export-by-email request and reports whether the server accepted it. Every
 * sync and async entry point reaches remoteExport, either directly or through the base class's
 * remote(). get, localRemote and remoteLocal wrap the response. The async overrides run on
 * mExecutor and post the outcome to the UI thread.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.data.other.impl.ExcelExportRemoteDataSource
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.pre.http.bean.BaseRespSaaS
import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelResp
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.LogsFilterInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.ys.ezdatasource.AsyncFlowListener
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.BaseDataRequest
import com.ys.ezdatasource.From

class ExcelExportRequest(private val info: LogsFilterInfo) : BaseDataRequest<ExportExcelResp, YSNetSDKException>() {

    override fun localRemote(): ExportExcelResp {
        return exportLocal()
    }

    override fun rawRemote(raw: Any?): ExportExcelResp {
        return remoteExport()
    }

    /**
     * Runs the HTTP call with execute(), so it blocks the calling thread until the server answers.
     */
    protected fun remoteExport(): ExportExcelResp {
        val source = ExcelExportRemoteDataSource(ExcelExportRepository.getInstance())
        val resp = ExportExcelResp()
        val req = info.createHTTPRequest()
        // Contact fields are filled only when user info exists. With no user, the request keeps
        // whatever createHTTPRequest set.
        AccountManager.getUserInfo()?.let {
            req.email = it.email
            req.phone = it.phone
            req.userName = it.username
        }
        req.offset = Utils.getTimeZoneOffset()
        // The result of execute() is cast to BaseRespSaaS, and success needs errorCode to be
        // exactly "0". For example, "0" gives true and "1001" gives false.
        resp.isSuccess = (source.mExcelExportApi.exportExcelByEmail(info.getLogsType(), req).execute() as BaseRespSaaS).errorCode == "0"
        return resp
    }

    // Wrapped result of a direct remote export
    private fun exportLocal(): ExportExcelResp {
        return wrap(remoteExport()) as ExportExcelResp
    }

    fun loadRemote(): ExportExcelResp {
        return super.remote() as ExportExcelResp
    }

    override fun asyncRemote(listener: AsyncListener<ExportExcelResp, YSNetSDKException>?) {
        mExecutor.execute {
            try {
                val resp = loadRemote()
                listener?.let {
                    // The result is delivered on the UI thread and is tagged as coming from
                    // REMOTE, unwrapped.
                    runOnUiThread { it.onResult(resp, From.REMOTE) }
                }
            } catch (e: YSNetSDKException) {
                listener?.let {
                    runOnUiThread { it.onError(e) }
                }
            }
        }
    }

    override fun asyncGet(listener: AsyncListener<ExportExcelResp, YSNetSDKException>?) {
        mExecutor.execute {
            try {
                val resp = remoteExport()
                listener?.let {
                    // Unlike asyncRemote, this path wraps the response before handing it over.
                    runOnUiThread { it.onResult(wrap(resp), From.REMOTE) }
                }
            } catch (e: YSNetSDKException) {
                listener?.let {
                    runOnUiThread { it.onError(e) }
                }
            }
        }
    }

    override fun asyncGet(listener: AsyncFlowListener<ExportExcelResp, YSNetSDKException>?) {
        mExecutor.execute {
            try {
                val resp = remoteExport()
                listener?.let {
                    // Flow listeners get the wrapped response only through onRemote.
                    runOnUiThread { it.onRemote(wrap(resp)) }
                }
            } catch (e: YSNetSDKException) {
                listener?.let {
                    runOnUiThread { it.onError(e) }
                }
            }
        }
    }

    override fun remote(): ExportExcelResp {
        return super.remote() as ExportExcelResp
    }

    override fun get(): ExportExcelResp {
        return exportLocal()
    }

    override fun remoteLocal(): ExportExcelResp {
        return wrap(remoteExport()) as ExportExcelResp
    }
}
