/*
 * Remote data source whose only member is the Retrofit service for Excel export, built from the
 * alternate domain Retrofit.
 */
package com.hikvision.hikconnect.sdk.data.other.impl

import com.hikvision.hikconnect.sdk.data.other.ExcelExportDataSource
import com.hikvision.hikconnect.sdk.pre.http.api.ExcelExportApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.ys.ezdatasource.BaseDataSource
import com.ys.ezdatasource.BaseRepository

class ExcelExportRemoteDataSource(repository: BaseRepository) : BaseDataSource(repository), ExcelExportDataSource {

    @JvmField
    val mExcelExportApi: ExcelExportApi = RetrofitFactory.getDomainRetrofitAlt().create(ExcelExportApi::class.java)
}
