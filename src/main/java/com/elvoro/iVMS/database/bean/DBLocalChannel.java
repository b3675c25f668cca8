package com.elvoro.iVMS.database.bean;

/**
 * One row of the "channelinfo" table: a channel of a local device.
 */
public class DBLocalChannel {
    /** 设备id */
    public long deviceId = -1;
    /** 通道号 */
    public int channelNo = -1;
    /** 通道名称 */
    public String channelName = "";
    /** 通道类型 */
    public int channelType = 0;
    /** 是否开通音频 */
    public boolean enabled = true;
    /** 是否隐藏（nUpdateName 列） */
    public boolean updateName = false;
    /** 保留字段：码流类型 */
    public int reserve1 = 0;
    /** 保留字段：转码参数 */
    public String strReserve1 = "";
}
