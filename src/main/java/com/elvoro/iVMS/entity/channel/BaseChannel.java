/*
 * An abstract base for a video channel that holds its identity, stream-type settings, playback
 * window and private status flags in mostly public fields, which callers read and assign directly.
 * A private reference counter is decremented by release, which keeps the pending flag in step with
 * whether any references remain. Only release is synchronized; the other accessors read or write
 * plain fields with no locking.
 */
package com.elvoro.iVMS.entity.channel;

import com.elvoro.iVMS.entity.FileInfo;

import java.util.Calendar;
import java.util.LinkedList;

public abstract class BaseChannel {
    /** 引用保护计数 **/
    private int refCount = 0;

    /** 通道ID：设备ID **/
    public long channelId = -1;
    /** 通道名称 **/
    public String name = null;
    /** 通道标题 **/
    public String title = "";
    /** 通道号 **/
    public int channelNo = -1;
    /** 通道类型 **/
    public int type = 0;
    /** 码流类型 **/
    public int streamType = 1;
    /** the stream type last saved for the channel */
    public int savedStreamType = 1;

    /** 流媒体通道优先级 **/
    public int priority = 0xff;
    /** 流媒体通道可用 **/
    public boolean enabled = false;
    /** 远程文件信息 **/
    public final LinkedList<FileInfo> fileList = new LinkedList<FileInfo>();

    /** 回放开始时间 **/
    public final Calendar startTime = Calendar.getInstance();
    /** 回放结束时间 **/
    public final Calendar endTime = Calendar.getInstance();
    /** 回放控制：回放/下载播放中 **/
    public boolean playing = false;
    /** 播放时间偏移 **/
    public long offset = 0;

    /** 自动重试播放 **/
    private boolean autoRetry = true;
    /** 是否在等待状态 **/
    private boolean pending = false;
    /** 通道锁定状态 **/
    private boolean locked = false;
    /** 通道是否可用 **/
    private boolean available = true;

    /** 默认构造函数**/
    public BaseChannel() {
    }

    /**
     * The fourth argument is stored as channelNo, so getVersion later returns this value as the
     * channel number.
     */
    public BaseChannel(long id, String title, int type, int version) {
        this.channelId = id;
        this.title = title;
        this.type = type;
        this.channelNo = version;
    }

    /**
     * 归还引用，引用计数仍大于 0 时保持等待状态
     */
    public final synchronized void release() {
        // The counter is clamped at zero, so extra releases cannot drive it negative. Example:
        // from 2, one release gives 1 and pending true; a second gives 0 and pending false; a
        // third gives -1, which is reset to 0 with pending false.
        --refCount;
        if(refCount < 0) {
            refCount = 0;
        }

        if(refCount > 0) {
            pending = true;
        } else {
            pending = false;
        }
    }
    /** 获取通道ID **/
    public final boolean isRestricted() {
        // The result is the private locked flag, which keeps its initial false because no code in
        // this class assigns it.
        return locked;
    }

    public final long getChannelId() {
        return channelId;
    }

    /** 获取通道号 **/
    public final int getVersion() {
        return channelNo;
    }

    /** 获取通道类型**/
    public final int getType() {
        return type;
    }


    /** 设置码流类型**/
    public final void setStreamType(int mStreamType) {
        streamType = mStreamType;
    }
    /** 获取码流类型**/
    public final int getStreamType() {
        return streamType;
    }


    public final void resetPriority() {
        // This sets the priority to 0, not back to the field's initial 0xff.
        priority = 0;
    }

}
