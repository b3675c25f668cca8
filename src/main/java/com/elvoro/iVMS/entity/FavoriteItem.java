/*
 * Describes one entry in a favorite folder: either a local device channel (type 0, keyed by
 * deviceId and channelNo) or a camera keyed by cameraId (type 1), each with a stream type. The
 * DBFavoriteItem constructor and toDBItem map the same seven fields in opposite directions, so a
 * round trip keeps every field. The mapping puts cameraId in strReserve1, type in channelType,
 * rowId in favoriteId and extraFlag in reserve1.
 */
package com.elvoro.iVMS.entity;

import com.elvoro.iVMS.database.bean.DBFavoriteItem;

/**
 * 收藏夹条目
 */
public class FavoriteItem {
    public long rowId;
    public long deviceId;
    public int channelNo;
    public int streamType;
    private int extraFlag;
    public int type;
    public String cameraId;

    public FavoriteItem(long rowId, String cameraId, int type, long deviceId, int channelNo, int streamType) {
        this.rowId = -1L;
        this.deviceId = 0L;
        this.channelNo = 0;
        this.streamType = 0;
        this.extraFlag = 0;
        this.type = -1;
        this.cameraId = null;
        this.rowId = rowId;
        this.cameraId = cameraId;
        this.type = type;
        this.deviceId = deviceId;
        this.channelNo = channelNo;
        this.streamType = streamType;
    }

    public FavoriteItem(DBFavoriteItem dbItem) {
        this.rowId = -1L;
        this.deviceId = 0L;
        this.channelNo = 0;
        this.streamType = 0;
        this.extraFlag = 0;
        this.type = -1;
        this.cameraId = null;
        this.streamType = dbItem.streamType;
        this.channelNo = dbItem.channelNo;
        this.deviceId = dbItem.deviceId;
        this.cameraId = dbItem.strReserve1;
        this.type = dbItem.channelType;
        this.rowId = dbItem.favoriteId;
        this.extraFlag = dbItem.reserve1;
    }

    public final long getDeviceId() {
        return this.deviceId;
    }

    public final int getType() {
        return this.type;
    }

    public final String getCameraId() {
        return this.cameraId;
    }

    public final int getStreamType() {
        return this.streamType;
    }

    public final int getChannelNo() {
        return this.channelNo;
    }

    /**
     * Branches on the argument's type. For type 0 it compares device id, channel number and stream
     * type. For type 1 it compares cameraId and stream type, and the argument's cameraId must then
     * be non-null. rowId and extraFlag are ignored, and any other type never matches, even against
     * an identical item.
     */
    public final boolean isSameAs(FavoriteItem item) {
        if (item.type == 0) {
            if (item.type == this.type && item.deviceId == this.deviceId && item.channelNo == this.channelNo && item.streamType == this.streamType) {
                return true;
            }
        } else if (1 == item.type && item.type == this.type && item.cameraId.equals(this.cameraId) && item.streamType == this.streamType) {
            return true;
        }

        return false;
    }

    public final DBFavoriteItem toDBItem() {
        DBFavoriteItem dbItem = new DBFavoriteItem();
        dbItem.streamType = this.streamType;
        dbItem.channelNo = this.channelNo;
        dbItem.deviceId = this.deviceId;
        dbItem.strReserve1 = this.cameraId;
        dbItem.channelType = this.type;
        dbItem.favoriteId = this.rowId;
        dbItem.reserve1 = this.extraFlag;
        return dbItem;
    }

    /**
     * Used by Favorite.getVisibleItems. A type 0 item is skipped only when channelNo is 3,
     * whatever its stream. Any other type is skipped only when streamType is 0, so type 1 with
     * stream 0 is skipped while type 1 with stream 1 is kept.
     */
    public final boolean shouldSkip() {
        if (this.type == 0) {
            if (this.channelNo == 3) {
                return true;
            }
        } else if (this.streamType == 0) {
            return true;
        }

        return false;
    }
}
