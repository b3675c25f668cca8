/*
 * Switches every listed output id to the same given state in one request.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Switch outputs (relays) on or off.
 */
public class ControlOutputReq implements Serializable {
    public OutputsCtrl OutputsCtrl;
    public static class OutputsCtrl implements Serializable {
        public List<Integer> id;
        /**
         * Because switch is a Java keyword, the JSON key switch maps to this field named status.
         */
        @com.google.gson.annotations.SerializedName("switch")
        public String status;
    }
}
