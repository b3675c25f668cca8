/*
 * Runnable that passes the info field through holder.this$0.wrap and hands it to holder's listener
 * as a remote result; both fields must be set before run.
 */
package com.hikvision.hikconnect.sdk.data.device;

import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessInfo;
import com.ys.ezdatasource.From;

class AlarmHostRepository$3$2$2 implements Runnable {
    WirelessInfo info;
    AlarmHostRepository$3$2 holder;
    @Override
    public void run() {
        holder.listener.onResult(holder.this$0.wrap(info), From.REMOTE);
    }
}
