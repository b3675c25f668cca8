/*
 * Pairs a heartbeat time string with a flag that every new instance starts as false.
 */
package com.hikvision.hikconnect.alarmhost.axiom.model;

public class HeartBeatTimeInfo {
    public String time;
    public boolean sent; // 用于记录是否发送过

    public HeartBeatTimeInfo(String time) {
        this.time = time;
        sent = false;
    }
}
