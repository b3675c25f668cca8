/*
 * Parcelable record of a file linked to a channel and a window, with type, size, start time, name
 * and a database id, ordered by sortOrder. writeToParcel and the private constructor move the
 * fields in one fixed order, and CREATOR rebuilds instances through that constructor.
 */
package com.elvoro.iVMS.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class MemoryChannel implements Parcelable, Comparable {

    public int type = -1;//类型
    public long startTime = -1;//开始时间
    public long fileSize = -1;//文件大小
    public int channelIndex = -1;//通道号
    public int windowIndex = -1;//窗口号
    public String name = null;//文件名
    public int sortOrder = -1;//用于排序
    public long id = -1;//数据库记录id

    /**
     * Reads type, startTime, fileSize, channelIndex, windowIndex, name, sortOrder and id in
     * exactly the order writeToParcel writes them.
     */
    private MemoryChannel(Parcel in) {
        this.type = in.readInt();
        this.startTime = in.readLong();

        this.fileSize = in.readLong();

        this.channelIndex = in.readInt();
        this.windowIndex = in.readInt();
        this.name = in.readString();
        this.sortOrder = in.readInt();
        this.id = in.readLong();
    }

    /**
     * 按排序号比较
     */
    @Override
    public int compareTo(@NonNull Object o) {
        // Any non-MemoryChannel argument throws ClassCastException; ordering is ascending by
        // sortOrder, so 2 against 5 gives -1 and equal orders give 0.
        final MemoryChannel another = (MemoryChannel) o;

        if (this.sortOrder > another.sortOrder) {
            return 1;
        } else if (this.sortOrder == another.sortOrder) {
            return 0;
        } else {
            return -1;
        }
    }

    public MemoryChannel(){}

    /**
     * startTime and id keep their -1 defaults; sortOrder is reset to -1.
     */
    public MemoryChannel(int type, long fileSize,
                         String name, int channelIndex, int windowIndex) {
        this.type = type;
        this.fileSize = fileSize;
        this.name = name;
        this.channelIndex = channelIndex;
        this.windowIndex = windowIndex;
        this.sortOrder = -1;
    }

    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }
    public final long getFileSize() {
        return fileSize;
    }


    public final int getWindowIndex() {
        return this.windowIndex;
    }

    public final int getChannelIndex() {
        return this.channelIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.startTime);

        dest.writeLong(this.fileSize);
        dest.writeInt(this.channelIndex);
        dest.writeInt(this.windowIndex);
        dest.writeString(this.name);
        dest.writeInt(this.sortOrder);
        dest.writeLong(this.id);
    }

    public final boolean isPrimary() {
        // True only for type 0; the default -1 is not primary.
        return type == 0;
    }

    public static final Parcelable.Creator<MemoryChannel> CREATOR = new ParcelableCreator();
    static class ParcelableCreator implements Parcelable.Creator<MemoryChannel> {

        private ParcelableCreator() {}

        @Override
        public MemoryChannel[] newArray(int size) {
            return new MemoryChannel[size];
        }

        @Override
        public MemoryChannel createFromParcel(Parcel source) {
            return new MemoryChannel(source);
        }
    }
}
