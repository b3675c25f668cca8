/*
 * Runnable that delivers a fetched LinkageRecordInfoResult: run passes val$record through wrap on
 * the request held in val$listener.this$0 and reports it to val$listener.val$listener.onResult as
 * From.REMOTE.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$25$2$2 implements Runnable {
    HikConvergenceRepository$25$2 val$listener;
    LinkageRecordInfoResult val$record;

    HikConvergenceRepository$25$2$2(HikConvergenceRepository$25$2 hikConvergenceRepository$25$2, LinkageRecordInfoResult linkageRecordInfoResult) {
        this.val$listener = hikConvergenceRepository$25$2;
        this.val$record = linkageRecordInfoResult;
    }

    @Override
    public void run() {
        this.val$listener.val$listener.onResult(this.val$listener.this$0.wrap(this.val$record), From.REMOTE);
    }
}
