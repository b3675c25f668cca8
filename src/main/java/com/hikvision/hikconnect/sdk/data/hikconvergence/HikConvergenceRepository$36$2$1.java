/*
 * Runnable that passes val$resp through this$1.this$0.wrap and delivers it to this$1's listener as
 * a From.LOCAL result.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$36$2$1 implements Runnable {
    HikConvergenceRepository$36$2 this$1;
    SaasOperationResp val$resp;

    @Override
    public void run() {
        this$1.val$listener.onResult(this$1.this$0.wrap(val$resp), From.LOCAL);
    }
}
