/*
 * Holds the Retrofit FileApi proxy that FileRepository reads directly to fetch multi-language info
 * over HTTP.
 */
package com.hikvision.hikconnect.sdk.data.file.impl;

import com.hikvision.hikconnect.sdk.data.file.FileDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.FileApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class FileRemoteDataSource extends BaseDataSource implements FileDataSource {

    public FileApi fileApi;

    public FileRemoteDataSource(BaseRepository repository) {
        super(repository);
        // Built per instance from the domain Retrofit, so each new data source creates its own
        // proxy.
        this.fileApi = RetrofitFactory.getDomainRetrofitAlt().create(FileApi.class);
    }
}
