/*
 * Passes an async result to the presenter's view as showFilteredFiles, together with the stored
 * original list files.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

import java.util.List;

/**
 * 最新一次响应的过滤后文件列表。<br>
 */
class FilteredFilesListener extends AsyncListener<List<CloudFile>, YSNetSDKException> {

    /**
     * The creator must set both fields before onResult runs, because presenter is dereferenced
     * without a null check.
     */
    CloudVideoListPresenter presenter;
    List<CloudFile> files;


    @Override
    public void onResult(List<CloudFile> result, From from) {
        presenter.view.showFilteredFiles(files, result);
    }
}
