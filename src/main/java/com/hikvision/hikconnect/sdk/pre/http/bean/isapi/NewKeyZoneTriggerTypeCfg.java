/*
 * Describes the options for key-zone arming and disarming: opt is bound to the Gson key "@opt" and
 * lists the allowed trigger values, while zoneStatusCfg holds a separate OptionListResp.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

import com.hikvision.hikconnect.axiom2.http.bean.OptionListResp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 钥匙布撤防配置
 */
public class NewKeyZoneTriggerTypeCfg implements Serializable {

    /**
     * secondTriggerDisarm:二次触发撤防
     * triggerArm;触发布防
     * noSet:不设置
     */
    @SerializedName("@opt")
    public List<String> opt;

    public OptionListResp zoneStatusCfg;

    /**
     * Package-private, so only code in this package can call new on it.
     */
    NewKeyZoneTriggerTypeCfg() {}
}
