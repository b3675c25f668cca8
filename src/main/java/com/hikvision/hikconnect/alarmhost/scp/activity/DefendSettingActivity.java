/*
 * Shows and edits one alarm-host zone. onCreate reads the zone id, name and a delay flag from the
 * intent, registers with EventBus and asks the presenter to load the zone. The presenter answers
 * through showLoadingState and showDefendDetail, which stores the detail that every click and
 * event handler later reads and changes. Edits run in child screens. Type and name changes return
 * through onActivityResult with request codes 2, 3 and 5, while delay and camera changes arrive as
 * EventBus events. Going back returns result 5 after a bypass change, and a deletion returns
 * result 4 with the zone id.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefendSettingActivity extends BaseActivity implements DefendSettingActivityContract.View {


    @BindView(R2.id.title)
    TitleBar mTitleBar;
    @BindView(R2.id.defend_name)
    TextView mDefendName;
    @BindView(R2.id.defend_type)
    TextView mDefendType;
    @BindView(R2.id.detector_type)
    TextView mDetectorType;
    @BindView(R2.id.defend_bypass)
    TextView mDefendBypass;
    @BindView(R2.id.defend_bypass_loading)
    ProgressBar mDefendBypassLoading;
    @BindView(R2.id.enter_delaytime)
    TextView mEnterDelaytime;
    @BindView(R2.id.exit_delaytime)
    TextView mExitDelaytime;
    @BindView(R2.id.serial_num_tv)
    TextView mSerialNumTv;
    @BindView(R2.id.ipc_name_tv)
    TextView mIpcNameTv;
    @BindView(R2.id.ly_serial)
    LinearLayout mLySerial;
    @BindView(R2.id.delete_btn_container)
    LinearLayout mDeleteContainer;

    @BindView(R2.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @BindView(R2.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @BindView(R2.id.loading_layout)
    LinearLayout mLoadingLayout;
    @BindView(R2.id.main_content_layout)
    ScrollView mMainContentLayout;
    @BindView(R2.id.bypass_layout)
    LinearLayout mBypassLayout;

    @BindView(R2.id.delay_layout_container)
    LinearLayout mDelaySetLayout;

    /**
     * Null until showDefendDetail runs. The click and event handlers dereference it, so they
     * depend on loading having reached state 1.
     */
    private GetDefendAreaDetailResp defendAreaDetail;

    private int defendId;
    private String sessionId;
    private String defendName;

    private DefendSettingActivityPresenter presenter;
    /**
     * Set only by onBypassChanged; onBackPressed then returns result code 5 to the caller.
     */
    private boolean settingChanged = false;
    /**
     * showDefendDetail shows the delay rows only for a "delayZone" zone when this flag is false.
     */
    private boolean supportDelay = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_settings);
        ButterKnife.bind(this);
        // Registration lets the two onEventMainThread handlers receive camera-link and delay
        // updates. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The locally stored user code is passed as the session to every presenter call.
        sessionId = LocalInfo.getInstance().userCode;
        defendId = extras.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID");
        defendName = extras.getString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME");
        supportDelay = extras.getBoolean("com.hikvision.hikconnect.EXTRA_ISSUPPORT_DELAY");

        mTitleBar.setTitle(R.string.setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        presenter = new DefendSettingActivityPresenter(this);
        // The presenter's answer drives showLoadingState and then showDefendDetail.
        presenter.loadDefendAreaDetail(sessionId, defendId);
    }

    @Override
    public void onDestroy() {
        // EventBus keeps a reference to each registered subscriber. Without this call the
        // destroyed activity would stay reachable and would keep receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @OnClick
    public void showDeleteDialog(View view) {
        // Only the positive button deletes the zone; the negative button just closes the dialog.
        new AlertDialog.Builder(this).
                setMessage(getString(R.string.detail_del_defend_btn_tip)).
                setNegativeButton(R.string.hc_public_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        }).setPositiveButton(R.string.hc_public_certain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                presenter.deleteDefendArea(defendId, sessionId);
            }
        }).create().show();
    }

    @Override
    public void onBackPressed() {
        // When no bypass change was made, the default result is left unchanged.
        if (settingChanged) {
            setResult(5);
        }
        super.onBackPressed();
    }

    @OnClick
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // DetOrDefTypeSelectActivity gets type 0 for zone type (request 2) and 1 for detector type
        // (request 3), together with the current type string.
        if (view.getId() == R.id.defend_type_layout) {
            bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE", 0);
            bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId);
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE_ID", defendAreaDetail.getZoneType());
            startActivityForResult(new Intent(this, DetOrDefTypeSelectActivity.class).putExtras(bundle), 2);

        } else if (view.getId() == R.id.detector_type_layout) {

            bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE", 1);
            bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId);
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE_ID", defendAreaDetail.getDetectorType());
            startActivityForResult(new Intent(this, DetOrDefTypeSelectActivity.class).putExtras(bundle), 3);
        } else if (view.getId() == R.id.enter_delaytime_layout) {
            // The delay screens are started without a result. The saved value comes back as a
            // DefendDelayTimeUpdateEvent of type 4 (entry) or 5 (exit), matching key_des_type.
            Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
            intent.putExtra("key_des_type", 4);
            intent.putExtra("key_origin_value", defendAreaDetail.getInDelay());
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId);
            startActivity(intent);
        } else if (view.getId() == R.id.exit_delaytime_layout) {
            Intent intent = new Intent(this, AlarmTimeSettingActivity.class);
            intent.putExtra("key_des_type", 5);
            intent.putExtra("key_origin_value", defendAreaDetail.getOutDelay());
            intent.putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId);
            startActivity(intent);
        } else if (view.getId() == R.id.defend_bypass) {
            // Requests the opposite state: 0 becomes 1, and any other value becomes 0. The switch
            // is swapped for a spinner until onBypassChanged or onBypassFailed swaps it back.
            if (defendAreaDetail.getBypassStatus() == 0) {
                presenter.setBypassState(sessionId, defendId, 1);
            } else {
                presenter.setBypassState(sessionId, defendId, 0);
            }
            mDefendBypass.setVisibility(View.GONE);
            mDefendBypassLoading.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.device_info_layout) {
            // Request code 5 brings the new name back to the case 5 branch of onActivityResult.
            Intent intent = new Intent(this, ModifyDefendNameActivity.class);
            intent.putExtra("key_defend_id", defendId);
            intent.putExtra("key_origin_name", defendAreaDetail.getZoneName());
            intent.putExtra("key_modify_des_code", 1);
            startActivityForResult(intent, 5);
        } else if (view.getId() == R.id.refresh_loading_tv) {
            // Retry from the loading-failure layout repeats the initial load.
            presenter.loadDefendAreaDetail(sessionId, defendId);
        } else if (view.getId() == R.id.connect_ipc_layout) {
            // The camera chosen there comes back as a LinkIpcEvent, not as an activity result.
            Intent intent = new Intent(this, DetectorBindCameraActivity.class);
            bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId);
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", defendName);
            bundle.putString("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", defendAreaDetail.getChanSerialNum());
            bundle.putInt("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", defendAreaDetail.getLinkChanIdx());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    // 0: loading, 1: loaded, 2: loading failed
    @Override
    public final void showLoadingState(int state) {
        switch (state) {
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;
            // Any other state leaves every layout's visibility as it was.
            default:
                break;
        }
    }

    @Override
    public final void onBypassChanged(int state) {
        // The stored status picks the drawable: 0 shows the off image, and any other value shows
        // the on image.
        defendAreaDetail.setBypassStatus(state);
        mDefendBypass.setBackgroundResource(defendAreaDetail.getBypassStatus() == 0 ? R.drawable.autologin_off : R.drawable.autologin_on);
        settingChanged = true;
        mDefendBypass.setVisibility(View.VISIBLE);
        mDefendBypassLoading.setVisibility(View.GONE);
    }

    @Override
    public final void onBypassFailed(int state) {
        // State 0 shows the bypass-reset failure text; any other state shows the bypass failure
        // text. Either way the switch is restored with its old image.
        if (state == 0) {
            showToast(getResources().getString(R.string.host_bypass_reset_fail));
        } else {
            showToast(getResources().getString(R.string.host_bypass_fail));
        }
        mDefendBypass.setVisibility(View.VISIBLE);
        mDefendBypassLoading.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, whatever the request or result code. The result
        // code itself is never checked.
        if (null == data) {
            return;
        }
        Bundle bundle = data.getExtras();
        switch (requestCode) {
            case 2:
                // A zone-type change reloads the whole detail, which redraws every row, including
                // the delay rows whose visibility depends on the zone type.
                presenter.loadDefendAreaDetail(sessionId, defendId);
                break;
            case 3:
                // A detector-type change is patched into the stored detail and the label without a
                // reload.
                String detectorType = bundle.getString("com.hikvision.hikconnect.EXTRA_CALLBACK_DEFEND_TYPE");
                defendAreaDetail.setDetectorType(detectorType);
                mDetectorType.setText(getDetectorTypeName(detectorType));
                break;
            case 5:
                String name = bundle.getString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME");
                defendAreaDetail.setZoneName(name);
                mDefendName.setText(name);
                // The main page's zone list renames the zone on this broadcast.
                sendBroadcast(new Intent("com.modify.name").setPackage(getPackageName())
                        .putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", name)
                        .putExtra("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId));
                showToast(R.string.account_modify_update_success);
                break;
            default:
                break;

        }
    }

    @Override
    public final void onDeleted() {
        // Result 4 with the zone id lets the caller remove the deleted zone, and the screen then
        // closes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID", defendId);
        intent.putExtras(bundle);
        setResult(4, intent);
        finish();
    }

    @Override
    public final void showOperationFail() {
        showToast(R.string.hc_public_operational_fail);
    }

    @Override
    public final void showDefendDetail(GetDefendAreaDetailResp result) {
        // Replaces the stored detail on every load, including reloads after a zone-type change.
        defendAreaDetail = result;
        // TextUtils.isEmpty treats null and "" alike, so the serial row is hidden in both cases.
        if (TextUtils.isEmpty(defendAreaDetail.getDetecSerialNum())) {
            mLySerial.setVisibility(View.GONE);
        } else {
            mLySerial.setVisibility(View.VISIBLE);
            mSerialNumTv.setText(defendAreaDetail.getDetecSerialNum());
        }

        mDefendName.setText(defendAreaDetail.getZoneName());
        // An unknown type string maps to null, which a TextView shows as empty text.
        mDefendType.setText(getDefendTypeName(defendAreaDetail.getZoneType()));
        mDetectorType.setText(getDetectorTypeName(defendAreaDetail.getDetectorType()));
        // The bypass row is hidden when the bypass flag is 0 and shown for any other value.
        mBypassLayout.setVisibility(defendAreaDetail.getBypassFlag() == 0 ? View.GONE : View.VISIBLE);
        mDefendBypass.setBackgroundResource(defendAreaDetail.getBypassStatus() == 0 ? R.drawable.autologin_off : R.drawable.autologin_on);
        // The linked camera's name comes from the local device cache. If the camera is not cached,
        // the name is left empty.
        CameraInfoExt mCameraInfo = DeviceManager.getCamera(defendAreaDetail.getChanSerialNum(), defendAreaDetail.getLinkChanIdx()).local();
        if (mCameraInfo == null) {
            mIpcNameTv.setText("");
        } else {
            mIpcNameTv.setText(mCameraInfo.getCameraInfo().getCameraName());
        }

        // Delay rows appear only when both hold. For example, a "delayZone" zone with supportDelay
        // false shows them, while the same zone with supportDelay true hides them.
        if (defendAreaDetail.getZoneType().equals("delayZone") && !supportDelay) {
            mDelaySetLayout.setVisibility(View.VISIBLE);
            mEnterDelaytime.setText(Utils.formatDuration(defendAreaDetail.getInDelay()));
            mExitDelaytime.setText(Utils.formatDuration(defendAreaDetail.getOutDelay()));
        } else {
            mDelaySetLayout.setVisibility(View.GONE);
        }

        // The delete button is shown only when the wireless flag is exactly 1.
        mDeleteContainer.setVisibility(defendAreaDetail.getWirelessFlag() == 1 ? View.VISIBLE : View.GONE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LinkIpcEvent event) {
        // result is the linked channel index and serialNumber the camera's serial.
        int index = event.result;
        String serial = event.serialNumber;

        // Link type 0 clears both link fields and the name. Other link types store the new link
        // and look the camera up in the local cache.
        if (event.linkType == 0) {//link none
            defendAreaDetail.setLinkChanIdx(0);
            defendAreaDetail.setChanSerialNum(null);
            mIpcNameTv.setText("");
            return;
        }
        defendAreaDetail.setLinkChanIdx(index);
        defendAreaDetail.setChanSerialNum(serial);
        CameraInfoExt mCameraInfo = DeviceManager.getCamera(serial, index).local();
        mIpcNameTv.setText(mCameraInfo.getCameraInfo().getCameraName());


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefendDelayTimeUpdateEvent event) {
        // Only types 4 and 5 are applied; the presenter posts whatever delay type it was given,
        // and other types are ignored here.
        switch (event.delayType) {
            case 4:
                defendAreaDetail.setInDelay(event.delayTime);
                mEnterDelaytime.setText(Utils.formatDuration(event.delayTime));
                break;
            case 5:
                defendAreaDetail.setOutDelay(event.delayTime);
                mExitDelaytime.setText(Utils.formatDuration(event.delayTime));
                break;
            default:
                break;
        }
    }

    /**
     * Maps the zone type string from the detail to its label. Any unlisted value returns null.
     */
    private String getDefendTypeName(String typeName) {
        switch (typeName) {
            case "instantZone":
                return getResources().getString(R.string.hostdef_instant_zone);
            case "delayZone":
                return getResources().getString(R.string.hostdef_delay_zone);
            case "24hourAudibleZone":
                return getResources().getString(R.string.hostdef_24hour_audible_zone);
            case "supervisedFireZone":
                return getResources().getString(R.string.hostdef_supervised_fire_zone);
            case "24hourSlientZone":
                return getResources().getString(R.string.hostdef_24hour_slient_zone);
            case "disable":
                return getResources().getString(R.string.hostdef_disable);
            case "perimeterZone":
                return getResources().getString(R.string.hostdef_perimeter_zone);
            case "keyswitchZone":
                return getResources().getString(R.string.hostdef_keyswitch_zone);
            case "interiorWithDelayZone":
                return getResources().getString(R.string.hostdef_interior_with_delay_zone);
            case "24hourAuxiliaryAlarmIn":
                return getResources().getString(R.string.hostdef_24hour_auxiliary_alarmin);
            case "24hourVibrationAlarmIn":
                return getResources().getString(R.string.hostdef_24hour_vibration_alarmin);
            default:
                break;
        }
        return null;
    }

    /**
     * Maps the detector type string from the detail, or the one returned by the type screen, to
     * its label. Any unlisted value returns null.
     */
    private String getDetectorTypeName(String detectorTypeName) {
        switch (detectorTypeName) {
            case "magneticContact":
                return getResources().getString(R.string.magnetic_contact);
            case "panicButton":
                return getResources().getString(R.string.hostdet_panic_button);
            case "smokeDetector":
                return getResources().getString(R.string.hostdet_smoke_detector);
            case "activeInfraredDetector":
                return getResources().getString(R.string.hostdet_active_infrared_detector);
            case "passiveInfraredDetector":
                return getResources().getString(R.string.hostdet_passive_infrared_detector);
            case "glassBreakDetector":
                return getResources().getString(R.string.hostdet_glass_break_detector);
            case "vibrationDetector":
                return getResources().getString(R.string.hostdet_vibration_detector);
            case "dualTechnologyPirDetector":
                return getResources().getString(R.string.hostdet_dual_technology_pir_detector);
            case "tripleTechnologyPirDetector":
                return getResources().getString(R.string.hostdet_triple_technology_pir_detector);
            case "humidityDetector":
                return getResources().getString(R.string.hostdet_humidity_detector);
            case "temperatureDetector":
                return getResources().getString(R.string.hostdet_temperature_detector);
            case "combustibleGasDetector":
                return getResources().getString(R.string.hostdet_combustible_gas_detector);
            case "otherDetector":
                return getResources().getString(R.string.hostdet_other_detector);
            default:
                break;
        }
        return null;
    }

}
