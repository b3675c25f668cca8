/*
 * Playback parameters: a local device and channel plus a time window. The constructor copies only
 * the millisecond values of start and end into its own final Calendars, so later changes to the
 * caller's objects do not reach it, and a null start or end throws NullPointerException. Passing
 * this type makes BasePC.openPlay set stream open mode 1 and register the file-end callback.
 */
package com.elvoro.iVMS.business.component.play.param;

import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCChannel;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCDevice;

import java.util.Calendar;

/**
 * 配置回放所需的所有数据以及配置参数
 */
public class PlayBackPCParam4500 extends BasePCParam4500 {

    /**
     * 开始时间
     */
    public final Calendar startTime = Calendar.getInstance();

    /**
     * 结束时间
     */
    public final Calendar endTime = Calendar.getInstance();

    public boolean flag = false;

    public ConvertStreamPara streamConvertPara = null;

    public PlayBackPCParam4500(Object surface,
                            LocalPCDevice device,
                            LocalPCChannel channel,
                            Calendar start,
                            Calendar end) {
        super(surface, device, channel);
        startTime.setTimeInMillis(start.getTimeInMillis());
        endTime.setTimeInMillis(end.getTimeInMillis());
    }
}
