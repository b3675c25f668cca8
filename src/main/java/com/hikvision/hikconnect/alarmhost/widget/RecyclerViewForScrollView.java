/*
 * RecyclerView that drops move events while the first visible item is position 0 and the finger is
 * below where it went down. It returns false without passing them to children or its own
 * scrolling. It needs a LinearLayoutManager; a null manager passes every event through unchanged.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.sdk.util.LogUtil;

/**
 * 
 * 滑动的linear
 */
public class RecyclerViewForScrollView extends RecyclerView {


    private static final String TAG = "RecyclerViewForScrollView";
    private float downX = 0;
    private float downY = 0;

    public RecyclerViewForScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewForScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The cast throws if the layout manager is not a LinearLayoutManager or one of its
        // subclasses.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (null == manager) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // downY is the reference for the vertical distance measured on each move.
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                int firstPosition = manager.findFirstVisibleItemPosition();
                LogUtil.printDebug(TAG, "firstPosition=" + firstPosition + ", dy=" + dy);
                // Example: down at y=200 and a move at y=230 give dy 30; that move is dropped
                // while item 0 is visible at the top, even partly.
                if (firstPosition == 0 && dy > 0) {
                    LogUtil.printDebug(TAG,"不处理");
                    return false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
