/*
 * Response of the hub's fault check: ArmFault carries the check status, the hub's own faults and a
 * fault list for each area.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Result of the hub's fault check before arming.
 */
public class SystemFaultResp extends BaseResponseStatusResp implements Serializable {
    public ArmFault ArmFault;
    public static class ArmFault implements Serializable {
        /**
         * checking means the result is not final yet; checked means the check is done.
         */
        public ArmFaultStatusEnum status;
        public SysFault SysFault;
        public List<SubSysFaultItem> SubSysFaultList;
    }
    public static class SubSysFaultItem implements Serializable {
        public SubSysFault SubSysFault;
    }
}
