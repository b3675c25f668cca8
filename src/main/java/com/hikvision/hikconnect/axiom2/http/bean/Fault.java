package com.hikvision.hikconnect.axiom2.http.bean;

import android.content.Context;

import com.hikvision.hikconnect.axiom2.http.bean.constant.FaultInfoEnum;
import com.hikvision.hikconnect.axiom2.http.bean.constant.FaultTypeEnum;

import java.io.Serializable;

/**
 * One fault the hub reports: which device (kind, id, name) and what is wrong, given either as a
 * fault of the hub or its modules (faultInfo) or as a fault of a zone (faultType).
 */
public class Fault implements Serializable {
    public String devType;
    public Integer id;
    public String name;
    public String faultInfo;
    public String faultType;

    /**
     * The text shown for this fault: the device name (when given) followed by what is wrong; a
     * fault word the app does not know is shown as sent.
     */
    public String generateFaultInfo(Context context) {
        String what = null;
        FaultInfoEnum info = FaultInfoEnum.getFaultByValue(faultInfo);
        if (info != null) {
            what = context.getString(info.resId);
        } else if (faultType != null) {
            for (FaultTypeEnum type : FaultTypeEnum.values()) {
                if (type.name().equals(faultType)) {
                    what = context.getString(type.resId);
                    break;
                }
            }
        }
        if (what == null) {
            what = faultInfo != null ? faultInfo : (faultType != null ? faultType : "");
        }
        if (name == null || name.isEmpty()) {
            return what;
        }
        return name + " " + what;
    }
}
