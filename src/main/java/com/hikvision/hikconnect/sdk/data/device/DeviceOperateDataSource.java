/*
 * Declares no methods. The @DataSource annotation binds DeviceOperateLocalDataSource as the local
 * source and DeviceOperateRemoteDataSource as the remote source.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateLocalDataSource;
import com.hikvision.hikconnect.sdk.data.device.impl.DeviceOperateRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(local = DeviceOperateLocalDataSource.class, remote = DeviceOperateRemoteDataSource.class)
public interface DeviceOperateDataSource {
}
