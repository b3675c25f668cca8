package com.elvoro.iVMS.database.bean;

/**
 * One row of the "favoriteiteminfo" table: a channel or camera kept in a favourite area.
 */
public class DBFavoriteItem {
    /** 所属收藏夹行号 */
    public long favoriteId = -1;
    /** 本地设备id */
    public long deviceId = 0;
    /** 类型：0 本地设备通道，1 云端摄像头 */
    public int channelType = -1;
    /** 通道号 */
    public int channelNo = 0;
    /** 码流类型 */
    public int streamType = 0;
    /** 保留字段，用作排序依据 */
    public int reserve1 = 0;
    /** 保留字段：云端摄像头的序列号 */
    public String strReserve1 = null;
}
