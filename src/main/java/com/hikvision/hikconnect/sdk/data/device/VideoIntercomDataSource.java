package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.data.device.impl.VideoIntercomRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

/**
 * Marker interface. The ezdatasource annotation processor links it to
 * VideoIntercomRemoteDataSource as its remote source.
 */
@DataSource(remote = VideoIntercomRemoteDataSource.class)
public interface VideoIntercomDataSource {
}
