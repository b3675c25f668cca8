/*
 * Screen for choosing a time in seconds, from a preset list or a minute/second picker, for one of
 * five settings chosen by the intent's desType. desType decides which extra data is read, the
 * picker's maximum, the title and which presenter call applyTime makes. A tap on a preset saves it
 * at once, while the row after the presets opens the picker whose confirmed value is saved
 * instead. The presenter then either reports the saved time through setSelectedTime or calls
 * showSetFailure with the time to restore.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.view.AlarmTimePickerBuilder;
import com.hikvision.hikconnect.alarmhost.scp.adapter.AlarmTimeSettingAdapter;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

public class AlarmTimeSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnOptionsSelectChangeListener,
        OnOptionsSelectListener, AlarmTimeSettingContract.View {

    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.title)
    TitleBar mTitleBar;

    /**
     * Preset choices in seconds, shown as list positions 0 to 6; position 7 is the custom row.
     */
    private final int[] timeOptions = new int[]{5, 10, 30, 60, 90, 120, 240};
    private OptionsPickerView<String> pickerView;
    private AlarmTimeSettingPresenter presenter;

    private String localAccount;
    /**
     * Stays -1 when the intent lacks it, which leaves maxDelay at 60 and makes applyTime do
     * nothing.
     */
    private int desType = -1;
    private int originValue = 0;
    private int defendId;
    private AlarmTimeSettingAdapter adapter;
    private SubSystemInfo subSystemInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the activity starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_time_setting);
        ButterKnife.bind(this);

        desType = getIntent().getIntExtra("key_des_type", -1);
        originValue = getIntent().getIntExtra("key_origin_value", 0);
        // Types 1 and 2 need the sub-system object (later read for its maximum delay), while 4 and
        // 5 need only a defend id.
        if (desType == 1 || desType == 2) {
            subSystemInfo = getIntent().getParcelableExtra("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO");
        } else if (desType == 4) {
            defendId = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", -1);
        } else if (desType == 5) {
            defendId = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", -1);
        }


        presenter = new AlarmTimeSettingPresenter(this);
        localAccount = LocalInfo.getInstance().userCode;
        boolean needDes = desType == 1 || desType == 2;

        // The tip text is shown only for the sub-system delay types.
        String des = needDes ? getResources().getString(R.string.alarm_host_time_setting_tips) : "";
        int selectedPosition = AlarmTimeSettingPresenter.indexOfValue(timeOptions, originValue);
        adapter = new AlarmTimeSettingAdapter(timeOptions, des, selectedPosition, originValue);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        int maxDelay = 60;
        switch (desType) {
            case 3:
                // 5999 seconds is 99 min 59 s and 599 is 9 min 59 s, the largest values the minute
                // and second wheels can show.
                maxDelay = 5999;
                break;
            case 1:
            case 2:
                maxDelay = subSystemInfo.getMaxDelayTime();
                break;
            case 4:
            case 5:
                maxDelay = 599;
                break;
        }
        AlarmTimePickerBuilder pickerBuilder = new AlarmTimePickerBuilder()
                .initWithContext(this)
                .buildMinuteSecondOptions(maxDelay)
                .disableCyclic();

        // The change listener is set directly on the builder's options so wheel moves reach
        // onOptionsSelectChanged.
        if (pickerBuilder.options != null) {
            pickerBuilder.options.optionsSelectChangeListener = this;
        }
        // The initial position is 1 minute 1 second, limited to the last row and column that exist
        // when the maximum is smaller.
        int initialMinute = Math.min(1, maxDelay / 60);
        // Example: maxDelay 30 gives minute 0 and second min(1, 30) = 1, so the picker starts at
        // 0:01.
        pickerView = pickerBuilder.setSelectedPosition(initialMinute, Math.min(1, maxDelay - 60 * initialMinute))
                .setOnSelectListener(this)
                .build();

        int titleRes = AlarmTimeSettingPresenter.getDelayTitleRes(desType);
        if (titleRes > 0) {
            mTitleBar.setTitle(titleRes);
        }
        mTitleBar.addBackButton();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 当前选中的时间（秒），选项之外取自定义时间
        int entryTime;
        // Records the value selected before this click as presenter.originTime, so a failed save
        // can fall back to it. Positions past the presets use adapter.customValue.
        if (adapter.selectedIndex < adapter.timeValues.length) {
            entryTime = adapter.timeValues[adapter.selectedIndex];
        } else {
            entryTime = adapter.customValue;
        }
        presenter.originTime = entryTime;
        // The picker is moved to the previous value, e.g. 90 s becomes minute 1 and second 30.
        pickerView.setSelectOptions(entryTime / 60, entryTime % 60);
        // Positions past the custom row are ignored.
        if (position < timeOptions.length) {
            applyTime(timeOptions[position]);
        } else if (position == timeOptions.length) {
            pickerView.show();
        }
    }


    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Wheel positions convert to seconds, e.g. 2 min and 15 s give 135.
        applyTime(options1 * 60 + options2);
    }

    private void applyTime(int totalSeconds) {
        // Types 4 and 5 also pass the defend id, and types 1 and 2 the sub-system; the type number
        // is forwarded so the presenter knows which setting it is.
        switch (desType) {
            case 3:
                presenter.updateAlarmingTime(localAccount, totalSeconds);
                break;
            case 4:
                presenter.setDelayTime(localAccount, defendId, totalSeconds, 4);
                break;
            case 5:
                presenter.setDelayTime(localAccount, defendId, totalSeconds, 5);
                break;
            case 2:
                presenter.setSystemDelay(localAccount, subSystemInfo, totalSeconds, 2);
                break;
            case 1:
                presenter.setSystemDelay(localAccount, subSystemInfo, totalSeconds, 1);
                break;
        }
    }


    @Override
    public final void onOptionsSelectChanged(int minute, int second, int options3) {
        // Zero is not allowed as a custom time, so the picker snaps to 0:01 and the stored value
        // becomes 1.
        if (minute == 0 && second == 0) {
            pickerView.setSelectOptions(0, 1);
            second = 1;
        }
        // customValue is minute * 60 + second, so 1 min 30 s gives 90.
        adapter.customValue = minute * 60 + second;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void setSelectedTime(int time) {
        // Called by the presenter after a successful save to move the check mark to the saved
        // value.
        int selectedPosition = AlarmTimeSettingPresenter.indexOfValue(timeOptions, time);
        adapter.setSelection(selectedPosition, time);
    }

    /**
     * Restores the time recorded before the failed attempt in both the list and the picker.
     */
    @Override
    public final void showSetFailure(int origin) {
        showToast(getResources().getString(R.string.hc_public_operational_fail));
        int selectedPosition = AlarmTimeSettingPresenter.indexOfValue(timeOptions, origin);
        adapter.setSelection(selectedPosition, origin);
        pickerView.setSelectOptions(origin / 60, origin % 60);
    }
}
