/*
 * Row of three guard-mode labels over a sliding block. setType turns a mode into a slot index and
 * moves the block without raising a click callback. Every frame of block movement is passed to all
 * three labels, so each can redraw its highlighted part. When the block settles after a user tap
 * or drag, the listener gets the slot index, not the mode value that setType takes.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;

/**
 * 报警主机布撤防模式选择View
 */

public class AlarmGuardTypeLayout extends LinearLayout implements SlideBlockView.OnSlideUpdateListener {

    @BindView(R2.id.out_state_tv)
    MutilClipColorTextView mOutView;
    @BindView(R2.id.home_state_tv)
    MutilClipColorTextView mHomeView;
    @BindView(R2.id.disarming_state_tv)
    MutilClipColorTextView mDisarmingVIew;
    @BindView(R2.id.slide_block_view)
    SlideBlockView mSlideBlockView;

    /**
     * Holds the slot index produced by convertIndex, not the mode passed to setType; for example,
     * setType(0, …) stores 2.
     */
    public int currentType = 0;

    public AlarmGuardTypeLayout(Context context) {
        super(context);
        initView(context);
    }

    public AlarmGuardTypeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AlarmGuardTypeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so
        // ButterKnife can find them here. The listener is set afterwards because mSlideBlockView
        // is null until bind runs.
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.alarm_host_guard_type_layout, this));
        mSlideBlockView.setUpdateListener(this);
    }

    /**
     *
     * 设置布防模式
     *
     * @param type    布防模式
     * @param isNeedAnim 是否显示动画
     *
     */
    public final void setType(int type, boolean isNeedAnim) {
        Integer integer = convertIndex(type);
        // An unknown mode leaves currentType and the block where they were.
        if (integer == null) {
            return;
        }
        currentType = integer;
        // notifySettled is false, so moving the block from code never calls onTypeClick.
        // setPosition does nothing if the block is already on that slot.
        mSlideBlockView.setPosition(integer, false, isNeedAnim);
    }

    /**
     * Maps a guard mode to the slot index of the slide block, or null for an unknown mode.
     */
    @SuppressWarnings("magicnumber")
    private static Integer convertIndex(int type) {
        // Mode 0 maps to slot 2, mode 1 to slot 0 and mode 2 to slot 1, so the slot order differs
        // from the mode order.
        int index;
        switch (type) {
            case 0:
                index = 2;
                break;
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            default:
                return null;
        }
        return index;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSlideProgress(int position, float progress) {
        // All labels get the same position and progress. Each works out its own clip from its own
        // index attribute.
        mOutView.setProgress(progress, position);
        mHomeView.setProgress(progress, position);
        mDisarmingVIew.setProgress(progress, position);
    }

    @Override
    public final void onPositionSettled(int position) {
        // The range check matches the three labels. The listener may be null until setListener is
        // called.
        if (position >= 0 && position < 3) {
            if (null != listener) {
                listener.onTypeClick(position);
            }
        }
    }

    public interface OnClickTypeListener {

        void onTypeClick(int type);
    }

    private OnClickTypeListener listener;

    public void setListener(OnClickTypeListener listener) {
        this.listener = listener;
    }
}
