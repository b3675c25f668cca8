/*
 * Declares the guest data source, naming GuestRemoteDataSource as its remote implementation and
 * giving no local one.
 */
package com.hikvision.hikconnect.sdk.data.user;

import com.hikvision.hikconnect.sdk.data.user.impl.GuestRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
    remote = GuestRemoteDataSource.class
)
public interface GuestDataSource {
}
