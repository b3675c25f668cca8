/*
 * A Runnable that posts a stored Void result, wrapped, to its owner's listener.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.ys.ezdatasource.From;

class DeviceOptionRepository$17$2$1 implements Runnable {
    Void result;
    DeviceOptionRepository$17$2 owner;

    @Override
    public void run() {
        owner.listener.onResult(owner.outer.wrap(result), From.REMOTE);
    }
}
