package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One keypad of the hub status answer.
 */
public class KeypadListResp implements Serializable {
    public AlarmHostStatusResp.ExtDevStatusInfo Keypad;
}
