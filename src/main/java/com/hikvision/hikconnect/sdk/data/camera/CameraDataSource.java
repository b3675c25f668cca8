/*
 * Marker interface whose DataSource annotation pairs camera data with CameraRemoteDataSource for
 * remote calls and CameraLocalDataSource for local storage.
 */
package com.hikvision.hikconnect.sdk.data.camera;

import com.hikvision.hikconnect.sdk.data.camera.impl.CameraLocalDataSource;
import com.hikvision.hikconnect.sdk.data.camera.impl.CameraRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
        remote = CameraRemoteDataSource.class,
        local = CameraLocalDataSource.class
)
public interface CameraDataSource {
}
