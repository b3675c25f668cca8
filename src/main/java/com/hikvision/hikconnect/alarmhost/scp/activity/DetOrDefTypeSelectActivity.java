/*
 * Lets the user pick either a zone (defend area) type or a detector type for one zone. The integer
 * extra read in onCreate decides the mode: 0 selects the zone presenter and title, and any other
 * value selects the detector ones. The list comes from a per-serial cache when one exists;
 * otherwise the presenter loads it and answers through showLoadState and showTypeList, which turns
 * a comma-separated string of type ids into DefendTypeInfo rows and stores them back in the cache.
 * Tapping a row asks the presenter to apply that type, and the setSelectedType callback moves the
 * mark. Leaving by back returns the last selected id to the caller.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.scp.adapter.DefendTypeSelectAdapter;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDefendAreaTypeListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.device.transmission.alarmhost.GetDetectorTypeListResp;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.DefendTypeInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 防区，探测器类型选择<br>
 */
public class DetOrDefTypeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, DetOrDefTypeSelectActivityContract.View, DefendTypeSelectAdapter.OnDefendTypeDetailListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.detector_type_lv)
    ListView mDetectorTypeLv;

    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.detail_tv)
    TextView mDetailTv;
    @BindView(R.id.close_iv)
    ImageView mCloseIv;
    /**
     * Overlay showing one type's name and description; onDefendTypeDetail fades it in and the
     * close icon fades it out.
     */
    @BindView(R.id.detector_detail)
    RelativeLayout mDetectorDetailLayout;

    /**
     * The loading and failure layouts sit inside mMainLoadLayout, which showLoadState always
     * toggles opposite to mMainContentLayout.
     */
    @BindView(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @BindView(R.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;
    @BindView(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @BindView(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @BindView(R.id.main_content_layout)
    FrameLayout mMainContentLayout;

    /**
     * 0为防区类型，其他为探测器类型
     */
    private int defendType = 1;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter and the row positions in onItemClick keep referring to the same object.
     */
    private List<DefendTypeInfo> typeList = new ArrayList<>();
    private DefendTypeSelectAdapter adapter;

    /**
     * Taken from LocalInfo's userCode rather than the intent. It is the cache key and is passed to
     * both presenter calls.
     */
    private String deviceSerial;
    /**
     * Zone id from the intent; it is only forwarded to presenter.selectType.
     */
    private int defendId;
    /**
     * 当前已选择的type id
     */
    private String selectedTypeId = null;

    private DetOrDefTypeSelectActivityContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_type_select);

        // Binding has to come before the adapter and title setup below, because both use the bound
        // views.
        ButterKnife.bind(this);

        // Callers must start this screen with extras carrying the mode, the zone id and the
        // currently selected type id.
        Bundle b = getIntent().getExtras();
        // A missing mode extra reads as 0 from Bundle.getInt, which means zone-type mode.
        defendType = b.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE");
        deviceSerial = LocalInfo.getInstance().userCode;
        defendId = b.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID");
        selectedTypeId = b.getString("com.hikvision.hikconnect.EXTRA_DEFEND_TYPE_ID");

        if (defendType == 0) {
            presenter = new DefendTypeSelectActivityPresenter(this);
        } else {
            presenter = new DetectorTypeSelectActivityPresenter(this);
        }

        adapter = new DefendTypeSelectAdapter(this, typeList, defendType);
        // Routes the adapter's detail requests to onDefendTypeDetail.
        adapter.detailListener = this;
        mDetectorTypeLv.setAdapter(adapter);
        mDetectorTypeLv.setOnItemClickListener(this);

        // A cached list for this serial and mode skips the load entirely. Its selection flags are
        // reset against the id passed in, so only entries whose id equals it are marked.
        if (LocalInfo.getInstance().getDefendTypes(deviceSerial, defendType) != null) {
            List<DefendTypeInfo> typeInfoList = LocalInfo.getInstance().getDefendTypes(deviceSerial, defendType);
            for (DefendTypeInfo info : typeInfoList) {
                //初始化选中状态
                if (info.getId().equals(selectedTypeId)) {
                    info.setSelect(true);
                } else {
                    info.setSelect(false);
                }
            }
            typeList.addAll(typeInfoList);
            adapter.notifyDataSetChanged();
        } else {
            // No cache: the presenter loads the list and reports back through showLoadState and
            // showTypeList.
            presenter.loadTypeList(deviceSerial);
        }


        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (defendType == 0) {
            mTitleBar.setTitle(getResources().getString(R.string.host_defend_type));
        } else {
            mTitleBar.setTitle(getResources().getString(R.string.host_detector_type));
        }
    }

    /**
     * Every exit by back hands selectedTypeId to the caller under EXTRA_CALLBACK_DEFEND_TYPE with
     * result code RESULT_CANCELED. The caller must read the extra whatever the code is. The id is
     * the one passed in unless setSelectedType changed it.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        Bundle b = new Bundle();
        b.putString("com.hikvision.hikconnect.EXTRA_CALLBACK_DEFEND_TYPE", selectedTypeId);
        data.putExtras(b);
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    /**
     * Fades the detail overlay in over 200 ms and fills it with the name and description supplied
     * by the adapter.
     */
    @Override
    public final void onDefendTypeDetail(String name, String detail) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mDetectorDetailLayout.setAnimation(alphaAnimation);
        mDetectorDetailLayout.setVisibility(View.VISIBLE);
        mNameTv.setText(name);
        mDetailTv.setText(detail);
    }

    /**
     * Serves the overlay's close icon, which fades out over 200 ms and then hides, and the retry
     * text on the failure layout, which repeats the load.
     */
    @OnClick({R.id.close_iv, R.id.refresh_loading_tv})
    public void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(200);
            mDetectorDetailLayout.setAnimation(alphaAnimation);
            mDetectorDetailLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.refresh_loading_tv) {
            presenter.loadTypeList(deviceSerial);
        }
    }

    /**
     * The position indexes typeList directly, which matches the adapter rows because both share
     * the list. Nothing is marked here; the highlight moves only when setSelectedType is called.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.selectType(deviceSerial, typeList.get(i).getId(), defendId);
    }

    /**
     * Builds rows from whichever response type arrives; any other object, null included, leaves
     * the list empty. Ids are split on commas. For example, zoneType "delayZone,disable" gives two
     * rows with ids delayZone and disable, and if selectedTypeId is "disable" only the second is
     * marked. An id not named in the switch still gets a row, but its display name stays null.
     */
    @Override
    public final void showTypeList(Object result) {
        // Clearing first makes a retry replace the rows instead of appending duplicates.
        typeList.clear();
        if (result instanceof GetDefendAreaTypeListResp) {
            GetDefendAreaTypeListResp val = (GetDefendAreaTypeListResp) result;
            String str = val.zoneType;
            String[] strs = str.split(",");
            for (int i = 0; i < strs.length; i++) {
                DefendTypeInfo info = new DefendTypeInfo();
                String name = null;
                switch (strs[i]) {
                    case "instantZone":
                        name = getResources().getString(R.string.hostdef_instant_zone);
                        break;
                    case "24hourAudibleZone":
                        name = getResources().getString(R.string.hostdef_24hour_audible_zone);
                        break;
                    case "delayZone":
                        name = getResources().getString(R.string.hostdef_delay_zone);
                        break;
                    case "interiorWithDelayZone":
                        name = getResources().getString(R.string.hostdef_interior_with_delay_zone);
                        break;
                    case "keyswitchZone":
                        name = getResources().getString(R.string.hostdef_keyswitch_zone);
                        break;
                    case "supervisedFireZone":
                        name = getResources().getString(R.string.hostdef_supervised_fire_zone);
                        break;
                    case "perimeterZone":
                        name = getResources().getString(R.string.hostdef_perimeter_zone);
                        break;
                    case "24hourSlientZone":
                        name = getResources().getString(R.string.hostdef_24hour_slient_zone);
                        break;
                    case "24hourAuxiliaryAlarmIn":
                        name = getResources().getString(R.string.hostdef_24hour_auxiliary_alarmin);
                        break;
                    case "24hourVibrationAlarmIn":
                        name = getResources().getString(R.string.hostdef_24hour_vibration_alarmin);
                        break;
                    case "disable":
                        name = getResources().getString(R.string.hostdef_disable);
                        break;
                    default:
                        break;
                }
                info.setName(name);
                info.setId(strs[i]);
                //初始化选中状态
                if (strs[i].equals(selectedTypeId)) {
                    info.setSelect(true);
                } else {
                    info.setSelect(false);
                }
                typeList.add(info);
            }
        } else if (result instanceof GetDetectorTypeListResp) {
            GetDetectorTypeListResp val = (GetDetectorTypeListResp) result;
            String str = val.detecType;
            String[] strs = str.split(",");
            for (int i = 0; i < strs.length; i++) {
                DefendTypeInfo info = new DefendTypeInfo();
                String name = null;
                switch (strs[i]) {
                    case "panicButton":
                        name = getResources().getString(R.string.hostdet_panic_button);
                        break;

                    case "magneticContact":
                        name = getResources().getString(R.string.magnetic_contact);
                        break;
                    case "passiveInfraredDetector":
                        name = getResources().getString(R.string.hostdet_passive_infrared_detector);
                        break;
                    case "activeInfraredDetector":
                        name = getResources().getString(R.string.hostdet_active_infrared_detector);
                        break;
                    case "smokeDetector":
                        name = getResources().getString(R.string.hostdet_smoke_detector);
                        break;
                    case "glassBreakDetector":
                        name = getResources().getString(R.string.hostdet_glass_break_detector);
                        break;
                    case "vibrationDetector":
                        name = getResources().getString(R.string.hostdet_vibration_detector);
                        break;
                    case "dualTechnologyPirDetector":
                        name = getResources().getString(R.string.hostdet_dual_technology_pir_detector);
                        break;
                    case "tripleTechnologyPirDetector":
                        name = getResources().getString(R.string.hostdet_triple_technology_pir_detector);
                        break;
                    case "humidityDetector":
                        name = getResources().getString(R.string.hostdet_humidity_detector);
                        break;
                    case "temperatureDetector":
                        name = getResources().getString(R.string.hostdet_temperature_detector);
                        break;
                    case "combustibleGasDetector":
                        name = getResources().getString(R.string.hostdet_combustible_gas_detector);
                        break;
                    case "otherDetector":
                        name = getResources().getString(R.string.hostdet_other_detector);
                        break;
                    default:
                        break;
                }
                info.setName(name);
                info.setId(strs[i]);
                //初始化选中状态
                if (strs[i].equals(selectedTypeId)) {
                    info.setSelect(true);
                } else {
                    info.setSelect(false);
                }
                typeList.add(info);
            }
        }
        // Caches the rebuilt list by serial: mode 0 goes to defendTypesMain and any other mode to
        // defendTypesSub. The map receives the activity's own list object, the same one this
        // method clears and refills.
        LocalInfo localInfo = LocalInfo.getInstance();
        String serial = deviceSerial;
        int type = defendType;
        List<DefendTypeInfo> typeList = this.typeList;
        if (type == 0) {
            localInfo.defendTypesMain.put(serial, typeList);
        } else {
            localInfo.defendTypesSub.put(serial, typeList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the new id so that back returns it, and marks only rows whose id equals it. A null
     * typeId leaves every row unmarked, since String.equals(null) is false.
     */
    @Override
    public final void setSelectedType(String typeId) {
        selectedTypeId = typeId;
        for (int i = 0; i < typeList.size(); i++) {
            DefendTypeInfo info = typeList.get(i);
            info.setSelect(info.getId().equals(typeId));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showOperationFail() {
        showToast(getResources().getString(R.string.hc_public_operational_fail));
    }

    /**
     * 0 shows the loading layout, 1 the content and 2 the failure layout with its retry text. Any
     * other value changes nothing, so the previous state stays on screen.
     */
    @Override
    public final void showLoadState(int state) {
        switch (state) {
            // 开始加载
            case 0:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;

            // 加载成功
            case 1:
                mMainContentLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                break;

            // 加载失败
            case 2:
                mMainContentLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
