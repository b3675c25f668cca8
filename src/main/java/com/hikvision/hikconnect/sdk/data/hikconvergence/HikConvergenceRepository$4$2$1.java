/*
 * Runnable that passes val$resp through this$1.this$0.wrap and delivers it to this$1's listener as
 * a From.LOCAL result.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$4$2$1 implements Runnable {
    SaaSMessageListResp val$resp;
    HikConvergenceRepository$4$2 this$1;

    @Override
    public void run() {
        this$1.val$listener.onResult(this$1.this$0.wrap(val$resp), From.LOCAL);
    }
}
