/*
 * Declares the view and presenter pair for the received-shares screen. The presenter loads the
 * lists and accepts or rejects either a direct share or a share request, and the view renders full
 * lists, pages, a merged list or a failure.
 */
package com.hikvision.hikconnect.share;

import android.content.Context;

import com.hikvision.hikconnect.sdk.app.BaseContract;
import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo;

import java.util.List;

public interface ShareReceiveListContract extends BaseContract {

    interface View extends BaseContract.View {
        void showShareLists(List<ShareReceiveInfo> shareInfos,
                            List<RequestShareReceiveInfo> requestInfos);

        void updateShareLists(List<ShareReceiveInfo> shareInfos,
                              List<RequestShareReceiveInfo> requestInfos);

        /**
         * In ShareReceiveListPresenter$1, stop is the response flag that marks the last page, and
         * shareInfos is the whole accumulated list rather than one page.
         */
        void appendShareInfos(List<ShareReceiveInfo> shareInfos, boolean stop);

        void showLoadFailed();

        /**
         * loadShareList calls this once both list responses have arrived.
         */
        void showMergedList(MergeRequestShareList mergeList);

        /**
         * The presenter uses this context for strings, toasts and alert dialogs.
         */
        Context getContext();
    }

    interface Presenter extends BaseContract.Presenter {

        void acceptRequest(RequestShareReceiveInfo requestInfo);

        void rejectRequest(RequestShareReceiveInfo requestInfo);

        void loadShareList();

        void acceptShare(ShareReceiveInfo shareInfo);

        void rejectShare(ShareReceiveInfo shareInfo);
    }
}
