/*
 * Wraps one EventDetailOpenView, which the three-argument constructor creates and adds as a child;
 * the shorter constructors delegate to it. The public openView field lets callers such as
 * MessageDetailActivity size and fill the view directly. show() is the alternative entry point: it
 * lays the view out full-width and centered, then renders the alarm.
 */
package com.hikvision.hikconnect.msg.detail.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;

public class EventDetailHolderView extends FrameLayout {


    public EventDetailOpenView openView;

    public EventDetailHolderView(@NonNull Context context) {
        this(context, null);
    }

    public EventDetailHolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventDetailHolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        openView = new EventDetailOpenView(context);
        addView(openView);
    }

    public final void show(AppCompatActivity activity, boolean pyroMessage, AlarmLogInfoEx alarmInfo) {

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        openView.setLayoutParams(lp);
        // The source flag is fixed at 1 and the last argument is true, whereas
        // MessageDetailActivity passes its own flag and false.
        openView.showAlarm(activity, alarmInfo, 1, pyroMessage, true);
    }

}
