/*
 * Registers LoginRemoteDataSource as the remote implementation of the login data source, with no
 * local one.
 */
package com.hikvision.hikconnect.sdk.data.user;

import com.hikvision.hikconnect.sdk.data.user.impl.LoginRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
    remote = LoginRemoteDataSource.class)
public interface LoginDataSource {

}
