/*
 * Holds a zone's live status as public fields and turns it into display or configuration form.
 * convert builds a partial ZoneConfigResp that fills in only the id, name, relation flag, related
 * channels, subsystem number and zone attribute. getStatusStrId maps the status string to a string
 * resource for display.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanListResp;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus;

import java.util.List;

/**
 * @description 防区状态结果类
 */

public class ZoneStatusResp {

    public int id;//防区编号，从1开始

    public String name;//防区名称

    public String charge;

    public int voltage;//对应电压

    public int signal = -1;//对应信号强度(-1表示不显示信号强度，报警主机没有该属性)

    public int temperature; //温度

    public String status;// 防区状态

    public String detectorType;//探测器类型

    public int subSystemNo;//所在分区号

    public boolean armed;

    public boolean bypassed;//是否被旁路

    public boolean alarm;//是否报警

    public boolean tamperEvident;//是否防拆

    public int chargeValue;//充电电压

    public boolean shielded;//是否屏蔽

    public String zoneAttrib;//防区属性

    public boolean isArming;

    /**
     * 级联 RelatedChan
     */
    public List<RelatedChanListResp> RelatedChanList;

    public ZoneConfigResp convert() {
        ZoneConfigResp resp = new ZoneConfigResp();
        resp.id = this.id;
        resp.zoneName = this.name;
        // relateDetector is false only when status equals the NOT_RELATED status string; any other
        // status sets it true.
        resp.relateDetector = TextUtils.equals(this.status, ZoneStatus.NOT_RELATED.getStatus()) ? false : true;
        // Shares the same list object rather than copying it, so changes made through either
        // object affect both.
        resp.RelatedChanList = this.RelatedChanList;
        resp.subSystemNo = this.subSystemNo;
        resp.zoneAttrib = this.zoneAttrib;
        return resp;
    }

    public int getStatusStrId() {
        // Starts from the offline label, so a null or unrecognized status such as "unknown" also
        // shows as offline, while "trigger" maps to zone_status_trigger.
        int statusStrId = R.string.offline_text;
        if ("notRelated".equals(status)) {
            statusStrId = R.string.not_link;
        } else if ("online".equals(status)) {
            statusStrId = R.string.online_str;
        } else if ("offline".equals(status)) {
            statusStrId = R.string.offline_text;
        } else if ("trigger".equals(status)) {
            statusStrId = R.string.zone_status_trigger;
        } else if ("breakDown".equals(status)) {
            statusStrId = R.string.host_break_down;
        }
        return statusStrId;
    }
}
