/*
 * Wraps a single CallingDetailOpenView, created and added in the constructor, inside a
 * FrameLayout. Callers reach openView directly to size and bind it. showCallingInfo is a shortcut
 * that stretches it to full width, centers it and binds it in its closed state.
 */
package com.hikvision.hikconnect.msg.detail.calling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;

public class CallingDetailHolderView extends FrameLayout {

    public CallingDetailOpenView openView;

    public CallingDetailHolderView(@NonNull Context context) {
        this(context, null);
    }

    public CallingDetailHolderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallingDetailHolderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        openView = new CallingDetailOpenView(context);
        addView(openView);
    }

    /**
     * Passing closed=true makes the open view hide its top bar, show the up arrow and size the
     * gallery from the screen width.
     */
    public final void showCallingInfo(AppCompatActivity activity, CallingInfo callingInfo) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        openView.setLayoutParams(lp);
        openView.bindCallingInfo(activity, callingInfo, true);
    }
}
