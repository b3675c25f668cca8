/*
 * Shows a dialog pinned to the bottom of the screen with two talk choices and a cancel button, and
 * reports the choice to a listener as an integer. A tap on the first layout reports 0 and a tap on
 * the second reports 1. Cancel reports nothing, and any of the three taps closes the dialog.
 */
package com.hikvision.hikconnect.liveplay.base.component.intercom.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.liveplay.R;
import com.elvoro.iVMS.ui.control.util.Utils;

/**
 * 选择设备类型 nvr ipc
 */
public class TalkTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * May stay null; taps then only close the dialog.
     */
    private OnTalkTypeSelectListener listener;

    public TalkTypeDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(context).inflate(R.layout.live_talk_type_dialog, null);
        // The content takes the full display width and a fixed height of 200 dp.
        setContentView(view, new ViewGroup.LayoutParams(getContext().getResources()
            .getDisplayMetrics().widthPixels, Utils.dp2px(context, 200f)));
        // Binding has to come after setContentView, because the click targets are looked up in the
        // inflated content.
        ButterKnife.bind(this);
    }

    public final void setOnTalkTypeSelectListener(OnTalkTypeSelectListener listener) {
        this.listener = listener;
    }

    @OnClick({ R.id.voicetalk_nvr_layout, R.id.voicetalk_ipc_layout,
        R.id.voicetalk_cancel_btn })
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voicetalk_nvr_layout) {
            if (listener != null) {
                listener.onTalkTypeSelected(0);
            }
        } else if (v.getId() == R.id.voicetalk_ipc_layout) {
            if (listener != null) {
                listener.onTalkTypeSelected(1);
            }
        }
        // Runs for all three bound views, after the listener call, so the listener gets the choice
        // while the dialog is still showing.
        dismiss();
    }

    public interface OnTalkTypeSelectListener {
        void onTalkTypeSelected(int type);
    }
}
