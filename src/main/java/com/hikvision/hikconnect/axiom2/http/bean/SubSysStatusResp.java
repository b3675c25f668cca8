/*
 * Subsystem status; convert() builds its cache entry.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import com.hikvision.hikconnect.axiom2.main.model.SubSysCacheInfo;

public class SubSysStatusResp {
    /*子系统编号*/
    public int id;

    /*子系统名称*/
    public String name;

    /*子系统状态*/
    public String arming;

    /*是否使能，true-使能，false-禁止*/
    public boolean enabled;

    /*是否报警*/
    public boolean alarm;

    public SubSysStatusResp() {

    }

    /**
     * Passes id, enabled and name, with null as the fourth value; arming and alarm are not
     * carried.
     */
    public SubSysCacheInfo convert() {
        return new SubSysCacheInfo(id, enabled, name, null);
    }
}
