/*
 * Interface with no methods whose @DataSource annotation names AlarmHostRemoteDataSource as its
 * remote class.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmHostRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(remote = AlarmHostRemoteDataSource.class)
public interface AlarmHostDataSource {
}
