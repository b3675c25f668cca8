/*
 * Lets the user pick a duration for one subsystem setting and returns it as the activity result.
 * onCreate reads the setting type, the current value and the allowed range from the intent. It
 * lists each preset from durationOptions that lies in that range, marks the current value, and
 * appends one custom entry for a value that matches no preset. Tapping a preset moves the single
 * selection, and tapping the custom entry opens a picker whose in-range choice becomes the custom
 * time. Leaving returns the selected time unless it is unchanged, and type 6 asks for confirmation
 * above 599.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.TimeSelectInfo;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class TimeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnOptionsSelectListener {
    private TitleBar titleBar;
    private TimeSelectAdapter adapter;
    /**
     * Presets come first and exactly one custom entry comes last; at most one entry is marked
     * selected at any time.
     */
    private List<TimeSelectInfo> items = new ArrayList<>();
    private LinearLayout tipLayout;
    private TextView tipText;
    private ListView listView;
    /**
     * The incoming value, or -1 when none is given; on exit, matching this value means nothing
     * changed.
     */
    private int selectedTime;
    private int selectType;
    private int minRange;
    private int maxRange;

    private AlertDialog limitDialog;
    private OptionsPickerView<String> pickerView;
    private int pendingLimitTime;
    private static final int[] durationOptions = {5, 10, 30, 60, 90, 120, 240};
    /**
     * Set only when the incoming value matches no preset; it seeds the picker's starting position.
     */
    private int initialTime = -1;

    public TimeSelectActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 1 requests portrait, and it is set before super.onCreate.
        this.setRequestedOrientation(1);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_time_select);
        this.selectType = this.getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME_TYPE", 1);
        this.selectedTime = this.getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", -1);
        this.minRange = this.getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", 0);
        // Missing range extras default to 0 and Integer.MAX_VALUE, which keeps every preset and,
        // since that maximum is at least 3600, selects the hour picker.
        this.maxRange = this.getIntent().getIntExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", Integer.MAX_VALUE);
        int[] options = durationOptions;
        int optionCount = options.length;

        for (int index = 0; index < optionCount; ++index) {
            int option = options[index];
            // Bounds are inclusive; with a minimum of 10 and a maximum of 60, the kept presets are
            // 10, 30 and 60.
            if (option >= this.minRange && option <= this.maxRange) {
                TimeSelectInfo optionInfo = new TimeSelectInfo();
                optionInfo.time = option;
                this.items.add(optionInfo);
            }
        }

        boolean matched = false;
        Iterator<TimeSelectInfo> iterator;
        TimeSelectInfo info;
        if (this.selectedTime != -1) {
            iterator = this.items.iterator();

            while (iterator.hasNext()) {
                info = iterator.next();
                if (info.time == this.selectedTime) {
                    info.selected = true;
                    matched = true;
                    break;
                }
            }
        }

        // The last entry is the custom time picked through the picker
        info = new TimeSelectInfo();
        info.custom = true;
        // For example, an incoming 45 matches no preset, so the custom entry carries 45 and is the
        // one selected.
        if (this.selectedTime != -1 && !matched) {
            info.selected = true;
            info.time = this.selectedTime;
            this.initialTime = this.selectedTime;
        }

        this.items.add(info);
        this.titleBar = this.findViewById(R.id.title_bar);
        this.titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithSelection();
            }
        });
        this.listView = this.findViewById(R.id.lv_time);
        this.tipLayout = this.findViewById(R.id.ly_tip);
        this.tipText = this.findViewById(R.id.tv_tip);
        // Types 1 and 2 share one title format with the number filled in, 3 and 6 hide the tip,
        // and other values leave the title and tip as the layout sets them.
        switch (this.selectType) {
            case 1:
                this.titleBar.setTitleText(this.getString(R.string.entry_delay_format, 1));
                this.tipText.setText(R.string.entry_delay_tip);
                break;
            case 2:
                this.titleBar.setTitleText(this.getString(R.string.entry_delay_format, 2));
                this.tipText.setText(R.string.entry_delay_tip);
                break;
            case 3:
                this.titleBar.setTitleRes(R.string.alarm_radio_continue_time);
                this.tipLayout.setVisibility(View.GONE);
                break;
            case 4:
                this.titleBar.setTitleRes(R.string.exit_delay);
                this.tipText.setText(R.string.entry_delay_tip);
                break;
            case 5:
                this.titleBar.setTitleRes(R.string.perimeter_alarm_delay_time);
                this.tipText.setText(R.string.perimeter_defend_tip);
                break;
            case 6:
                this.titleBar.setTitleRes(R.string.timeout_defend_area);
                this.tipLayout.setVisibility(View.GONE);
        }

        int firstUnit;
        // Below 3600 the picker columns are minutes and seconds, otherwise hours, minutes and
        // seconds; onOptionsSelect uses the same threshold to read them back.
        if (this.maxRange < 3600) {
            // Minutes and seconds
            AlarmTimePickerBuilder builder = (new AlarmTimePickerBuilder()).initWithContext(this).buildMinuteSecondOptions(this.maxRange).disableCyclic().setOnSelectListener(this);
            if (this.initialTime != -1) {
                // For example, initialTime 125 starts at positions 2 and 5.
                firstUnit = this.initialTime / 60;
                builder.setSelectedPosition(firstUnit, this.initialTime - firstUnit * 60);
            } else {
                builder.setSelectedPosition(1, 1);
            }

            this.pickerView = builder.build();
        } else {
            // Hours, minutes and seconds
            AlarmTimePickerBuilder builder = (new AlarmTimePickerBuilder()).initWithContext(this).buildHourMinuteSecondOptions(this.maxRange).disableCyclic().setOnSelectListener(this);
            if (this.initialTime != -1) {
                // For example, 3725 gives 3725/3600 = 1, then (3725-3600)/60 = 2, then
                // 3725-3600-120 = 5.
                firstUnit = this.initialTime / 3600;
                int hourSeconds = firstUnit * 3600;
                int minutes = (this.initialTime - hourSeconds) / 60;
                builder.setInitialSelection(firstUnit, minutes, this.initialTime - hourSeconds - minutes * 60);
            } else {
                builder.setInitialSelection(0, 1, 1);
            }

            this.pickerView = builder.build();
        }

        this.adapter = new TimeSelectAdapter(this, this.items);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back returns the selection the same way the title bar's back does, instead of only
        // closing.
        this.finishWithSelection();
    }

    /**
     * With no entry selected, or the selected time equal to the incoming one, the activity
     * finishes without setting a result; otherwise it returns the time with -1, which is
     * RESULT_OK.
     */
    final void finishWithSelection() {
        boolean hasSelection = false;
        Iterator<TimeSelectInfo> iterator = this.items.iterator();

        TimeSelectInfo info;
        do {
            if (!iterator.hasNext()) {
                if (!hasSelection) {
                    this.finish();
                }

                return;
            }

            info = iterator.next();
        } while (!info.selected);

        hasSelection = true;
        if (info.time == this.selectedTime) {
            this.finish();
            return;
        }

        Intent intent;
        // Type 6 above 599, for example 600, waits for the dialog, which returns pendingLimitTime
        // only on confirm.
        if (info.time > 599 && this.selectType == 6) {
            this.pendingLimitTime = info.time;
            this.showLimitDialog();
        } else {
            intent = new Intent();
            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", info.time);
            this.setResult(-1, intent);
            this.finish();
        }

    }

    private void showLimitDialog() {
        // Built once and reused; cancel only dismisses the dialog, so the activity stays open with
        // the selection kept.
        if (this.limitDialog == null) {
            this.limitDialog = new AlertDialog.Builder(this).setMessage(R.string.time_out_limit_tip)
                    .setPositiveButton(R.string.hc_public_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("com.hikvision.hikconnectEXTRA_SELECT_TIME", TimeSelectActivity.this.pendingLimitTime);
                            TimeSelectActivity.this.setResult(-1, intent);
                            TimeSelectActivity.this.finish();
                        }
                    }).setNegativeButton(R.string.hc_public_cancel, null).create();
        }

        this.limitDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimeSelectInfo info = this.items.get(position);
        // Tapping the preset that is already selected does nothing, while the custom entry opens
        // the picker even when it is selected.
        if (!info.selected || info.custom) {
            if (info.custom) {
                this.pickerView.show();
            } else {
                // Clearing also resets the custom time to 0, so choosing a preset discards a
                // custom value.
                this.clearSelections();
                info.selected = true;
                this.adapter.notifyDataSetChanged();
            }

        }
    }

    private void clearSelections() {
        Iterator<TimeSelectInfo> iterator = this.items.iterator();

        while (iterator.hasNext()) {
            TimeSelectInfo info = iterator.next();
            info.selected = false;
            if (info.custom) {
                info.time = 0;
            }
        }

    }

    @Override
    public void onOptionsSelect(int first, int second, int third, View view) {
        int seconds;
        // This uses the same threshold as onCreate, so the columns match the picker built there:
        // positions 1, 2, 5 give 3725 with hours, and 2, 5 give 125 without, where the third
        // column is ignored.
        if (this.maxRange >= 3600) {
            seconds = first * 3600 + second * 60 + third;
        } else {
            seconds = first * 60 + second;
        }

        // An out-of-range choice only shows a toast with the formatted bound and leaves the
        // current selection as it is.
        if (seconds > this.maxRange) {
            this.showToast(this.getString(R.string.max_time_range_format, StringUtils.formatDuration(this.maxRange)));
        } else if (seconds < this.minRange) {
            this.showToast(this.getString(R.string.min_time_range_format, StringUtils.formatDuration(this.minRange)));
        } else {
            this.clearSelections();
            Iterator<TimeSelectInfo> iterator = this.items.iterator();

            while (iterator.hasNext()) {
                TimeSelectInfo info = iterator.next();
                if (info.custom) {
                    info.time = seconds;
                    info.selected = true;
                }
            }

            this.adapter.notifyDataSetChanged();
        }
    }

}
