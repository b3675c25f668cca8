/*
 * Empty data-source interface whose @DataSource annotation names its local and remote
 * implementations; it declares no operations of its own.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
        local = HikConvergenceLocalDataSource.class,
        remote = HikConvergenceRemoteDataSource.class
)
public interface HikConvergenceDataSource {
}
