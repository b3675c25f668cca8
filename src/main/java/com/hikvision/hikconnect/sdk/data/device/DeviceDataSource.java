/*
 * Marker interface declaring no methods. Its @DataSource annotation pairs DeviceLocalDataSource as
 * the local source with DeviceRemoteDataSource as the remote source.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.device.impl.DeviceRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(local = DeviceLocalDataSource.class, remote = DeviceRemoteDataSource.class)
public interface DeviceDataSource {
}
