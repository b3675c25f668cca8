package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * A repeater known to the hub.
 */
public class RepeaterInfo implements Serializable {
    public Integer linkageAddress;
    public Integer id;
    public String name;
    public String seq;
    public Boolean related;
    public Integer heartBeatInterval;
    public String status;
    public String model;
    /** Offline time, in hours. */
    public Integer checkTime;
}
