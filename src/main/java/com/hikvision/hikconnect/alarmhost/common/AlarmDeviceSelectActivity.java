/*
 * Lists the kinds of external device a user can pick for the current hub, then returns the choice
 * to the caller or forwards it. onCreate picks the source of the list by mode. Outside Axiom it is
 * a fixed five-type list. For device type 6 the types come from the register mode capability,
 * taken from the CapabilityManager cache or fetched, and clearStatus turns them into the list. In
 * Axiom mode loadDeviceTypes builds the list from per-device "addable" checks: first from cached
 * capabilities, then again each time a missing capability request finishes. Both builders clear
 * and refill the deviceTypes instance that the adapter holds. A click either opens
 * WirelessRecvListActivity (type 6) or sets the result, and the page finishes.
 */
package com.hikvision.hikconnect.alarmhost.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener;
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.WirelessRecvListActivity;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.RegisterModeCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.RegisterModeDevTypeEnum;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description: Alarm device select activity.
 */

public class AlarmDeviceSelectActivity extends BaseAxiomActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled in onCreate on both paths from the shared hub data.
     */
    String deviceId;
    /**
     * Whether this page was opened from an Axiom page.
     */
    private boolean           fromAxiom;
    /**
     * Read from "key_device_type", default 1. The value 6 switches the list to the register mode
     * capability and makes clicks open the receiver list.
     */
    private int               deviceType;
    @BindView(R.id.title_bar)
    TitleBar                  mTitleBar;
    @BindView(R.id.list_view)
    ListView                  mListView;
    private AlarmDeviceSelectListAdapter deviceAdapter;
    /**
     * The adapter holds this same list instance on the Axiom path and for device type 6, so it is cleared and refilled
     * in place, never replaced.
     */
    private List<ExtDeviceType> deviceTypes = new ArrayList<>();
    /**
     * Set only on the Axiom path. loadDeviceTypes dereferences it, and only that path calls
     * loadDeviceTypes.
     */
    CapabilityManager capabilityManager;
    /**
     * Becomes true when at least one capability request is started, so the waiting dialog is shown
     * once before the first build of the list.
     */
    private boolean loading = false;
    private int     address;
    /**
     * Whether the hub model is AXIOM_HYBRID. Together with supportsCardAndKeypad it decides
     * whether card reader and keypad capabilities are requested.
     */
    private boolean isHybrid;
    private boolean supportsCardAndKeypad;
    /**
     * Holds the register mode capability for type 6, either from the cache or from the request.
     * clearStatus reads only this field.
     */
    RegisterModeCapResp.RegisterModeCap registerModeCap;

    /**
     * Both flags are read from the shared hub data when the object is built, before onCreate runs.
     */
    public AlarmDeviceSelectActivity() {
        isHybrid = AxiomHubDataManager.getInstance().getDeviceModel() == DeviceModel.AXIOM_HYBRID;
        supportsCardAndKeypad = AxiomHubDataManager.getInstance().isSupportExtDevices();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_device_select);
        ButterKnife.bind(this);
        // Defaults when the extras are absent: not from Axiom, device type 1, address 0.
        fromAxiom = getIntent().getBooleanExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", false);
        deviceType = getIntent().getIntExtra("key_device_type", 1);
        address = getIntent().getIntExtra("address_key", 0);
        // Outside Axiom the list is a fixed set of five types, and no capability is checked,
        // except for device type 6, whose list comes from the register mode capability.
        if (!fromAxiom) {
            deviceId = AxiomHubDataManager.getInstance().getDeviceSerial();
            ExtDeviceType[] types = new ExtDeviceType[]{ExtDeviceType.Detector, ExtDeviceType.RemoteControl,
                    ExtDeviceType.OutputModule, ExtDeviceType.Repeaters, ExtDeviceType.RadioAlarm};
            // For type 6 the adapter gets the shared list, which starts empty and is filled later
            // by clearStatus. Other types get a fixed-size list backed by the array.
            deviceAdapter = new AlarmDeviceSelectListAdapter(deviceType == 6 ? deviceTypes : Arrays.asList(types));
        } else {
            deviceId = AxiomHubDataManager.getInstance().getDeviceSerial();
            capabilityManager = CapabilityManager.getInstance();
            deviceAdapter = new AlarmDeviceSelectListAdapter(deviceTypes);
        }
        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.kDeviceType);
        mListView.setAdapter(deviceAdapter);
        mListView.setOnItemClickListener(this);
        // Device type 6: types come from the register mode capability
        if (deviceType == 6) {
            // When the capability is already cached, the list is filled at once, with no request
            // and no dialog.
            registerModeCap = CapabilityManager.getInstance().getRegisterModeCap(deviceId);
            if (registerModeCap != null) {
                clearStatus();
                return;
            }
            showWaitingDialog();
            // On success the capability is stored both in the field and in the manager's
            // registerModeCaps map, so a later visit can skip the request. On failure or error,
            // the listener's failure handling runs, the dialog closes, and the list stays empty.
            AlarmHostRepository.getRegisterModeCap(deviceId).asyncRemote(new AxiomAsyncListener(this) {
                @Override
                public void onSuccess(@Nullable Object o) {
                    RegisterModeCapResp resp = (RegisterModeCapResp) o;
                    dismissWaitingDialog();
                    registerModeCap = resp.getRegisterModeCap();
                    CapabilityManager.getInstance().registerModeCaps.put(deviceId, resp.getRegisterModeCap());
                    clearStatus();
                }

                @Override
                public void onFailure(@Nullable Throwable e) {
                    super.onFailure((BaseException) e);
                    dismissWaitingDialog();
                }

                @Override
                public void onError(@Nullable Object o) {
                    super.onFailure((BaseException) o);
                    dismissWaitingDialog();
                }
            });
            // This return keeps type 6 out of the Axiom capability loading below, even when the
            // page was opened from Axiom.
            return;
        }
        if (fromAxiom) {
            // Each capability follows the same pattern. It is requested only when not cached,
            // onSuccess stores it in the manager, and onFinished rebuilds the list and dismisses
            // the dialog. The list therefore grows as responses arrive.
            if (capabilityManager.getZoneCap(deviceId) == null) {
                loading = true;
                AlarmHostRepository.getZoneCap(deviceId).asyncRemote(new AxiomAsyncListener<ZoneCapResp, BaseException>(this,
                        true) {
                    @Override
                    public void onSuccess(@Nullable ZoneCapResp zoneCap) {
                        capabilityManager.setZoneCap(deviceId, zoneCap);
                    }

                    @Override
                    public void onFinished() {
                        loadDeviceTypes(true);
                    }
                });
            }
            if (capabilityManager.getOutputModuleCap(deviceId) == null) {
                loading = true;
                AlarmHostRepository.getOutputModuleCapability(deviceId).asyncRemote(new AxiomAsyncListener<OutputModuleCapabilityResp, BaseException>(
                        this, true) {
                    @Override
                    public void onSuccess(@Nullable OutputModuleCapabilityResp cap) {
                        capabilityManager.setOutputModuleCap(deviceId, cap.OutputModuleCap);
                    }

                    @Override
                    public void onFinished() {
                        loadDeviceTypes(true);
                    }
                });
            }
            // The repeater capability is not requested on hybrid hubs.
            if (AxiomHubDataManager.getInstance().getDeviceModel() != DeviceModel.AXIOM_HYBRID
                    && capabilityManager.getRepeaterCap(deviceId) == null) {
                loading = true;
                AlarmHostRepository.getRepeaterCapability(deviceId).asyncRemote(new AxiomAsyncListener<RepeaterCapabilityResp, BaseException>(
                        this, true) {
                    @Override
                    public void onSuccess(@Nullable RepeaterCapabilityResp cap) {
                        capabilityManager.setRepeaterCap(deviceId, cap.RepeaterCap);
                    }

                    @Override
                    public void onFinished() {
                        loadDeviceTypes(true);
                    }
                });
            }
            if (capabilityManager.getSirenCap(deviceId) == null) {
                loading = true;
                AlarmHostRepository.getSirenCapability(deviceId).asyncRemote(new AxiomAsyncListener<SirenCapabilityResp, BaseException>(
                        this, true) {
                    @Override
                    public void onSuccess(@Nullable SirenCapabilityResp sirenCap) {
                        capabilityManager.setSirenCap(deviceId, sirenCap.SirenCap);
                    }

                    @Override
                    public void onFinished() {
                        loadDeviceTypes(true);
                    }
                });
            }
            // Card reader and keypad capabilities are requested only when the hub supports
            // extension devices and is not hybrid.
            if (supportsCardAndKeypad && !isHybrid) {
                if (capabilityManager.getCardReaderCap(deviceId) == null) {
                    loading = true;
                    AlarmHostRepository.getCardReaderCap(deviceId).asyncRemote(new AxiomAsyncListener<CardReaderCapResp, BaseException>(this,
                            true) {
                        @Override
                        public void onSuccess(@Nullable CardReaderCapResp cardReaderCapResp) {
                            capabilityManager.setCardReaderCap(deviceId, cardReaderCapResp.getCardReaderCap());
                        }

                        @Override
                        public void onFinished() {
                            loadDeviceTypes(true);
                        }
                    });
                }
                if (capabilityManager.getKeypadCap(deviceId) == null) {
                    loading = true;
                    AlarmHostRepository.getKeypadCap(deviceId).asyncRemote(new AxiomAsyncListener<KeypadCapResp, BaseException>(this,
                            true) {
                        @Override
                        public void onSuccess(@Nullable KeypadCapResp keypadCapResp) {
                            capabilityManager.setKeypadCap(deviceId, keypadCapResp.getKeypadCap());
                        }

                        @Override
                        public void onFinished() {
                            loadDeviceTypes(true);
                        }
                    });
                }
            }
            // The dialog is shown only if a request was started above. Each request's onFinished
            // dismisses it.
            if (loading) {
                showWaitingDialog();
            }
            // The list is built at once from the cache. Types whose capability is still pending
            // are left out until their onFinished rebuild.
            loadDeviceTypes(false);
        }
    }

    /**
     * Rebuilds deviceTypes in a fixed order: detector, output module, repeater, siren, card
     * reader, keypad. A type is kept when the manager reports it addable. dismissDialog is true
     * when a request's completion calls this. The first completion closes the dialog even if other
     * requests are still pending. Example: if only the zone and siren checks pass, the list
     * becomes [Detector, RadioAlarm].
     */
    final void loadDeviceTypes(boolean dismissDialog) {
        if (dismissDialog) {
            dismissWaitingDialog();
        }
        deviceTypes.clear();
        if (capabilityManager.isZoneAddable(deviceId)) {
            deviceTypes.add(ExtDeviceType.Detector);
        }
        if (capabilityManager.isOutputModuleAddable(deviceId)) {
            deviceTypes.add(ExtDeviceType.OutputModule);
        }
        if (capabilityManager.isRepeaterAddable(deviceId)) {
            deviceTypes.add(ExtDeviceType.Repeaters);
        }
        if (capabilityManager.isSirenAddable(deviceId)) {
            deviceTypes.add(ExtDeviceType.RadioAlarm);
        }
        if (capabilityManager.isCardReaderAddable(deviceId)) {
            deviceTypes.add(ExtDeviceType.CardReader);
        }
        if (capabilityManager.isKeypadAddable(deviceId)) {
            deviceTypes.add(ExtDeviceType.KeyPad);
        }
        // The adapter holds this same list, so notifying is enough to redraw it.
        deviceAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id is the position, because the adapter's getItemId returns the position.
        ExtDeviceType extDeviceType = deviceAdapter.getDeviceType((int) id);
        Intent intent = new Intent();
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", extDeviceType.getName());
        intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", extDeviceType.getType());
        boolean supportsRelatedSubsystem = false;
        // For type 6, and outside Axiom, no capability is looked up, so the subsystem flag stays false.
        if(deviceType != 6 && fromAxiom){
            switch (extDeviceType) {
                case KeyPad:
                    // The flag is true when the cached capability for the chosen type has a
                    // subsystem entry. Types other than keypad, card reader and siren leave it
                    // false.
                    supportsRelatedSubsystem = CapabilityManager.getInstance()
                            .getKeypadCap(deviceId).getSubSystem() != null;
                    break;
                case CardReader:
                    supportsRelatedSubsystem = CapabilityManager.getInstance()
                            .getCardReaderCap(deviceId).getSubSystem() != null;
                    break;
                case RadioAlarm:
                    supportsRelatedSubsystem = CapabilityManager.getInstance()
                            .getSirenCap(deviceId).subSystem != null;
                    break;
                default:
                    break;
            }
        }
        intent.putExtra("support_relate_subsystem", supportsRelatedSubsystem);
        // Type 6 starts the receiver list with add_type 4 instead of returning a result. On both
        // paths this page then finishes.
        if(deviceType == 6){
            intent.setClass(this, WirelessRecvListActivity.class);
            intent.putExtra("add_type", 4);
            startActivity(intent);
        }else{
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Rebuilds deviceTypes from the option names of the register mode capability. If the
     * capability, its exDevType or its opt is null, it returns early and the current list stays
     * unchanged. Only four names are checked, so card readers and keypads never appear on this
     * path. Example: options containing wirelessSiren and detetor give [Detector, RadioAlarm].
     */
    final void clearStatus() {
        if (registerModeCap == null || registerModeCap.getExDevType() == null || registerModeCap.getExDevType().getOpt() == null) {
            return;
        }
        deviceTypes.clear();
        if (registerModeCap.getExDevType().getOpt().contains(RegisterModeDevTypeEnum.detetor.name())) {
            deviceTypes.add(ExtDeviceType.Detector);
        }
        if (registerModeCap.getExDevType().getOpt().contains(RegisterModeDevTypeEnum.wirelessOutput.name())) {
            deviceTypes.add(ExtDeviceType.OutputModule);
        }
        if (registerModeCap.getExDevType().getOpt().contains(RegisterModeDevTypeEnum.wirelessRepeater.name())) {
            deviceTypes.add(ExtDeviceType.Repeaters);
        }
        if (registerModeCap.getExDevType().getOpt().contains(RegisterModeDevTypeEnum.wirelessSiren.name())) {
            deviceTypes.add(ExtDeviceType.RadioAlarm);
        }
        // Redraws the adapter, which holds this same list.
        deviceAdapter.notifyDataSetChanged();
    }
}
