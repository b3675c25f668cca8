/*
 * Handles exporting filtered thermometry logs by email, with a cooldown kept on the client.
 * exportLogsToExcel first compares the stored retry timestamp with the current epoch seconds. If
 * the cooldown has passed, it asks for an email address, writes the address and system language
 * into the filter, and calls exportExcel. exportExcel runs the filter's own export request. On
 * success it stores now plus the server's retryTime in CommonVariables.excelExportRetryTime, which
 * is the value the cooldown check reads next time.
 */
package com.hikvision.hikconnect.thermometry.arouter

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ExcelExportService
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelResp
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.LogsFilterInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.util.isNull
import com.hikvision.hikconnect.sdk.widget.CommonEditTextDialog
import com.hikvision.hikconnect.thermometry.R
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From

/**
 * description: 导出Excel的接口
 */
@Route(path = "/excel/service")
class ExcelExportServiceImpl : ExcelExportService {

    /**
     * Required by the routed service interface; this service needs no setup.
     */
    override fun init(context: Context?) {

    }

    companion object {
        /**
         * Declared in the companion with JvmStatic so Kotlin and Java callers can run an export
         * without an instance of the service.
         */
        @JvmStatic
        fun exportExcel(
            filterInfo: LogsFilterInfo, callback: ExcelExportService.ExportExcelCallback
        ) {
            // The filter object starts the request itself; this listener turns each outcome into
            // exactly one call on the callback.
            filterInfo.doExportExcel(object : AsyncListener<ExportExcelResp, YSNetSDKException>() {
                override fun onError(e: YSNetSDKException?) {
                    // Any network error is reported as a plain failure, after the base listener's
                    // own handling.
                    super.onError(e)
                    callback.onExportFailed()
                }

                override fun onResult(result: ExportExcelResp?, from: From?) {
                    // A response that arrives but is not marked successful counts as a failure and
                    // leaves the cooldown unchanged.
                    if (result?.isSuccess!!) {
                        // earliest time (in seconds) at which another export is allowed
                        val retryTimeStamp: Int =
                            (result.retryTime + (System.currentTimeMillis() / 1000)).toInt()
                        // Example: now = 1000 s and retryTime = 60 stores 1060, so the check in
                        // exportLogsToExcel blocks new exports until the clock passes 1060.
                        CommonVariables.excelExportRetryTime.set(retryTimeStamp)
                        callback?.onExportSuccess()
                    } else {
                        callback.onExportFailed()
                    }
                }
            })
        }
    }

    override fun exportLogsToExcel(activity: BaseActivity, logsFilterInfo: LogsFilterInfo) {
        // A stored value that is missing counts as 0, so the first export is always allowed.
        val retryTimeStamp: Int =
            CommonVariables.excelExportRetryTime.get() ?: 0
        // The comparison is strict: with 1060 stored, an export at second 1060 is still refused
        // and one at 1061 goes ahead.
        if (retryTimeStamp < System.currentTimeMillis() / 1000) {
            val context: Context = activity
            val listener: ExcelExportService.EmailInputDialogListener =
                object : ExcelExportService.EmailInputDialogListener {
                    // Runs when the dialog is confirmed, with the text the user entered.
                    override fun onEmailInput(email: String) {
                        // The waiting dialog opens before the request, and both callbacks below
                        // close it.
                        activity.showWaitingDialog()
                        // The filter is changed in place before the request, so the export carries
                        // this address and the device language.
                        logsFilterInfo.sendToEmail = email
                        logsFilterInfo.language = Utils.getSystemLanguage(activity)
                        exportExcel(logsFilterInfo, object : ExcelExportService.ExportExcelCallback {
                            override fun onExportSuccess() {
                                // If the activity is gone or finishing, the callback returns
                                // without touching the UI, so the waiting dialog is not dismissed
                                // by this path.
                                if (activity.isNull() || activity.isDestroyed
                                    || activity.isFinishing
                                ) {
                                    return
                                }
                                activity.dismissWaitingDialog()
                                activity.showToast(R.string.thermometry_logs_export_success)
                            }

                            override fun onExportFailed() {
                                if (activity.isNull() || activity.isDestroyed
                                    || activity.isFinishing
                                ) {
                                    return
                                }
                                activity.dismissWaitingDialog()
                                activity.showToast(R.string.ptz_operation_failed)
                            }
                        })
                    }
                }
            // Builds the email prompt; confirming it hands the entered text to the listener above.
            CommonEditTextDialog.Build(context).setTitle(
                R.string.thermometry_logs_export
            )
                .setMessage(R.string.thermometry_email_input)
                .setInputChecker(object : CommonEditTextDialog.InputChecker {
                    // The email format check is supplied to the dialog, and onInputInvalid shows a
                    // toast for rejected text.
                    override fun isValid(text: String): Boolean {
                        return Utils.isValidEmail(text)
                    }

                    override fun onInputInvalid() {
                        Utils.showShortToastRes(context, R.string.email_info_is_invalidate)
                    }
                })
                .setPositiveText(context.resources.getString(R.string.hc_btn_ensure),
                    object : CommonEditTextDialog.OnConfirmListener {
                        override fun onConfirm(content: String) {
                            listener.onEmailInput(content)
                        }
                    })
                .setNegativeText(context.resources.getString(R.string.kCancel)).create()
                .show()
        } else {
            // The cooldown from the last successful export has not passed yet.
            activity.showToast(R.string.thermometry_operation_frequently)
        }
    }

}
