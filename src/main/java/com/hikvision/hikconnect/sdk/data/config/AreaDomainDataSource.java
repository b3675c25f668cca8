/*
 * Declares the area-domain data source contract, bound through @DataSource to a local-only
 * implementation.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.AreaDomainLocalDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(local = AreaDomainLocalDataSource.class)
public interface AreaDomainDataSource {
}
