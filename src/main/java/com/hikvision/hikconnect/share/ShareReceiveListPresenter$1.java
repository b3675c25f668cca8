/*
 * Handles one page of received shares for ShareReceiveListPresenter. It either replaces or extends
 * the presenter's shareInfos depending on clearFirst, then gives the whole accumulated list and
 * the stop flag to the view. A load error shows the failure state.
 */
package com.hikvision.hikconnect.share;

import com.hikvision.hikconnect.sdk.pre.http.bean.share.ShareReceiveInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo;

import io.reactivex.observers.DefaultObserver;

import java.util.List;

class ShareReceiveListPresenter$1 extends DefaultObserver {
    /**
     * When true, existing entries are dropped before the page is added; when false, the page is
     * appended.
     */
    boolean clearFirst;
    ShareReceiveListPresenter presenter;

    @Override
    public void onNext(Object o) {
        ShareReceiveInfoResp resp = (ShareReceiveInfoResp)o;
        List<ShareReceiveInfo> shareInfos = resp.shareInfos;
        // A page with a null list still clears when clearFirst is set, which leaves the list
        // empty.
        if(this.clearFirst) {
            this.presenter.shareInfos.clear();
            if(shareInfos != null) {
                this.presenter.shareInfos.addAll(shareInfos);
            }
        }
        else if(shareInfos != null) {
            this.presenter.shareInfos.addAll(shareInfos);
        }
        // The last page has been reached, refresh the share count
        if(resp.stop) {
            this.presenter.postShareCount();
        }
        this.presenter.view.appendShareInfos(this.presenter.shareInfos, resp.stop);
    }

    @Override
    public void onError(Throwable throwable) {
        this.presenter.view.showLoadFailed();
    }

    @Override
    public void onComplete() {
    }
}
