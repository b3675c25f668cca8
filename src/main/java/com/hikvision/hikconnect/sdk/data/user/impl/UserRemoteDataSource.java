/*
 * Remote user data source whose only state is a UserApi proxy, built from the default Retrofit
 * client.
 */
package com.hikvision.hikconnect.sdk.data.user.impl;

import com.hikvision.hikconnect.sdk.data.user.UserDataSource;
import com.hikvision.hikconnect.sdk.pre.http.api.UserApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class UserRemoteDataSource extends BaseDataSource implements UserDataSource  {

    private static final String TAG = "UserRemoteDataSource";

    /**
     * This field is initialised when the object is created, before the constructor body runs. It
     * is public and not final, so callers can use it or replace it directly.
     */
    public UserApi userApi = RetrofitFactory.getDefaultRetrofit()
            .create(UserApi.class);

    public UserRemoteDataSource(BaseRepository repository) {
        super(repository);
    }
}
