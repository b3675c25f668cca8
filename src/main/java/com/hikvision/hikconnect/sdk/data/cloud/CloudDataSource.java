/*
 * Marker interface whose DataSource annotation pairs cloud data with CloudRealmDataSource locally
 * and CloudRemoteDataSource for remote calls.
 */
package com.hikvision.hikconnect.sdk.data.cloud;

import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRealmDataSource;
import com.hikvision.hikconnect.sdk.data.cloud.impl.CloudRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
        local = CloudRealmDataSource.class,
        remote = CloudRemoteDataSource.class
)
public interface CloudDataSource {
}
