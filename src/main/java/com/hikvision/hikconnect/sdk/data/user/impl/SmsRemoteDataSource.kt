/*
 * Remote SMS data source that holds only a user API client built from the domain Retrofit
 * instance; the public field lets callers replace that client.
 */
package com.hikvision.hikconnect.sdk.data.user.impl

import com.hikvision.hikconnect.sdk.data.user.SmsDataSource
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.ys.ezdatasource.BaseDataSource
import com.ys.ezdatasource.BaseRepository

class SmsRemoteDataSource(repository: BaseRepository?) : BaseDataSource(repository),
    SmsDataSource {
    @JvmField
    var userApi: UserApi = RetrofitFactory.getDomainRetrofitAlt().create(
        UserApi::class.java
    )
}
