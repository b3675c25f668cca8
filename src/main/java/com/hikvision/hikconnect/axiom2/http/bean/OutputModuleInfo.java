/*
 * Holds an output module's settings with its channel and tamper-input lists. copy() gives a
 * duplicate whose two lists are new ArrayLists holding the same element objects, while the scalar
 * fields it lists are assigned directly.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OutputModuleInfo implements Serializable {
    private static final long serialVersionUID = 6621976104572198224L;

    public int id;
    public String status;
    public String name;
    public Integer address;
    public boolean related;
    public String seq;
    public String attrib;
    public String model;
    public Integer checkTime;
    public Integer heartBeatInterval;
    public Integer linkageAddress;
    public Boolean preRegisterEnable;
    public List<OutputModuleChanItemInfo> ChanList;
    public List<TamperInputItem> tamperInputList;
    /**电压保护使能*/
    public Boolean voltProtectEnable;
    /**电流保护使能*/
    public Boolean currentProtectEnable;
    public String moduleType;

    /**
     * Fields are copied one by one, so a field added to the class is not duplicated until it is
     * assigned here as well.
     */
    public OutputModuleInfo copy() {
        OutputModuleInfo info = new OutputModuleInfo();
        info.status = this.status;
        info.id = this.id;
        info.name = this.name;
        info.related = this.related;
        info.seq = this.seq;
        // New list, shared elements: adding or removing channels on the copy leaves the original's
        // list alone, but editing a channel object affects both.
        if (this.ChanList != null) {
            info.ChanList = new ArrayList<>();
            info.ChanList.addAll(this.ChanList);
        }
        info.address = this.address;
        info.linkageAddress = this.linkageAddress;
        info.attrib = this.attrib;
        info.checkTime = this.checkTime;
        info.preRegisterEnable = this.preRegisterEnable;
        info.heartBeatInterval = this.heartBeatInterval;
        info.moduleType = this.moduleType;
        if (this.tamperInputList != null) {
            info.tamperInputList = new ArrayList<>();
            info.tamperInputList.addAll(this.tamperInputList);
        }
        info.voltProtectEnable = this.voltProtectEnable;
        info.currentProtectEnable = this.currentProtectEnable;
        return info;
    }
}
