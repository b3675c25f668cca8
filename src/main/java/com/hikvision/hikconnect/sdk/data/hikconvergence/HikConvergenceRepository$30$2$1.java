/*
 * Runnable that delivers a GroupDeviceResp: run passes val$response through wrap on the request at
 * val$listener.this$0 and gives the result to val$listener.val$listener.onResult as From.REMOTE.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.GroupDeviceResp;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$30$2$1 implements Runnable {
    HikConvergenceRepository$30$2 val$listener;
    GroupDeviceResp val$response;

    HikConvergenceRepository$30$2$1(HikConvergenceRepository$30$2 hikConvergenceRepository$30$2, GroupDeviceResp groupDeviceResp) {
        this.val$listener = hikConvergenceRepository$30$2;
        this.val$response = groupDeviceResp;
    }

    @Override
    public void run() {
        this.val$listener.val$listener.onResult(this.val$listener.this$0.wrap(this.val$response), From.REMOTE);
    }
}
