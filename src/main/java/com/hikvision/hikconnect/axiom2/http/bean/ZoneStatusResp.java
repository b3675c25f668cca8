/*
 * Holds the live state of one zone, with flags kept as boxed Booleans so an omitted key reads as
 * null rather than false. convert() builds a partial ZoneConfigResp from it. The two getters turn
 * the status string into a text resource and an alert flag, and both treat only the exact value
 * "offline" as offline.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneStatus;

import java.util.List;

/**
 * 防区状态信息
 */
public class ZoneStatusResp {
    public int id;
    public String name; //  防区名称
    public String detectorType; // 探测器类型
    public String zoneType; // 防区类型
    public String zoneAttrib; // 无线/有线/传感器（wireless, wired, sensor）
    public Integer subSystemNo; // 分区号
    /**
     * Primitive preset to -1000, so an instance whose JSON has no temperature holds -1000 rather
     * than 0 or null.
     */
    public int temperature=-1000;
    public String status;     // 防区状态
    public String repeaterName;
    public String model; // 探测器型号
    public String charge;
    public Integer chargeValue;
    public Integer signal;
    public String smokeDetectedExceed;
    public String waterDetectorAlarm;
    public String temperatureExceed;
    public Boolean bypassed;
    public Boolean alarm;
    public Boolean shielded;
    public Boolean tamperEvident;
    public Boolean armed;
    public Boolean stayAway;
    public Boolean isViaRepeater;
    public Boolean alwaysActiveEnabled;
    public Boolean isArming;
    public Boolean pollingOptionEnable;
    public List<Integer> linkageSubSystem;
    public List<RelatedChanListResp> RelatedChanList; //关联通道列表


    public ZoneStatusResp() {
    }


    /**
     * Fills only six fields and leaves the rest null. relateDetector is true for every status that
     * differs from NOT_RELATED's. zoneAttrib is overwritten even when null, replacing the
     * constructor's "wireless". The channel list is shared, not copied, so edits to it show in
     * both objects.
     */
    @Deprecated
    public ZoneConfigResp convert() {
        ZoneConfigResp bean = new ZoneConfigResp();
        bean.id = this.id;
        bean.zoneName = this.name;
        bean.relateDetector = !TextUtils.equals(this.status, ZoneStatus.NOT_RELATED.getStatus());
        bean.RelatedChanList = this.RelatedChanList;
        bean.subSystemNo = this.subSystemNo;
        bean.zoneAttrib = this.zoneAttrib;
        return bean;
    }


    /**
     * <p>根据不同的状态显示不同的字样</p>
     */
    public int getStatusStrId() {
        // A null or empty status yields -1, not a resource id, so callers must check it before
        // using it as one. Any non-empty value other than "offline" maps to the online text.
        if(TextUtils.isEmpty(status))
            return -1;
        return "offline".equals(status) ? R.string.offline_text
                        : R.string.online_str;
    }

    /**
     * 是否报警离线状态信息（字字变红）
     */
    public boolean getStatusNeedAlert() {
        return "offline".equals(status) ? true : false;
    }


}
