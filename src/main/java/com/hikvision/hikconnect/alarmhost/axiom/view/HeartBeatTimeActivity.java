/*
 * Lists heartbeat interval strings passed in by intent, lets the user pick one, and returns the
 * picked string as the result. Each string becomes a HeartBeatTimeInfo in items, whose sent flag
 * marks the selection. The same list object is handed to HeartBeatTimeAdapter, so flipping flags
 * here and calling notifyDataSetChanged redraws the check marks. Back from the title bar and the
 * system key both go through returnSelectedTime.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.HeartBeatTimeInfo;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * hub心跳周期选择页面
 */
public class HeartBeatTimeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TitleBar titleBar;
    private List<HeartBeatTimeInfo> items = new ArrayList<>();
    private ListView listView;
    private HeartBeatTimeAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_beat_time);
        List<String> times = getIntent().getStringArrayListExtra("com.hikvision.hikconnectEXTRA_HEART_BEAT_LIST");
        String selectedTime = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_HEART_BEAT_TIME");
        // The list extra must be present or the loop throws; a string equal to the selected-time
        // extra starts flagged, and TextUtils.equals also treats two nulls as equal.
        for (String t : times) {
            HeartBeatTimeInfo info = new HeartBeatTimeInfo(t);
            if (TextUtils.equals(t, selectedTime)) {
                info.sent = true;
            }
            items.add(info);
        }
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.heat_beat_interval);
        listView = findViewById(R.id.lv_time);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override public void onClick(View v) {
                returnSelectedTime();
                finish();
            }
        });
        adapter = new HeartBeatTimeAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Sets RESULT_OK with the first flagged item's time; if none is flagged, no result is set and
     * the activity's default result stays.
     */
    final void returnSelectedTime() {
        for (HeartBeatTimeInfo info : items) {
            if (info.sent) {
                Intent intent = new Intent();
                intent.putExtra("com.hikvision.hikconnectEXTRA_HEART_BEAT_TIME", info.time);
                setResult(RESULT_OK, intent);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        returnSelectedTime();
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeartBeatTimeInfo info = items.get(position);
        if (info.sent) {
            return;
        }
        for (HeartBeatTimeInfo heartBeatTimeInfo : items) {
            heartBeatTimeInfo.sent = false;
        }
        info.sent = true;
        adapter.notifyDataSetChanged();
    }
}
