/*
 * Arm answer: one wrapped ArmStatus per area, with a SysFault both at the top level and inside
 * each area.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * Arm progress of the areas asked for.
 */
public class ArmStatusResp extends BaseResponseStatusResp implements Serializable {
    public List<ArmStatusItem> ArmStatusList;
    public SysFault SysFault;
    public static class ArmStatusItem implements Serializable {
        public ArmStatus ArmStatus;
    }
    public static class ArmStatus implements Serializable {
        public int id;
        public ArmStatusEnum status;
        /**
         * exitDelayTime and FaultList are null when the answer leaves them out.
         */
        public Integer exitDelayTime;
        public List<FaultItem> FaultList;
        public SysFault SysFault;
    }
}
