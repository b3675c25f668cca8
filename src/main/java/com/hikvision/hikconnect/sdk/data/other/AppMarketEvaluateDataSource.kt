/*
 * Uses the DataSource annotation to name AppMarketEvaluateLocalDataSource as the local source; it
 * declares no methods of its own.
 */
package com.hikvision.hikconnect.sdk.data.other

import com.hikvision.hikconnect.sdk.data.other.impl.AppMarketEvaluateLocalDataSource
import com.ys.ezdatasource.compiler.annotations.DataSource

@DataSource(local = AppMarketEvaluateLocalDataSource::class)
interface AppMarketEvaluateDataSource {
}
