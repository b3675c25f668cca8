/*
 * Base for recorded-stream playback that feeds device data into a PlayM4 player port and reads the
 * playback time back from it. Subclasses pass each stream packet to writeStreamData, which opens
 * the player on the first type 1 packet and otherwise pushes data into the open port. They call
 * getPlaybackTimeMillis to read the current time. Seek, duration and played time are final fixed
 * stubs here, so subclasses cannot change them.
 */
package com.elvoro.iVMS.business.component.play.pc;

import com.elvoro.iVMS.business.component.play.param.BasePCParam;
import com.elvoro.iVMS.business.component.play.util.CTimer;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.MediaPlayer.PlayM4.Player;

public abstract class BasePlayBackPC extends BasePC {
    protected CTimer.ITimerCallback timerCallback = null;
    protected IPlayComponent.OnOSDTimePCListener osdTimeListener = null;
    protected boolean reachedEnd = false;
    private Calendar calendar = new GregorianCalendar();
    private Player.MPSystemTime systemTime = new Player.MPSystemTime();

    public BasePlayBackPC(BasePCParam basePCParam) {
        super(basePCParam);
    }

    @Override
    public final void setOSDTimeListener(IPlayComponent.OnOSDTimePCListener onOSDTimePCListener) {
        this.osdTimeListener = onOSDTimePCListener;
    }

    @Override
    protected final void writeStreamData(int dataType, byte[] data, int length) {
        if (PlayStatus.STOP == this.status) {
            return;
        }
        super.writeStreamData(dataType, data, length);
        // A type 1 packet that arrives while no port is open goes to openPlay; every other packet
        // is pushed into the open port.
        if (1 != dataType || -1 != this.port) {
            // Retry while the player buffer is full
            int retry = 0;
            // Makes up to 2000 attempts 10 ms apart, about 20 seconds, after which the packet is
            // dropped; a stop ends the wait early.
            while (retry < 2000) {
                if (PlayStatus.STOP == this.status) {
                    return;
                }
                if (Player.getInstance().inputData(this.port, data, length)) {
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                retry++;
            }
        } else if (!openPlay(data, length)) {
            this.displayed = false;
            // Releases anyone waiting on the open latch, so a failed open does not leave them
            // blocked.
            if (this.openLatch.getCount() > 0) {
                this.openLatch.countDown();
            }
        }
    }

    protected final long getPlaybackTimeMillis() {
        if (-1 == this.port || PlayStatus.STOP == this.status || PlayStatus.START == this.status) {
            this.errorCode = 5607;
            return -1;
        }
        this.systemTime.year = 0;
        this.systemTime.month = 0;
        this.systemTime.day = 0;
        this.systemTime.hour = 0;
        this.systemTime.min = 0;
        this.systemTime.sec = 0;
        if (Player.getInstance().getSystemTime(this.port, this.systemTime)) {
            int year = this.systemTime.year;
            int month = this.systemTime.month;
            int day = this.systemTime.day;
            int hour = this.systemTime.hour;
            int min = this.systemTime.min;
            int sec = this.systemTime.sec;
            // A zero year after a reported success is still treated as a failure.
            if (year == 0) {
                setError(Player.getInstance().getLastError(this.port));
                return -1;
            }
            // The player's month is 1-based and Calendar's is 0-based, so month 3 becomes MARCH;
            // milliseconds are cleared, so the result is in whole seconds.
            this.calendar.set(year, month - 1, day, hour, min, sec);
            this.calendar.set(Calendar.MILLISECOND, 0);
            return this.calendar.getTimeInMillis();
        }
        setError(Player.getInstance().getLastError(this.port));
        return -1;
    }

    @Override
    public final boolean seek(long position) {
        return false;
    }

    @Override
    public final long getDuration() {
        return 0;
    }

    @Override
    public final int getPlayedTime2() {
        return 0;
    }
}
