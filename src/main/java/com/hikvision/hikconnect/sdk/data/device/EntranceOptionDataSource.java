package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EntranceOptionRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

/**
 * Declares a remote-only data source for entrance options.
 */
@DataSource(remote = EntranceOptionRemoteDataSource.class)
public interface EntranceOptionDataSource {
}
