/*
 * Declares no methods; its annotation pairs ShareRemoteDataSource as the remote source with
 * ShareLocalDataSource as the local one.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.ShareLocalDataSource;
import com.hikvision.hikconnect.sdk.data.device.impl.ShareRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
   remote = ShareRemoteDataSource.class,
   local = ShareLocalDataSource.class
)
public interface ShareDataSource {
}
