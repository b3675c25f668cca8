/*
 * Declares another configuration data source contract, bound through @DataSource to a local-only
 * implementation.
 */
package com.hikvision.hikconnect.sdk.data.config;

import com.hikvision.hikconnect.sdk.data.config.impl.OtherConfigLocalDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(local = OtherConfigLocalDataSource.class)

public interface OtherConfigDataSource {
}
