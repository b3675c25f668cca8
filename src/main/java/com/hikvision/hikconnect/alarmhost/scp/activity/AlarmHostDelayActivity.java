/*
 * Shows a subsystem's entry and exit delays in seconds and opens AlarmTimeSettingActivity to edit
 * either one. The SubSystemInfo arrives as a parcelable extra and holds the screen's state. An
 * UpdateDelayInfoEvent writes new delays into it, and onResume redraws both values from it, so
 * edits appear when the user returns here. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 布撤防延时设置界面
 */
public class AlarmHostDelayActivity extends BaseActivity{
    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.enter_delay_layout)
    LinearLayout mEnterDelayLayout;
    @BindView(R2.id.exit_delay_layout)
    LinearLayout mExitDelayLayout;
    @BindView(R2.id.enter_delay_value_tv)
    TextView mEnterDelayValueTv;
    @BindView(R2.id.exit_delay_value_tv)
    TextView mExitDelayValueTv;
    private SubSystemInfo subSystemInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmhost_delay);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The extras must be present; a missing SubSystemInfo leaves the field null.
        subSystemInfo = getIntent().getExtras().getParcelable("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO");
        // Without a SubSystemInfo both values read "0s".
        mEnterDelayValueTv.setText((subSystemInfo != null ? subSystemInfo.getInDelayTime() : 0) + "s");
        mExitDelayValueTv.setText((subSystemInfo != null ? subSystemInfo.getOutDelayTime() : 0) + "s");
        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.subsystem_delay_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from the settings screen, this redraws the values the event handler
        // stored.
        if(null != subSystemInfo){
            mEnterDelayValueTv.setText(subSystemInfo.getInDelayTime() + "s");
            mExitDelayValueTv.setText(subSystemInfo.getOutDelayTime() + "s");
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * The handler runs on the main thread and only updates the model; the labels change on the
     * next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateDelayInfoEvent event){
        subSystemInfo.setInDelayTime(event.inDelayTime);
        subSystemInfo.setOutDelayTime(event.outDelayTime);
    }

    @OnClick({R2.id.enter_delay_layout, R2.id.exit_delay_layout})
    public void onClick(View view) {
        if (view.getId() == R.id.enter_delay_layout) {
            Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
            // Type 1 asks for the entry delay and 2 for the exit delay; the current value and the
            // whole SubSystemInfo go along with it.
            intent.putExtra("key_des_type", 1);
            intent.putExtra("key_origin_value", subSystemInfo.getInDelayTime());
            intent.putExtra("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO",subSystemInfo);
            startActivity(intent);
        } else if (view.getId() == R.id.exit_delay_layout) {
            Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
            intent.putExtra("key_des_type", 2);
            intent.putExtra("key_origin_value", subSystemInfo.getOutDelayTime());
            intent.putExtra("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO",subSystemInfo);
            startActivity(intent);
        }
    }
}
