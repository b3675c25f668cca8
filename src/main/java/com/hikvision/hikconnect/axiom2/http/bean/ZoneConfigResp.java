/*
 * Holds one zone's configuration as a JSON bean: Gson fills the public fields by matching JSON
 * keys to field names, except crossZoneInfo, whose key is set by SerializedName. Nearly every
 * field is a boxed number, Boolean, String or list, so a key missing from the JSON leaves that
 * field null. The exceptions are id, a primitive, and zoneAttrib, which the constructor presets.
 * copy() gives a separate instance that can be edited without changing the source, with new
 * containers for the lists and nested beans.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.axiom2.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also serializes the RelatedChanListResp and CrossZoneInfo
 * objects it holds, so those types must be Serializable too.
 */
public class ZoneConfigResp implements Serializable{

    private static final long serialVersionUID = -1180756230042426172L;
    /**
     * Primitive, so it reads 0 when the key is absent instead of null.
     */
    public int id;
    public Boolean armNoBypassEnabled;
    public String newKeyZoneTriggerTypeCfg; // 一键报警方式
    public String keyZoneTriggerTypeCfg; // key zone trigger type (KeyZoneTriggerType value)
    public String zoneStatusCfg; // 布防状态旁路
    public String zoneName; // 防区名称
    public String zoneType; // 防区类型
    public String detectorType; // 探测器类型
    public Integer subSystemNo; //分区
    public Integer delayTime;  // 延时时间
    public Boolean stayAwayEnabled;//外出旁路
    public Boolean chimeEnabled;
    public String chimeWarningType;//报警音效
    public Boolean silentEnabled;//室内警示静默
    public Boolean timeoutLimit;//延时上报超时
    public Integer timeout;//超时时间
    public Boolean relateDetector;  // 是否关联探测器
    public String detectorSeq;
    /**
     * The field name matches the JSON key case for case, since no SerializedName is given;
     * renaming it would leave the list null after parsing.
     */
    public List<RelatedChanListResp> RelatedChanList; //关联通道列表
    public Integer address;  // 地址
    public Integer linkageAddress;
    public String moduleType;  // 模块类型
    public String moduleStatus; // 模块状态
    public Integer checkTime; // 检测时间
    public Integer sensitivity;  //灵敏度
    public Float resistor;  //电阻
    public String tamperType; // 防拆类型
    public String zoneAttrib; // 无线/有线/传感器（wireless, wired, sensor）
    public String timeoutType; //延时类型
    public Boolean doubleZoneCfgEnable; //双触发配置
    public Integer extendZoneNo; //扩展防区号，如双触发防区对的第二个防区
    public Integer relatedZoneNo; //关联防区号，如双触发/交叉防区对方的防区号
    public Boolean linkagePircamCapCfg;//联动pircam
    public String linkageFileName;//联动的图片
    public Boolean doubleKnockEnabled;//双击闯入
    public Integer doubleKnockTime; //双击闯入提示持续时间
    public Integer maxSubSystemNoList;//交叉防区最大分区数
    public List<Integer> subSystemNoList;//交叉防区分区
    /**
     * The payload key is CrossZoneCfg, so the field can be renamed freely but the annotation text
     * must stay.
     */
    @SerializedName("CrossZoneCfg")
    public CrossZoneInfo crossZoneInfo; //交叉防区报警关联防区
    public List<Integer> linkageSubSystem; //布防分区联动
    public List<Integer> supportLinkageSubSystemList;//布防分区支持的分区
    public String sirenColor;
    public Integer stayArmDelayTime; //离家布防延时时间
    public Integer sirenDelayTime; //警号延时时间
    public Integer enterDelay;  //入门延时
    public Integer exitDelay; //出门延时
    public String status; // async add state of the zone (AsyncAddStatus name)

    /**
     * Gson creates instances through this no-argument constructor, so "wireless" stays as
     * zoneAttrib whenever the JSON lacks that key; copy() also starts here and then overwrites it.
     */
    public ZoneConfigResp() {
        this.zoneAttrib = "wireless";
    }

    /**
     * Passes doubleKnockTime unchanged, possibly null, to StringUtils.formatDuration to get the
     * display text.
     */
    public String getDoubleKnockTimeStr() {
        return StringUtils.formatDuration(doubleKnockTime);
    }

    /**
     * Strings and boxed numbers are immutable, so sharing them is enough and only containers need
     * new objects. Null lists and a null crossZoneInfo stay null on the copy rather than turning
     * empty.
     */
    public ZoneConfigResp copy() {

        ZoneConfigResp other = new ZoneConfigResp();
        other.id = this.id;
        other.armNoBypassEnabled = this.armNoBypassEnabled;
        other.newKeyZoneTriggerTypeCfg = this.newKeyZoneTriggerTypeCfg;
        other.keyZoneTriggerTypeCfg = this.keyZoneTriggerTypeCfg;
        other.zoneStatusCfg = this.zoneStatusCfg;
        other.zoneName = this.zoneName;
        other.zoneType = this.zoneType;
        other.detectorType = this.detectorType;
        other.subSystemNo = this.subSystemNo;
        other.delayTime = this.delayTime;
        other.stayAwayEnabled = this.stayAwayEnabled;
        other.chimeEnabled = this.chimeEnabled;
        other.chimeWarningType = this.chimeWarningType;
        other.silentEnabled = this.silentEnabled;
        other.timeoutLimit = this.timeoutLimit;
        other.timeout = this.timeout;
        other.relateDetector = this.relateDetector;
        other.detectorSeq = this.detectorSeq;
        // Each entry is copied through its own copy(), so changing an entry on the copy leaves
        // this list's entry untouched; every entry must be non-null for that call.
        if (this.RelatedChanList != null) {
            other.RelatedChanList = new ArrayList<>();
            for (RelatedChanListResp item : this.RelatedChanList) {
                other.RelatedChanList.add(item.copy());
            }
        }
        other.address = this.address;
        other.linkageAddress = this.linkageAddress;
        other.moduleType = this.moduleType;
        other.moduleStatus = this.moduleStatus;
        other.checkTime = this.checkTime;
        other.sensitivity = this.sensitivity;
        other.resistor = this.resistor;
        other.tamperType = this.tamperType;
        other.zoneAttrib = this.zoneAttrib;
        other.timeoutType = this.timeoutType;
        other.doubleZoneCfgEnable = this.doubleZoneCfgEnable;
        other.extendZoneNo = this.extendZoneNo;
        other.relatedZoneNo = this.relatedZoneNo;
        other.linkagePircamCapCfg = this.linkagePircamCapCfg;
        other.linkageFileName = this.linkageFileName;
        other.doubleKnockEnabled = this.doubleKnockEnabled;
        other.doubleKnockTime = this.doubleKnockTime;
        other.maxSubSystemNoList = this.maxSubSystemNoList;
        other.enterDelay = this.enterDelay;
        other.exitDelay = this.exitDelay;
        // Integer elements are immutable, so a new ArrayList filled by addAll is a full copy;
        // linkageSubSystem and supportLinkageSubSystemList below follow the same rule.
        if (this.subSystemNoList != null) {
            other.subSystemNoList = new ArrayList<>();
            other.subSystemNoList.addAll(this.subSystemNoList);
        }
        if (this.linkageSubSystem != null) {
            other.linkageSubSystem = new ArrayList<>();
            other.linkageSubSystem.addAll(this.linkageSubSystem);
        }
        // Takes its own instance from CrossZoneInfo.copy() instead of sharing the reference.
        if (this.crossZoneInfo != null) {
            other.crossZoneInfo = this.crossZoneInfo.copy();
        }
        if (this.supportLinkageSubSystemList != null) {
            other.supportLinkageSubSystemList = new ArrayList<>();
            other.supportLinkageSubSystemList.addAll(this.supportLinkageSubSystemList);
        }
        other.sirenColor = this.sirenColor;
        other.stayArmDelayTime = this.stayArmDelayTime;
        other.sirenDelayTime = this.sirenDelayTime;
        other.status = this.status;
        return other;
    }
}
