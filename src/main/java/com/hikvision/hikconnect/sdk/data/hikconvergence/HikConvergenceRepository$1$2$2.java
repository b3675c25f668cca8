/*
 * Runnable that passes the list through the outer request's wrap and reports it to the parent's
 * listener as a REMOTE result.
 */
package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.data.PageList;
import com.ys.ezdatasource.From;

class HikConvergenceRepository$1$2$2 implements Runnable {

    PageList list;

    HikConvergenceRepository$1$2 parent;

    @Override
    public void run() {
        parent.listener.onResult(parent.outer.wrap(list), From.REMOTE);
    }

}
