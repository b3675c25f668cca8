package com.hikvision.hikconnect.axiom2.http.bean;

import com.hikvision.hikconnect.axiom2.http.bean.constant.BatteryStatusEnum;

import java.io.Serializable;

/**
 * The hub's own battery: its state and charge in percent.
 */
public class BatteryResp implements Serializable {
    public Integer id;
    public BatteryStatusEnum status;
    public int percent;
}
