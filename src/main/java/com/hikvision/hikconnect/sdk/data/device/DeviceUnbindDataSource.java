/*
 * Declares an empty data source interface whose remote side, set through the DataSource
 * annotation, is DeviceUnbindRemoteDataSource.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.DeviceUnbindRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(remote = DeviceUnbindRemoteDataSource.class)
public interface DeviceUnbindDataSource {

}
