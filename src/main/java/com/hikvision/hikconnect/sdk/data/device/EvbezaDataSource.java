package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.EvbezaRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

/**
 * Declares a data source whose only backing is EvbezaRemoteDataSource.
 */
@DataSource(remote = EvbezaRemoteDataSource.class)
public interface EvbezaDataSource {
}
