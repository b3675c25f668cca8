/*
 * Runnable that hands a SaaS message list reply to a listener: run wraps val$response using the
 * request at val$listener.this$0 and calls val$listener.val$listener.onResult, tagged From.REMOTE.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$3$2$1 implements Runnable {
    HikConvergenceRepository$3$2 val$listener;
    SaaSMessageListResp val$response;

    HikConvergenceRepository$3$2$1(HikConvergenceRepository$3$2 hikConvergenceRepository$3$2, SaaSMessageListResp saaSMessageListResp) {
        this.val$listener = hikConvergenceRepository$3$2;
        this.val$response = saaSMessageListResp;
    }

    @Override
    public void run() {
        this.val$listener.val$listener.onResult(this.val$listener.this$0.wrap(this.val$response), From.REMOTE);
    }
}
