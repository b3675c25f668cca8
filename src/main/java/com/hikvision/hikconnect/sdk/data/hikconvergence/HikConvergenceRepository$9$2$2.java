/*
 * Delivers list to the parent request's listener as a wrapped From.REMOTE result; list and parent
 * must be set before run.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$9$2$2 implements Runnable {
    PageList list;
    HikConvergenceRepository$9$2 parent;

    @Override
    public void run() {
        parent.listener.onResult(parent.repository.wrap(this.list), From.REMOTE);
    }
}
