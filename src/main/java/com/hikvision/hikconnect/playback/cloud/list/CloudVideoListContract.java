/*
 * Declares the view and presenter interfaces for the cloud video list. The presenter takes device
 * serial and channel numbers and reports back through the view's show methods.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;

import java.util.List;

public class CloudVideoListContract {

    interface View extends BaseContract.View {

        void showLoadError();

        void showRemoveError(YSNetSDKException e);

        void showVideoDays(List<ItemVideoDay> days);

        /**
         * loadType is passed through unchanged; the presenter shown here always sends 0.
         */
        void showHistoryFiles(List<HistoryCloudFile> historyCloudFiles, int loadType);

        /**
         * Gets the original list together with the list that came back after filtering, as
         * FilteredFilesListener supplies them.
         */
        void showFilteredFiles(List<CloudFile> list, List<CloudFile> cloudFilesAfterFiltered);

        /**
         * 所有文件删除成功
         */
        void onDeleteSuccess();

        /**
         * 删除文件失败
         */
        void showDeleteError(YSNetSDKException e);

        /**
         * Gets either the files the presenter sent out or the failed files carried by a delete
         * exception.
         */
        void showFailedFiles(List<CloudFile> list);

        void showEmpty();

        void showSearchError();
    }

    interface Presenter extends BaseContract.Presenter {
        void loadVideoDays(String deviceSerial, int channelNo);

        void deleteDayVideos(String deviceSerial, int channelNo);

        void deleteCloudFiles(List<CloudFile> files, String deviceSerial, int channelNo);

        void searchByDate(String deviceSerial, int channelNo, String date);
    }
}
