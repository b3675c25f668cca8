/*
 * Declares the gray-config data source contract, which the @DataSource annotation binds to both a
 * local database implementation and a remote implementation.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.GrayConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.data.config.impl.GrayConfigRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(local = GrayConfigLocalDataSource.class, remote = GrayConfigRemoteDataSource.class)
public interface GrayConfigDataSource {
}
