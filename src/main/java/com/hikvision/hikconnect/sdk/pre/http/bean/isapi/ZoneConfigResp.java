/*
 * Holds one zone's configuration as public fields and can produce a separate copy of itself. Most
 * fields are boxed so that null can stand for a value that was not set, while id is primitive and
 * always holds a number. copy moves every field into a fresh instance and rebuilds the
 * related-channel list element by element. Adding to or removing from the copy's list therefore
 * leaves the source's list unchanged.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.isapi;

import com.hikvision.hikconnect.axiom2.http.bean.RelatedChanListResp;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 防区配置结果类
 */
public class ZoneConfigResp implements Serializable {
    /**
     * Fixed serial version id for Java serialization; changing it makes previously serialized
     * instances fail to deserialize into this class.
     */
    private static final long serialVersionUID = -1180756230042426172L;


    public int id;//防区编号，从1开始

    public String zoneName;//防区名称

    public String zoneType;//防区类型

    public String detectorType;//探测器类型

    public Integer address;

    public Integer linkageAddress;

    public Integer subSystemNo;//区域分区号

    public Integer delayTime;//延时

    public Boolean stayAwayEnabled;//是否允许在留守模式中触发

    public Boolean chimeEnabled;//是否开启

    public String chimeWarningType;//响铃警告类型

    public Boolean silentEnabled;//是否开启寂静模式

    public String status;    //防区触发信号状态

    public String detectorSeq;    //防区探测类型
    /**
     * Float为电阻阻值
     */
    public Float resistor;

    public Boolean timeoutLimit;    //超时限制
    public Integer timeout;
    public String timeoutType;//超时类型

    public Boolean relateDetector;//是否是级联
    /**
     * 级联 RelatedChan
     */
    public List<RelatedChanListResp> RelatedChanList;

    /**
     * Starts as "wireless" on every new instance, but copy and ZoneStatusResp.convert both
     * overwrite it. A null source value therefore ends up null rather than keeping this default.
     */
    public String zoneAttrib = "wireless";

    /**
     * 双防区
     */
    public Boolean doubleZoneCfgEnable;//是否支持双防区配置
    public Integer extendZoneNo;//扩展防区编号
    public Integer relatedZoneNo;//关联防区编号

    public Boolean doubleKnockEnabled;//是否支持双次敲门

    public Integer doubleKnockTime;//双次敲门间隔时间

    public String newKeyZoneTriggerTypeCfg;

    public String keyZoneTriggerTypeCfg;//旧协议:钥匙布撤防配置

    public String zoneStatusCfg;//乡下三键布撤防配置

    public String moduleType; //模块类型
    public String moduleStatus; //模块状态
    public Integer checkTime;
    public Integer sensitivity;
    public String tamperType;

    public Integer exitDelay;
    public Integer enterDelay;

    /**
     * @return copy ZoneConfigResp
     */
    public ZoneConfigResp copy() {
        // Builds the result field by field, so any field added to the class must also be assigned
        // here; otherwise copies silently carry its default, null for most fields.
        ZoneConfigResp resp = new ZoneConfigResp();
        resp.id = this.id;
        resp.zoneName = this.zoneName;
        resp.zoneType = this.zoneType;
        resp.detectorType = this.detectorType;
        resp.subSystemNo = this.subSystemNo;
        resp.delayTime = this.delayTime;
        resp.stayAwayEnabled = this.stayAwayEnabled;
        resp.chimeEnabled = this.chimeEnabled;
        resp.chimeWarningType = this.chimeWarningType;
        resp.silentEnabled = this.silentEnabled;
        resp.timeoutLimit = this.timeoutLimit;
        resp.timeout = this.timeout;
        resp.relateDetector = this.relateDetector;
        //级联
        resp.detectorSeq = this.detectorSeq;
        // A null list stays null in the copy, while an empty list becomes a new empty list; each
        // element goes through RelatedChanListResp.copy, and the copy never shares the list object
        // with the source.
        if (this.RelatedChanList != null) {
            resp.RelatedChanList = new ArrayList<>();
            for (RelatedChanListResp relatedChanListResp : this.RelatedChanList) {
                resp.RelatedChanList.add(relatedChanListResp.copy());
            }
        }

        resp.address = this.address;
        resp.linkageAddress = this.linkageAddress;
        resp.keyZoneTriggerTypeCfg = this.keyZoneTriggerTypeCfg;
        resp.moduleType = this.moduleType;
        resp.moduleStatus = this.moduleStatus;
        resp.checkTime = this.checkTime;
        resp.sensitivity = this.sensitivity;
        resp.resistor = this.resistor;
        resp.tamperType = this.tamperType;
        resp.zoneAttrib = this.zoneAttrib;
        resp.timeoutType = this.timeoutType;
        // 双防区
        resp.doubleZoneCfgEnable = this.doubleZoneCfgEnable;
        resp.extendZoneNo = this.extendZoneNo;
        resp.relatedZoneNo = this.relatedZoneNo;
        resp.doubleKnockEnabled = this.doubleKnockEnabled;
        resp.doubleKnockTime = this.doubleKnockTime;
        //乡下三键布撤防配置
        resp.newKeyZoneTriggerTypeCfg = this.newKeyZoneTriggerTypeCfg;
        resp.zoneStatusCfg = this.zoneStatusCfg;
        resp.status = this.status;
        resp.enterDelay = this.enterDelay;
        resp.exitDelay = this.exitDelay;
        return resp;
    }
}
