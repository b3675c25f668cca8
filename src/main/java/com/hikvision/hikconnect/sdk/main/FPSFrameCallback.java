/*
 * A Choreographer frame callback that measures frame rate over 200 counted frames, logs the
 * average with the top activity's class name through YsLog, and then stops. Each doFrame turns the
 * time since the last frame into an instant fps and adds it to frameIntervalSum; the callback
 * posts itself again until frameCount reaches 200, then calls reportFps, which resets both
 * counters and does not post again.
 */
package com.hikvision.hikconnect.sdk.main;

import android.app.Activity;
import android.os.Build;
import android.view.Choreographer;

import androidx.annotation.RequiresApi;

import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.log.AppFpsEvent;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.yslog.YsLog;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class FPSFrameCallback implements Choreographer.FrameCallback {

    private long lastFrameTimeNs;
    private int frameCount;
    private int frameIntervalSum;

    @Override
    public void doFrame(long timeNs) {
        // On the first frame the interval is zero, so that frame only sets the start time.
        if (lastFrameTimeNs == 0L) {
            lastFrameTimeNs = timeNs;
        }
        // For example, frames 16,700,000 ns apart give 16 ms and an instant fps of 1000 / 16 = 62;
        // intervals under 1 ms round to 0 and are not counted.
        long intervalMs = (timeNs - lastFrameTimeNs) / 1000000l;
        if (intervalMs != 0l) {
            long fps = 1000l / intervalMs;
            frameCount++;
            frameIntervalSum += fps;
        }
        lastFrameTimeNs = timeNs;
        if (frameCount == 200) {
            reportFps();
        } else {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    final void reportFps() {
        if (frameIntervalSum != 0 && frameCount != 0) {
            // The result is the integer mean of the per-frame fps values, e.g. a sum of 12000 over
            // 200 frames gives 60.
            int fps = frameIntervalSum / frameCount;
            frameCount = 0;
            frameIntervalSum = 0;
            LogUtil.printDebug("FPSFrameCallback", this + " fps : " + fps);
            if (fps > 0) {
                Activity topActivity = ActivityStack.getInstance().getTopActivity();
                String pageCls = null;
                if (topActivity != null) {
                    try {
                        String pageClsWithPkg = topActivity.toString();
                        // Takes the text between the last '.' and the first '@' of the activity's
                        // toString, e.g. "com.example.MainActivity@1a2b" gives "MainActivity"; if
                        // there is no '@' the substring throws and pageCls stays null.
                        pageCls = pageClsWithPkg.substring(pageClsWithPkg.lastIndexOf(".") + 1, pageClsWithPkg.indexOf("@"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppFpsEvent event = new AppFpsEvent(fps, pageCls);
                YsLog.log(event);
            }
        }
    }
}
