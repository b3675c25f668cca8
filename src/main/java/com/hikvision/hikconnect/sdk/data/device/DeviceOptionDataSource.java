/*
 * Declares no methods, and its @DataSource annotation names only a remote source,
 * DeviceOptionRemoteDataSource.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOptionRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(remote = DeviceOptionRemoteDataSource.class)
public interface DeviceOptionDataSource {
}
