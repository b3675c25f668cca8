/*
 * Provides one lazily created repository for Excel export and a factory that wraps a log filter in
 * a new export request. Each request later calls getInstance to tie its remote data source to this
 * repository.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.pre.http.bean.other.ExportExcelResp
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.LogsFilterInfo
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException
import com.ys.ezdatasource.BaseRepository
import com.ys.ezdatasource.DataRequest

/**
 * <p>
 * 导出EXCEL的仓库
 * </p>
 *
 */
class ExcelExportRepository private constructor() : BaseRepository() {

    companion object {
        private var instance: ExcelExportRepository? = null

        @JvmStatic
        internal fun getInstance(): ExcelExportRepository {
            // The null check is repeated inside the lock, so two threads that both saw null still
            // create only one repository.
            if (instance == null) {
                synchronized(ExcelExportRepository::class.java) {
                    if (instance == null) {
                        instance = ExcelExportRepository()
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun createExportRequest(info: LogsFilterInfo): DataRequest<ExportExcelResp, YSNetSDKException> {
            // Each call returns a fresh request and nothing is cached, so every request sends its
            // own export when it runs.
            return ExcelExportRequest(info)
        }
    }
}
