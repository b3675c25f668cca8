/*
 * Declares the user data source, pairing UserLocalDataSource as its local implementation with
 * UserRemoteDataSource as its remote one through the DataSource annotation.
 */
package com.hikvision.hikconnect.sdk.data.user;

import com.hikvision.hikconnect.sdk.data.user.impl.UserLocalDataSource;
import com.hikvision.hikconnect.sdk.data.user.impl.UserRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
        local = UserLocalDataSource.class,
        remote = UserRemoteDataSource.class
)
public interface UserDataSource {
}
