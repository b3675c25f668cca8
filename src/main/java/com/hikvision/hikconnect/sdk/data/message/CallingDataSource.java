/*
 * Declares no operations; the annotation names CallingRemoteDataSource as its remote
 * implementation.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.CallingRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(remote = CallingRemoteDataSource.class)
public interface CallingDataSource {


}
