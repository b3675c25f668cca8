/*
 * Shows the two entry-delay options for the current subsystem, marks which one is chosen, and
 * hands the chosen number back to the caller as an activity result. The options come from a
 * comma-separated intent extra. The duration beside each option comes from the subsystem time list
 * cached in AxiomHubDataManager. When the current subsystem is not in that cache, the durations
 * come from a remote fetch that also refills the cache. Tapping a row only updates delayTime and
 * the check marks; the value leaves the screen when the user goes back through the title bar or
 * the system back key.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SubSysTimeResp;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * 防区入侵延时详情页面
 */
public class DelayZoneActivity extends BaseAxiomActivity implements View.OnClickListener {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.ly_delay1)
    LinearLayout mLyDelay1;
    @BindView(R.id.tv_delay1)
    TextView mTvDelay1;
    @BindView(R.id.tv_time1)
    TextView mTvTime1;
    @BindView(R.id.iv_check1)
    ImageView mIvCheck1;

    @BindView(R.id.ly_delay2)
    LinearLayout mLyDelay2;
    @BindView(R.id.tv_delay2)
    TextView mTvDelay2;
    @BindView(R.id.tv_time2)
    TextView mTvTime2;
    @BindView(R.id.iv_check2)
    ImageView mIvCheck2;
    /**
     * Comma-separated option numbers such as "1,2"; only 1 and 2 are mapped to rows.
     */
    private String delayOption;
    int subSysId;
    /**
     * Selected option, 1 or 2 after a tap; it starts from the extra with default 0, which matches
     * neither row, so no check mark shows.
     */
    int delayTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_delay);
        // Binding must follow setContentView so the @BindView fields resolve; every view access
        // below depends on it.
        ButterKnife.bind(this);
        subSysId = AxiomHubDataManager.getInstance().getCurrentSubsystemId();
        delayTime = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", 0);
        delayOption = getIntent().getStringExtra("com.hikvision.hikconnectEXTRA_ZONE_DELAY_OPTION");
        mTitleBar.setTitle(R.string.hostdef_delay_zone);
        // Returns delayTime with RESULT_OK even when nothing changed, the same result
        // onBackPressed produces.
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", delayTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mTvDelay1.setText(getString(R.string.entry_delay_format, 1));
        mTvDelay2.setText(getString(R.string.entry_delay_format, 2));
        //设置选中状态
        String[] delayArray = delayOption.split(",");
        for (String delay : delayArray) {
            int delayInt = Integer.valueOf(delay);
            if (delayInt == 1) {
                mLyDelay1.setVisibility(View.VISIBLE);
                mIvCheck1.setVisibility(delayTime == delayInt ? View.VISIBLE : View.INVISIBLE);
            } else if (delayInt == 2) {
                mLyDelay2.setVisibility(View.VISIBLE);
                mIvCheck2.setVisibility(delayTime == delayInt ? View.VISIBLE : View.INVISIBLE);
            }
        }
        mLyDelay1.setOnClickListener(this);
        mLyDelay2.setOnClickListener(this);

        // Looks for the cached entry whose id equals the current subsystem id; the first match
        // wins.
        AxiomHubDataManager manager = AxiomHubDataManager.getInstance();
        int subSysId = this.subSysId;
        SubSysTimeInfo timeInfo = null;
        List<SubSysTimeInfo> mSubSysList = manager.subSysTimeList;
        if (!mSubSysList.isEmpty()) {
            for (SubSysTimeInfo subSysInfo : mSubSysList) {
                if (subSysInfo.id == subSysId) {
                    timeInfo = subSysInfo;
                    break;
                }
            }
        }
        // Cache hit: durations are filled at once and no request is made.
        if (timeInfo != null) {
            mTvTime1.setText(StringUtils.formatDuration(timeInfo.enteyDelay1));
            mTvTime2.setText(StringUtils.formatDuration(timeInfo.enteyDelay2));
        } else {
            // Cache miss: a waiting dialog stays up while all subsystem times for the device
            // serial are fetched.
            showWaitingDialog();
            AlarmHostRepository.getSubSysTime(AxiomHubDataManager.getInstance().getDeviceSerial())
                    .asyncRemote(new AxiomAsyncListener<SubSysTimeResp, BaseException>(this) {
                        @Override public final void onFailure(BaseException throwable) {
                            showError(throwable);
                        }

                        @Override public void onError(Object errorData) {
                            showError((BaseException) errorData);
                        }

                        // Both failure paths end here: the exception goes to AxiomAsyncListener's
                        // own onFailure, then the dialog closes; onError casts its payload to
                        // BaseException.
                        private void showError(BaseException baseException) {
                            super.onFailure(baseException);
                            dismissWaitingDialog();
                        }

                        @Override public final void onSuccess(@Nullable SubSysTimeResp subSysTimeResp) {
                            dismissWaitingDialog();
                            // A non-empty list replaces the whole cache, cleared and refilled with
                            // every subsystem's entry, so later opens for any returned subsystem
                            // hit the cache; an empty or null list leaves cache and labels
                            // unchanged.
                            if (subSysTimeResp.list != null && subSysTimeResp.list.size() > 0) {
                                AxiomHubDataManager.getInstance().clearSubSysTimes();
                                for (ConfigSubSysTimeInfo configSubSysTimeInfo : subSysTimeResp.list) {
                                    // Only the entry for this subsystem updates the labels, but
                                    // every entry is cached.
                                    if (configSubSysTimeInfo.SubSysTime.id == subSysId) {
                                        mTvTime1.setText(StringUtils.formatDuration(
                                                configSubSysTimeInfo.SubSysTime.enteyDelay1));
                                        mTvTime2.setText(StringUtils.formatDuration(
                                                configSubSysTimeInfo.SubSysTime.enteyDelay2));
                                    }
                                    AxiomHubDataManager.getInstance().addSubSysTime(configSubSysTimeInfo.SubSysTime);
                                }
                            }
                        }
                    });

        }

    }

    @Override
    public void onClick(View v) {
        // Selecting a row shows its check and hides the other, so exactly one is checked; tapping
        // the selected row again sets the same state.
        if (v.getId() == R.id.ly_delay1) {
            delayTime = 1;
            mIvCheck1.setVisibility(View.VISIBLE);
            mIvCheck2.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.ly_delay2) {
            delayTime = 2;
            mIvCheck2.setVisibility(View.VISIBLE);
            mIvCheck1.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        Intent intent = new Intent();
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DELAY_TIME", delayTime);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
