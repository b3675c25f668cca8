/*
 * Declares no operations; the annotation names MessageRemoteDataSource as its remote
 * implementation.
 */
package com.hikvision.hikconnect.sdk.data.message;

import com.hikvision.hikconnect.sdk.data.message.impl.MessageRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(remote = MessageRemoteDataSource.class)
public interface MessageDataSource {

}
