/*
 * Shows and changes a device's video mode as two checkboxes. The current mode and the device id
 * arrive as intent extras. Tapping a layout sends the new mode to the device through
 * W2sRepository, and only a successful reply updates the stored mode and the checks. Leaving by
 * the title-bar back button or the system back key hands the stored mode back to the caller.
 */
package com.hikvision.hikconnect.devicesetting.videomode;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.data.device.W2sRepository;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;

public class VideoModeActivity extends BaseActivity {

    @BindView(R2.id.title_bar)
    TitleBar titleBar;

    /**
     * Last confirmed mode. It starts from the intent extra, whose default of 0 leaves both boxes
     * unchecked.
     */
    private int videoMode = 0;

    @BindView(R2.id.pal_select_cb)
    CheckBox mPalSelectCb;
    @BindView(R2.id.ntsc_select_cb)
    CheckBox mNtscSelectCb;
    private String deviceId;
    @BindView(R2.id.pal_layout)
    LinearLayout mPalLayout;
    @BindView(R2.id.ntsc_layout)
    LinearLayout mNtscLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_mode_layout);
        // Must follow setContentView so the annotated views exist, and must come before
        // refreshModeChecks, which uses the checkboxes.
        ButterKnife.bind(this);
        videoMode = getIntent().getIntExtra("com.hikvision.hikconnect.VIDEO_MODE", 0);
        deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        refreshModeChecks();
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setTitle(R.string.video_mode);
    }

    private void refreshModeChecks() {
        // Both boxes are cleared first, so afterwards exactly one box is checked, or none for an
        // unknown mode.
        mPalSelectCb.setChecked(false);
        mNtscSelectCb.setChecked(false);

        // 1: PAL, 2: NTSC
        switch (videoMode) {
            case 1:
                mPalSelectCb.setChecked(true);
                break;
            case 2:
                mNtscSelectCb.setChecked(true);
                break;
        }
    }

    @OnClick({R2.id.pal_layout, R2.id.ntsc_layout})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.pal_layout) {

            setVideoMode(1);
        } else if (view.getId() == R.id.ntsc_layout) {
            setVideoMode(2);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("com.hikvision.hikconnect.VIDEO_MODE", videoMode);
        // The stored mode goes back even when unchanged, with RESULT_CANCELED as the result code.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The parameter shadows the field. The field is written only in onResult, so a failed request
     * leaves both the stored mode and the checks as they were, and the user only sees a toast.
     */
    private void setVideoMode(final int videoMode) {
        showWaitingDialog();
        W2sRepository.setVideoMode(deviceId, videoMode).asyncRemote(new AsyncListener() {
            @Override
            public void onError(Throwable e) {
                showToast(R.string.hc_public_operational_fail);
                dismissWaitingDialog();
            }

            @Override
            public void onResult(Object data, From from) {
                VideoModeActivity.this.videoMode = videoMode;
                refreshModeChecks();
                dismissWaitingDialog();
            }
        });
    }
}
