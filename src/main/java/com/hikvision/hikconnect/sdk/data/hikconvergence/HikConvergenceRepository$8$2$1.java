/*
 * Delivers resp to the parent request's listener as a wrapped From.REMOTE result; resp and parent
 * must be set before run.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteInfoResp;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$8$2$1 implements Runnable {
    SaasSiteInfoResp resp;
    HikConvergenceRepository$8$2 parent;

    @Override
    public void run() {
        parent.listener.onResult(parent.repository.wrap(this.resp), From.REMOTE);
    }
}
