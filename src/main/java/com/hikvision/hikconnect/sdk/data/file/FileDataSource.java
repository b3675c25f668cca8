/*
 * Declares no methods; its @DataSource annotation only pairs the interface with
 * FileLocalDataSource for database access and FileRemoteDataSource for HTTP access.
 */
package com.hikvision.hikconnect.sdk.data.file;

import com.hikvision.hikconnect.sdk.data.file.impl.FileLocalDataSource;
import com.hikvision.hikconnect.sdk.data.file.impl.FileRemoteDataSource;
import com.ys.ezdatasource.compiler.annotations.DataSource;

@DataSource(
        local = FileLocalDataSource.class,
        remote = FileRemoteDataSource.class
)
public interface FileDataSource {


}
