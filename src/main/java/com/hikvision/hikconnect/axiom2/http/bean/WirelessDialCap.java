package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub's mobile network settings can be.
 */
public class WirelessDialCap implements Serializable {
    public RangeResp mTU;
    public OptionListResp dialMethod;
    public Flow flow;

    /**
     * Limits of the monthly data plan settings: the warning threshold and the used data.
     */
    public static class Flow implements Serializable {
        public RangeResp threshold;
        public RangeFloatResp consumeFlow;
    }
}
