/*
 * Lets the user set the entry delay (type 0) or exit delay of one alarm subsystem, from fixed
 * values of 15, 30, 45 or 60 seconds or from a minute and second picker capped at the subsystem's
 * maximum. onCreate reads the type and SubSystemInfo from the intent, seeds currentDelayTime,
 * builds the picker rows and hides fixed rows above the maximum. Every choice is sent through the
 * presenter's applyDelayTime. The presenter writes the saved value into currentDelayTime on
 * success and calls updateSelectedOption, or calls it without changing the value on failure, so
 * the marks always end on the last saved delay.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.axiom2.widget.GroupLayout;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置进出的延时时间
 */
@Deprecated
public class SystemDelayTimeActivity extends BaseActivity implements OnOptionsSelectChangeListener,
        OnOptionsSelectListener {
    @BindView(R2.id.fifteen_layout)
    GroupLayout mFifteenLayout;
    @BindView(R2.id.thirty_layout)
    GroupLayout mThirtyLayout;
    @BindView(R2.id.forty_five_layout)
    GroupLayout mFortyFiveLayout;
    @BindView(R2.id.sixty_layout)
    GroupLayout mSixtyLayout;
    @BindView(R2.id.custom_time_tv)
    TextView mCustomTimeTv;
    @BindView(R2.id.title)
    TitleBar mTitleBar;
    @BindView(R2.id.fifteen_iv)
    ImageView mFifteenIv;
    @BindView(R2.id.thirty_iv)
    ImageView mThirtyIv;
    @BindView(R2.id.forty_five_iv)
    ImageView mFortyFiveIv;
    @BindView(R2.id.sixty_iv)
    ImageView mSixtyIv;
    @BindView(R2.id.custom_iv)
    ImageView mCustomIv;

    /**
     * 0代表进时间， 1代表出时间
     */
    private int delayTimeType;
    /**
     * 用户帐号
     */
    private String userAccount;
    /**
     * Created once in onCreate; it keeps this activity and calls back into its dialogs, toast,
     * currentDelayTime and updateSelectedOption.
     */
    private SystemDelayTimeActivityPresent presenter;
    private OptionsPickerView<String> pickerView;
    private SubSystemInfo subSystemInfo;
    /**
     * Delay in seconds shown as selected; package-visible because the presenter writes the saved
     * value here. Stays 0 when the type extra is neither 0 nor 1.
     */
    int currentDelayTime = 0;
    /**
     * One label per whole minute up to the maximum, from "0m" to "Nm".
     */
    private ArrayList<String> minuteOptions = new ArrayList<>();
    /**
     * Row i lists the second labels allowed at minute i: 0s to 59s, except the last row, which
     * stops at the maximum's remainder.
     */
    private List<List<String>> secondOptions = new ArrayList<>();
    /**
     * Text form of the current choice, such as "15s" or "1m30s".
     */
    private String selectedTimeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_delaytime_select);
        // Must follow setContentView so the bound ids are found in the inflated layout.
        ButterKnife.bind(this);
        // Callers must supply both extras; the bundle and the SubSystemInfo are used without null
        // checks.
        Bundle extras = getIntent().getExtras();
        delayTimeType = extras.getInt("com.hikvision.hikconnect.EXTRA_DELAY_TIME_TYPE");
        subSystemInfo = extras.getParcelable("com.hikvision.hikconnect.EXTRA_SYSTEM_INFO");
        if (delayTimeType == 0) {
            currentDelayTime = subSystemInfo.getInDelayTime();
        } else if (delayTimeType == 1) {
            currentDelayTime = subSystemInfo.getOutDelayTime();
        }

        userAccount = LocalInfo.getInstance().userCode;
        this.presenter = new SystemDelayTimeActivityPresent(this);
        if (delayTimeType == 0) {
            mTitleBar.setTitle(R.string.host_in_delay_time);
        } else {
            mTitleBar.setTitle(R.string.host_out_delay_time);
        }
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Splits the maximum in seconds into picker bounds; a maximum of 150 gives maxMinute 2 and
        // maxSecond 30.
        int maxMinute = subSystemInfo.getMaxDelayTime() / 60;
        int maxSecond = subSystemInfo.getMaxDelayTime() % 60;
        for (int i = 0; i <= maxMinute; i++) {
            ArrayList<String> second = new ArrayList<>();
            minuteOptions.add(i + "m");
            // Only the last minute row is cut short, so no pair can exceed the maximum: with 150,
            // rows 0 and 1 hold 0s to 59s and row 2 holds 0s to 30s; a maximum of 0 leaves one row
            // "0m" with only "0s".
            int current = maxMinute == i ? maxSecond : 59;
            for (int j = 0; j <= current; j++) {
                second.add(j + "s");
            }
            secondOptions.add(second);
        }
        // Passing this as the second argument registers onOptionsSelect, which runs when the user
        // confirms.
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, this);
        // Registers this activity as the selection-change listener, so onOptionsSelectChanged runs
        // while the user scrolls.
        builder.setOptionsSelectChangeListener(this);
        // Tapping outside does not dismiss the picker; only cancel or confirm closes it.
        pickerView = builder.setOutSideCancelable(false).setCancelText(getString(R.string.hc_public_cancel)).setSubmitText(getString(R.string.hc_public_confirm)).build();
        pickerView.setPicker(minuteOptions, secondOptions);
        // The initial position is 1 minute 1 second, limited to the last row and column that exist
        // when the maximum is smaller.
        int initialMinute = Math.min(1, maxMinute);
        // Both indexes are clamped to rows that exist: a maximum of 30 gives position (0,1), and a
        // maximum of 0 gives (0,0).
        pickerView.setSelectOptions(initialMinute,
                Math.min(1, secondOptions.get(initialMinute).size() - 1));

        // Shows the stored delay before the user does anything, as either a fixed-row mark or the
        // custom text.
        updateSelectedOption();
        int maxDelayTime = subSystemInfo.getMaxDelayTime();
        // Hides each fixed row above the maximum; a maximum of 40 hides 60 and 45, and one of 60
        // or more keeps all four.
        if (maxDelayTime >= 45 && maxDelayTime < 60) {
            mSixtyLayout.setVisibility(View.GONE);
        } else if (maxDelayTime >= 30 && maxDelayTime < 45) {
            mSixtyLayout.setVisibility(View.GONE);
            mFortyFiveLayout.setVisibility(View.GONE);
        } else if (maxDelayTime >= 15 && maxDelayTime < 30) {
            mSixtyLayout.setVisibility(View.GONE);
            mFortyFiveLayout.setVisibility(View.GONE);
            mThirtyLayout.setVisibility(View.GONE);
        } else if (maxDelayTime < 15) {
            mSixtyLayout.setVisibility(View.GONE);
            mFortyFiveLayout.setVisibility(View.GONE);
            mThirtyLayout.setVisibility(View.GONE);
            mFifteenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 选项变化时回调，0分0秒时改选为0分1秒，并更新显示的时间
     *
     * @param options1 选择时间菜单的分钟
     * @param options2 选择时间菜单的秒钟
     */
    @Override
    public final void onOptionsSelectChanged(int options1, int options2, int options3) {
        // The indexes are rewritten too, so the label below matches the corrected position.
        if (options1 == 0 && options2 == 0) {
            pickerView.setSelectOptions(0, 1);
            options1 = 0;
            options2 = 1;
        }
        // Live label drops a zero part: (0,5) shows "5s", (2,0) shows "2m" and (2,5) shows "2m5s".
        if (options1 == 0) {
            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(options2 + "s");
        } else if (options2 == 0) {
            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(options1 + "m");
        } else {
            mCustomTimeTv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setText(options1 + "m" + options2 + "s");
        }
    }

    /**
     * 选择自定义时间之后的回调接口
     *
     * @param options1 选择时间菜单的分钟
     * @param options2 选择时间菜单的秒钟
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Unlike the live label, the confirmed text always has both parts, so (2,0) shows "2m0s".
        // The custom mark is shown before the request finishes; on failure updateSelectedOption
        // restores the saved value.
        selectedTimeText = options1 + "m" + options2 + "s";
        mFifteenIv.setVisibility(View.INVISIBLE);
        mThirtyIv.setVisibility(View.INVISIBLE);
        mFortyFiveIv.setVisibility(View.INVISIBLE);
        mSixtyIv.setVisibility(View.INVISIBLE);
        mCustomIv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setVisibility(View.VISIBLE);
        mCustomTimeTv.setText(selectedTimeText);

        // Index equals value because every row starts at 0, so (2,30) sends 150 seconds.
        presenter.applyDelayTime(userAccount, subSystemInfo, 60 * options1 + options2,
                delayTimeType);
    }

    /**
     * 选择固定时间的点击事件
     */
    @OnClick
    public void onClick(View view) {
        // Fixed rows send their value without touching the marks; they are redrawn only when the
        // presenter reports the result. The custom row only opens the picker.
        if (view.getId() == R.id.fifteen_layout) {
            presenter.applyDelayTime(userAccount, subSystemInfo, 15, delayTimeType);
        } else if (view.getId() == R.id.thirty_layout) {
            presenter.applyDelayTime(userAccount, subSystemInfo, 30, delayTimeType);
        } else if (view.getId() == R.id.forty_five_layout) {
            presenter.applyDelayTime(userAccount, subSystemInfo, 45, delayTimeType);
        } else if (view.getId() == R.id.sixty_layout) {
            presenter.applyDelayTime(userAccount, subSystemInfo, 60, delayTimeType);
        } else if (view.getId() == R.id.custom_layout) {
            pickerView.show();
        }
    }

    /**
     * Redraws the marks from currentDelayTime, with exactly one of the five marks visible. Only
     * 15, 30, 45 and 60 map to fixed rows; any other value, such as 90 or 0, shows the custom mark
     * with text from Utils.formatDuration.
     */
    public final void updateSelectedOption() {
        if (currentDelayTime == 15) {
            currentDelayTime = 15;
            selectedTimeText = "15s";

            mFifteenIv.setVisibility(View.VISIBLE);
            mThirtyIv.setVisibility(View.INVISIBLE);
            mFortyFiveIv.setVisibility(View.INVISIBLE);
            mSixtyIv.setVisibility(View.INVISIBLE);
            mCustomIv.setVisibility(View.INVISIBLE);
            mCustomTimeTv.setVisibility(View.INVISIBLE);
        } else if (currentDelayTime == 30) {
            currentDelayTime = 30;
            selectedTimeText = "30s";

            mFifteenIv.setVisibility(View.INVISIBLE);
            mThirtyIv.setVisibility(View.VISIBLE);
            mFortyFiveIv.setVisibility(View.INVISIBLE);
            mSixtyIv.setVisibility(View.INVISIBLE);
            mCustomIv.setVisibility(View.INVISIBLE);
            mCustomTimeTv.setVisibility(View.INVISIBLE);
        } else if (currentDelayTime == 45) {
            currentDelayTime = 45;
            selectedTimeText = "45s";

            mFifteenIv.setVisibility(View.INVISIBLE);
            mThirtyIv.setVisibility(View.INVISIBLE);
            mFortyFiveIv.setVisibility(View.VISIBLE);
            mSixtyIv.setVisibility(View.INVISIBLE);
            mCustomIv.setVisibility(View.INVISIBLE);
            mCustomTimeTv.setVisibility(View.INVISIBLE);
        } else if (currentDelayTime == 60) {
            currentDelayTime = 60;
            selectedTimeText = "60s";

            mFifteenIv.setVisibility(View.INVISIBLE);
            mThirtyIv.setVisibility(View.INVISIBLE);
            mFortyFiveIv.setVisibility(View.INVISIBLE);
            mSixtyIv.setVisibility(View.VISIBLE);
            mCustomIv.setVisibility(View.INVISIBLE);
            mCustomTimeTv.setVisibility(View.INVISIBLE);
        } else {
            mFifteenIv.setVisibility(View.INVISIBLE);
            mThirtyIv.setVisibility(View.INVISIBLE);
            mFortyFiveIv.setVisibility(View.INVISIBLE);
            mSixtyIv.setVisibility(View.INVISIBLE);
            mCustomIv.setVisibility(View.VISIBLE);
            mCustomTimeTv.setVisibility(View.VISIBLE);

            mCustomTimeTv.setText(Utils.formatDuration(currentDelayTime));
        }
    }
}
