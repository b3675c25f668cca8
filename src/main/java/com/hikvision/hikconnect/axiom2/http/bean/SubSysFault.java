package com.hikvision.hikconnect.axiom2.http.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Faults found in one area, and whether that area may be armed in spite of them.
 */
public class SubSysFault implements Serializable {
    public int id;
    public boolean armWithFault;
    public List<FaultItem> FaultList;

    /** The text of each fault, in the order the hub gave them. */
    public List<String> generateFaultInfo(Context context) {
        List<String> texts = new ArrayList<>();
        if (FaultList != null) {
            for (FaultItem item : FaultList) {
                if (item != null && item.Fault != null) {
                    texts.add(item.Fault.generateFaultInfo(context));
                }
            }
        }
        return texts;
    }
}
