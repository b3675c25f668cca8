/*
 * Remote share source that only holds a ShareApi client, created once in the constructor from
 * RetrofitFactory's alternate domain Retrofit and exposed as a public field.
 */
package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.ShareDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.ShareApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class ShareRemoteDataSource extends BaseDataSource implements ShareDataSource {

    public ShareApi shareApi;

    public ShareRemoteDataSource(BaseRepository repository) {
        super(repository);
        shareApi = RetrofitFactory.getDomainRetrofitAlt().create(ShareApi.class);
    }
}
