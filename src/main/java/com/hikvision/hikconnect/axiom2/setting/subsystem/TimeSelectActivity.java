/*
 * Lets the user pick a duration in seconds and returns it to the caller as a result extra. The
 * choices are the presets that fall inside the range extras, plus one custom entry set through a
 * wheel picker. onCreate builds the shared timeInfos list, marks the previously chosen value, and
 * sets up the picker in minute/second or hour/minute/second mode depending on rangeMax.
 * onItemClick and onOptionsSelect change the isSelected flags and then notify the adapter. The
 * title-bar back button and the system back button both go through confirmSelection, which decides
 * whether to return a value.
 */
package com.hikvision.hikconnect.axiom2.setting.subsystem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.base.BaseActivity;
import com.hikvision.hikconnect.axiom2.setting.subsystem.model.TimeSelectInfo;
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 报警提醒、延时进入等时间选择界面
 */
public class TimeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnOptionsSelectListener {

    /**
     * 时间类型
     */
    private int timeType;
    /**
     * 当前已选时间
     */
    private int oldSelect;
    /**
     * Preset durations, in the same seconds unit that onOptionsSelect computes for the custom
     * entry.
     */
    private static final int[] presetTimes = {5, 10, 30, 60, 90, 120, 240};
    /**
     * Passed by reference to TimeSelectAdapter. The custom entry is always appended last, after
     * the presets that passed the range filter.
     */
    private List<TimeSelectInfo> timeInfos = new ArrayList<>();

    private TitleBar titleBar;
    private ListView listView;
    private LinearLayout tipLayout;
    private TextView tipText;

    private TimeSelectAdapter adapter;

    /**
     * 自定义时间，用于设置picker滚轮位置
     */
    private int customTime = -1;
    private OptionsPickerView<String> pickerView;
    private AlarmTimePickerBuilder builder;
    /**
     * Defaults of 0 and Integer.MAX_VALUE apply when the extras are missing. A rangeMax of
     * MAX_VALUE puts the picker in hour mode.
     */
    private int rangeMin;
    private int rangeMax;
    /**
     * Holds the pending value while the limit dialog is open, and the dialog's confirm button
     * reads it.
     */
    private int time;
    /**
     * Created on first use and reused for later shows.
     */
    private AlertDialog limitDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select_axiom2_component);

        timeType = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 1);
        // A value of -1 means no previous selection, and then no row starts out checked.
        oldSelect = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1);
        rangeMin = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", 0);
        rangeMax = getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", Integer.MAX_VALUE);

        // Example: with rangeMin 10 and rangeMax 60, only 10, 30 and 60 are kept.
        for (int presetTime : presetTimes) {
            if (presetTime < rangeMin || presetTime > rangeMax){
                continue;
            }
            TimeSelectInfo info = new TimeSelectInfo();
            info.time = presetTime;
            timeInfos.add(info);
        }

        boolean found = false;
        if (oldSelect != -1) {
            for (TimeSelectInfo item : timeInfos) {
                if (item.time == oldSelect) {
                    item.isSelected = true;
                    found = true;
                    break;
                }
            }
        }

        // If the old value matches no remaining preset, for example 45, or 5 filtered out by
        // rangeMin, it is shown as the selected custom row. customTime then seeds the picker.
        TimeSelectInfo customSelect = new TimeSelectInfo();
        customSelect.isCustom = true;
        if (oldSelect != -1 && !found) {
            customSelect.isSelected = true;
            customTime = customSelect.time = oldSelect;
        }
        timeInfos.add(customSelect);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        listView = (ListView) findViewById(R.id.lv_time);
        tipLayout = (LinearLayout) findViewById(R.id.ly_tip);
        tipText = (TextView) findViewById(R.id.tv_tip);

        // Picks the title and tip text. Types 3 and 6 hide the tip, and any other value keeps the
        // layout defaults.
        switch (timeType) {
            case 1:
                titleBar.setTitle(getString(R.string.entry_delay_format, 1));
                tipText.setText(R.string.entry_delay_tip);
                break;
            case 2:
                titleBar.setTitle(getString(R.string.entry_delay_format, 2));
                tipText.setText(R.string.entry_delay_tip);
                break;
            case 3:
                titleBar.setTitle(R.string.alarm_radio_continue_time);

                tipLayout.setVisibility(View.GONE);
                break;
            case 4:
                titleBar.setTitle(R.string.exit_delay);
                tipText.setText(R.string.entry_delay_tip);
                break;
            case 5:
                titleBar.setTitle(R.string.perimeter_alarm_delay_time);
                tipText.setText(R.string.perimeter_defend_tip);
                break;
            case 6:
                titleBar.setTitle(R.string.timeout_defend_area);
                tipLayout.setVisibility(View.GONE);
                break;
        }

        // Below one hour the wheels are minutes and seconds; from 3600 up they are hours, minutes
        // and seconds. onOptionsSelect must use the same test to decode the wheels.
        if(rangeMax < 3600){
            builder = new AlarmTimePickerBuilder().initOptions(this).buildMinutesUpTo(rangeMax)
                    .disableCyclic().setOnOptionsSelectListener(this);
            if (customTime != -1) {
                // Example: a customTime of 135 gives 2 minutes and 15 seconds.
                int minute = customTime/60;
                builder.selectMinuteSecond(minute, customTime - minute * 60);
            } else {
                builder.selectMinuteSecond(1, 1);
            }
            pickerView = builder.build();
        }else{
            builder = new AlarmTimePickerBuilder().initOptions(this).buildHoursUpTo(rangeMax)
                    .disableCyclic().setOnOptionsSelectListener(this);
            if (customTime != -1) {
                // Example: a customTime of 3725 gives 1 hour, 2 minutes and 5 seconds.
                int hour = customTime / 3600;
                int minu = (customTime - hour * 3600) / 60;
                int sec = customTime - hour * 3600 - minu * 60;
                builder.selectHourMinuteSecond(hour, minu, sec);
            } else {
                builder.selectHourMinuteSecond(0, 1, 1);
            }
            pickerView = builder.build();
        }

        adapter = new TimeSelectAdapter(this, timeInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        confirmSelection();
    }

    /**
     * 返回时判断选择结果
     */
    private void confirmSelection() {
        // Stays false when no row is selected, which happens when oldSelect was -1 and the user
        // chose nothing.
        boolean isChange = false;

        for (TimeSelectInfo item : timeInfos) {
            if (item.isSelected) {
                isChange = true;
                // If the selection is unchanged, the activity finishes without setting a result,
                // so the caller gets the Activity default of RESULT_CANCELED.
                if (item.time == oldSelect) {
                    finish();
                    break;
                } else {
                    // For type 6, any value of 600 seconds or more (greater than 599) first needs
                    // confirmation. The return keeps the activity open until the dialog's confirm
                    // button sets the result.
                    if (item.time > 10*60-1 && timeType == 6) {
                        time = item.time;
                        showLimitDialog();
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", item.time);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    return;
                }
            }
        }

        if (!isChange) {
            finish();
        }
    }

    // 时长限制的对话框
    private void showLimitDialog(){
        // Because the listener reads the field time when clicked, the reused dialog always returns
        // the latest pending value. Cancel only dismisses it and leaves the activity open.
        if(limitDialog == null){
            limitDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.time_out_limit_tip)
                    .setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", time);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .create();
        }
        limitDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimeSelectInfo item = timeInfos.get(position);
        // Tapping an already selected preset does nothing. The custom row always opens the picker,
        // even when selected, so its value can be edited.
        if (item.isSelected && !item.isCustom) {
            return;
        }

        if (item.isCustom) {
            pickerView.show();
        } else {
            resetSelection();
            item.isSelected = true;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every flag and zeroes the custom time, so choosing a preset leaves no stale custom
     * value behind.
     */
    private void resetSelection() {
        for (TimeSelectInfo item : timeInfos) {
            item.isSelected = false;
            if (item.isCustom) {
                item.time = 0;
            }
        }
    }

    @Override
    public void onOptionsSelect(int hour, int minute, int second, View v) {
        int seconds;
        if(rangeMax < 3600){
            seconds = builder.getFirstLevelValue(hour) * 60 + builder.getSecondLevelValue(hour, minute);
        }else{
            seconds = builder.getFirstLevelValue(hour) * 3600 + builder.getSecondLevelValue(hour, minute) * 60 + builder.getThirdLevelValue(hour,minute,second);
        }
        // An out-of-range value only shows a toast, and the previous selection stays as it was.
        if (seconds > rangeMax) {
            showToast(getString(R.string.max_time_range_format, StringUtils.formatDuration(rangeMax)));
            return;
        }
        if (seconds < rangeMin) {
            showToast(getString(R.string.min_time_range_format, StringUtils.formatDuration(rangeMin)));
            return;
        }
        resetSelection();
        for (TimeSelectInfo item : timeInfos) {
            if (item.isCustom) {
                item.time = seconds;
                item.isSelected = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

}
