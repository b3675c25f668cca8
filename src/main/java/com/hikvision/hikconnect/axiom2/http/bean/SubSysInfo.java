package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One area in a request: its id and options.
 */
public class SubSysInfo implements Serializable {
    public Integer id;
    public Boolean preventFaultArm;
    public String arming;
    public Boolean alarm;
    public String name;
    public Boolean enabled;
}
