/*
 * Declares an empty interface annotated with DataSource, which names SystemConfigLocalDataSource
 * and SystemConfigRemoteDataSource as its local and remote sources.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.SystemConfigLocalDataSource;
import com.hikvision.hikconnect.sdk.data.config.impl.SystemConfigRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(local = SystemConfigLocalDataSource.class,
    remote = SystemConfigRemoteDataSource.class)
public interface SystemConfigDataSource {
}
