/*
 * Base for receivers that drive one channel's playback through a play component. It holds the
 * device, channel, window key, time range and handler. It also holds the component-level listeners
 * that subclasses attach to the component, and the upper-layer listeners that the BasePCReceiver$N
 * bridges post onto the handler. prepareToPlay here only checks connectivity, and stop releases
 * the channel and clears its playing flag. markStopped and isStopped let a subclass abandon a
 * start that a stop has overtaken.
 */
package com.elvoro.iVMS.business.play.receiver;

import android.os.Handler;
import android.os.Message;

import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.component.play.pc.IPlayComponent;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;

import java.util.Calendar;

public abstract class BasePCReceiver {
    protected BaseDevice device;
    protected BaseChannel channel;
    /**
     * Identifies the owning window; PlayBusiness matches it by reference.
     */
    public Object windowKey;

    protected boolean stopped;
    protected IPlayComponent component;
    protected IPlayComponent.OnEndPlayPCListener endPlayListener;
    protected IPlayComponent.OnOSDTimePCListener osdTimePcListener;
    protected IPlayComponent.PlayBackExceptionPCListener exceptionListener;

    /**
     * When true, PlaybackReceiver4500 must find records between beginTime and endTime before it
     * plays.
     */
    protected boolean checkRequired = false;

    protected Calendar beginTime;
    protected Calendar endTime;
    protected Handler handler;

    //上层回调
    OnPlayEndListener playEndListener;
    OnRecordExceptionListener recordExceptionListener;
    OnPlayExceptionListener playExceptionListener;
    OnOSDTimeListener osdTimeCallback;

    public final BaseChannel getChannel() {
        return this.channel;
    }

    /**
     * Without network, this records error 5600 with AppErrorManager, which PCCmd then passes to
     * onStartResult, and returns false.
     */
    public boolean prepareToPlay() {
        if (!NetStatusUtil.isNetworkConnected()) {
            AppErrorManager.getInstance().setLastError(5600);
            return false;
        }
        return true;
    }

    public void stop() {
        channel.release();
        channel.playing = false;
    }

    public final void markStopped() {
        this.stopped = true;
    }

    public final boolean isStopped() {
        return this.stopped;
    }

    /**
     * Sends a message with what = 211 and no payload to the handler; PlaybackReceiver4500 calls
     * this after a successful record search.
     */
    public final void sendStateMessage() {
        Message message = this.handler.obtainMessage();
        message.what = 211;
        message.obj = null;
        this.handler.sendMessage(message);
    }

    public interface OnRecordExceptionListener {
        void onRecordException(BasePCReceiver receiver);
    }

    public interface OnPlayExceptionListener {
        void onPlayException();
    }

    public interface OnOSDTimeListener {
        void onOsdTime(BasePCReceiver receiver);
    }

    public interface OnPlayEndListener {
        void onPlayEnd();
    }
}
