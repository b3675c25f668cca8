package com.hikvision.hikconnect.sdk.arouter

import com.alibaba.android.arouter.facade.template.IProvider
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.LogsFilterInfo

/**
 * Excel 导出服务接口
 *
 * 提供将日志数据导出为 Excel 文件的功能。
 */
interface ExcelExportService : IProvider {

    /**
     * 导出日志到 Excel
     *
     * @param activity 当前 Activity
     * @param filterInfo 日志过滤条件
     */
    fun exportLogsToExcel(activity: BaseActivity, filterInfo: LogsFilterInfo)

    /**
     * 邮箱输入对话框回调接口
     */
    interface EmailInputDialogListener {
        /**
         * 邮箱输入完成
         *
         * @param email 用户输入的邮箱地址
         */
        fun onEmailInput(email: String)
    }

    /**
     * 导出 Excel 结果回调接口
     */
    interface ExportExcelCallback {
        /**
         * 导出成功
         */
        fun onExportSuccess()

        /**
         * 导出失败
         */
        fun onExportFailed()
    }
}
