/*
 * Shows a dialog anchored to the bottom and as wide as the screen, with a wheel of fixed second
 * values. The device's current open time is preselected, and on confirm the chosen entry is parsed
 * into seconds for the listener. The wheel's selection callback keeps mCurPos current and the
 * confirm handler reads it. The close icon dismisses the dialog, while confirming leaves it open.
 */
package com.hikvision.hikconnect.devicesetting.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.widget.loopview.LoopView;

public class DskTimeDialog extends Dialog {

    @BindView(R.id.close_iv) ImageView mCloseIv;
    @BindView(R.id.determine_iv) ImageView mDetermineIv;
    @BindView(R.id.loop_min) LoopView mLoopView;

    private OnDeterminOnClickListener mDetermineListener;

    private int mCurPos;

    private DeviceInfoExt mDeviceInfo;

    /**
     * Entries are parsed by removing the s, so each must be digits followed by s.
     */
    private static final String[] MINUTES = new String[]{
            "5s", "10s", "20s",
            "45s", "60s", "120s", "180s", "255s"
    };

    public DskTimeDialog(@NonNull Context context, DeviceInfoExt info, OnDeterminOnClickListener listener) {
        super(context, R.style.BottomDialog);
        mDeviceInfo = info;
        mDetermineListener = listener;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dsk_time_dialog, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                getContext().getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView, params);
        // Binding must follow setContentView, since the views are found in the inflated content.
        ButterKnife.bind(this);
        mCloseIv.setOnClickListener(this::onCloseClick);
        mDetermineIv.setOnClickListener(this::onDetermineClick);

        mLoopView.setItems(java.util.Arrays.asList(MINUTES));
        mLoopView.loopEnabled = false;

        // The value is -1 when there is no status info; that matches no entry and so selects index
        // 0.
        int acsOpenTime =
                mDeviceInfo.getStatusInfo() != null ? mDeviceInfo.getStatusInfo().getOptionals().getAcsOpenTime() : -1;
        // 未匹配时默认选中第一个
        mCurPos = indexOfAcsTime(acsOpenTime);
        mLoopView.setInitPosition(mCurPos);
        // set checked listener
        mLoopView.setListener(this::onItemSelected);
    }

    private void onItemSelected(LoopView loopView, int pos) {
        mCurPos = pos;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onDetermineClick(View view) {
        String timeStr = MINUTES[mCurPos];
        // Example: "120s" becomes 120.
        int time = Integer.valueOf(timeStr.replace("s", ""));
        if (mDetermineListener != null) {
            mDetermineListener.onDetermined(time);
        }
    }

    private static int indexOfAcsTime(int acsTime) {
        for (int i = 0; i < MINUTES.length; i++) {
            // Compares as text, so 45 matches "45s" at index 3, and any unlisted value falls back
            // to index 0.
            if (MINUTES[i].replace("s", "").equals(String.valueOf(acsTime))) {
                return i;
            }
        }
        return 0;
    }

    public interface OnDeterminOnClickListener {
        /**
         * On time determined
         *
         * @param time Time value get from the time picker, in seconds.
         */
        void onDetermined(int time);
    }
}
