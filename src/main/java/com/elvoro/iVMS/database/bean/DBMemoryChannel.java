/*
 * Plain record for one selectedchannel row; every numeric field starts at -1 to mark it unset, and
 * reserve2 serves as the sort key.
 */
package com.elvoro.iVMS.database.bean;

import androidx.annotation.NonNull;

public class DBMemoryChannel implements Comparable{
    /** 保留字段 */
    public int reserve1 = -1;
    /** 唯一标记id */
    public long selectedId = -1;
    /** 设备id */
    public long deviceId = -1;
    /** 设备通道类型 */
    public int channelType = -1;
    /** 摄像头通道号 */
    public int channelNo = -1;
    /** 保留数据 */
    public String reserveData = null;
    /** 保留字段，用作排序依据 */
    public int reserve2 = -1;

    /**
     * Orders by reserve2 ascending, so 2 sorts before 5, and equal values compare as 0. The
     * argument must be a DBMemoryChannel or the cast throws ClassCastException.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        DBMemoryChannel dbMemoryChannel = (DBMemoryChannel) o;
        if(reserve2 > dbMemoryChannel.reserve2){
            return 1;
        }else if(reserve2 == dbMemoryChannel.reserve2){
            return 0;
        }else {
            return -1;
        }
    }
}
