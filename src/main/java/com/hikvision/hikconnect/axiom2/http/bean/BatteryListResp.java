package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One battery of the hub status answer.
 */
public class BatteryListResp implements Serializable {
    public BatteryResp Battery;
}
