/*
 * Remote data source for calling that adds no methods of its own. It builds a CallingApi client
 * from the alternate domain Retrofit instance and exposes it as a public field for callers to use
 * directly.
 */
package com.hikvision.hikconnect.sdk.data.message.impl;

import com.hikvision.hikconnect.sdk.data.message.CallingDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.CallingApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class CallingRemoteDataSource extends BaseDataSource implements CallingDataSource {

    public CallingApi callingApi;

    public CallingRemoteDataSource(BaseRepository repository) {
        super(repository);
        this.callingApi = RetrofitFactory.getDomainRetrofitAlt().create(CallingApi.class);
    }
}
