/*
 * Uses the DataSource annotation to name ExcelExportRemoteDataSource as the remote source; it
 * declares no methods.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.data.other.impl.ExcelExportRemoteDataSource
import com.ys.ezdatasource.compiler.annotations.DataSource

@DataSource(
    remote = ExcelExportRemoteDataSource::class
)
interface ExcelExportDataSource {
}
