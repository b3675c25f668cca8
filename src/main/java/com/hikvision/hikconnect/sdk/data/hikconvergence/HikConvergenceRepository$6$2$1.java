/*
 * Runnable that passes val$list through this$1.this$0.wrap and hands it to this$1's listener as a
 * From.LOCAL result.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$6$2$1 implements Runnable {
    PageList val$list;
    HikConvergenceRepository$6$2 this$1;

    @Override
    public void run() {
        this$1.val$listener.onResult(this$1.this$0.wrap(val$list), From.LOCAL);
    }
}
