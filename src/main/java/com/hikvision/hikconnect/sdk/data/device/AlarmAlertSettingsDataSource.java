package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.AlarmAlertSettingsRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

/**
 * 报警接收设置
 */
@DataSource(remote = AlarmAlertSettingsRemoteDataSource.class)
public interface AlarmAlertSettingsDataSource {
}
