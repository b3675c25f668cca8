package com.hikvision.hikconnect.sdk.data.device.impl;

import com.hikvision.hikconnect.sdk.data.device.EvbezaDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.EvbezaApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

/**
 * Remote source whose API client points at the fixed Evbeza cloud base URL; it has no request
 * methods of its own.
 */
public class EvbezaRemoteDataSource extends BaseDataSource implements EvbezaDataSource {

    public static final String TAG = "EvbezaRemoteDataSource";

    /**
     * Built once per instance, when the field is initialized.
     */
    public EvbezaApi evbezaApi = RetrofitFactory.getCustomRetrofitThird("https://api.pyronixcloud.com/")
            .create(EvbezaApi.class);

    public EvbezaRemoteDataSource(BaseRepository repository) {
        super(repository);
    }
}
