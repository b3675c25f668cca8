package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.W2sDataRemoteSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

/**
 * Marker interface bound to W2sDataRemoteSource as its remote source through the DataSource
 * annotation.
 */
@DataSource(remote = W2sDataRemoteSource.class)
public interface W2sDataSource {
}
