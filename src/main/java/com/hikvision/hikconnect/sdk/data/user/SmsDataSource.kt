/*
 * Declares an empty data-source contract whose @DataSource annotation binds it to
 * SmsRemoteDataSource as the remote side.
 */
package com.hikvision.hikconnect.sdk.data.user

import com.hikvision.hikconnect.sdk.data.user.impl.SmsRemoteDataSource
import com.ys.ezdatasource.compiler.annotations.DataSource

@DataSource(remote = SmsRemoteDataSource::class)
interface SmsDataSource {

}
