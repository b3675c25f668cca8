/*
 * Drives the add of one wireless device to an alarm hub and chooses the flow by an integer device
 * type. The constructor loads capability data from a per-serial cache or fetches what is missing.
 * addDevice stores the request in the presenter's fields, shows the waiting dialog and fetches the
 * current device or zone list. A per-type list listener then picks a free id or zone and calls one
 * of the static save or relate methods. That method builds the config body and sends it with a
 * result listener that dismisses the dialog and reports the outcome. The fields are
 * package-private so those listeners can read and write them between steps.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.CardReaderInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigSirenItemInfo;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.KeypadInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleInfo;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenCapabilityResp;
import com.hikvision.hikconnect.axiom2.http.bean.SirenInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneConfigResp;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneItemConfigInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.constant.ExtDeviceLinkType;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class AddWirelessDevicePresenter extends BasePresenter implements AddWirelessDeviceContract.Presenter {

    /**
     * The listeners in this package reach the view through this field as presenter.view, so it
     * must stay set for the whole add.
     */
    AddWirelessDeviceContract.View view;
    private Context context;

    /**
     * 设备序列号
     */
    String serial;
    /**
     * 转发器能力集
     */
    RepeaterCapResp repeaterCap;
    /**
     * 转发器 id
     */
    int repeaterId;
    /**
     * 输出模块能力集
     */
    OutputModuleCapResp outputModuleCap;
    /**
     * 输出模块 id
     */
    int outputModuleId;
    /**
     * 警号能力集
     */
    SirenCapResp sirenCap;
    /**
     * 警号 id
     */
    int sirenId;
    /**
     * 待添加设备的序列号
     */
    String seq;

    /**
     * A value of -1 means no linkage address was given. Each save and relate method writes the
     * address into its request body only when it is not -1.
     */
    int linkageAddress;

    /**
     * 键盘能力集
     */
    KeypadCapResp.KeypadCap keypadCap;
    /**
     * 键盘 id
     */
    int keypadId;

    /**
     * 读卡器能力集
     */
    CardReaderCapResp.CardReaderCap cardReaderCap;
    /**
     * 读卡器 id
     */
    int cardReaderId;

    /**
     * Scratch list that saveCardReader and saveKeypad clear and refill on every call. The same
     * list object is then set as the subsystem list of the request body.
     */
    List<Integer> subSystemList = new ArrayList<>();
    /**
     * Selection rule used by saveCardReader and saveKeypad. -1 sends every subsystem in the
     * capability's min..max range, -2 sends an empty list, and any other value is sent as a single
     * subsystem number.
     */
    int subSystemSelection = -1;
    /**
     * Replaced by addDevice only when a non-null list is passed, so a null list keeps the previous
     * selection. saveSiren treats an empty list as "every subsystem in the capability range".
     */
    List<Integer> selectedSubSystems = new ArrayList<>();

    /**
     * Read once at construction. It decides whether a zone add asks the hub for its not-related
     * zones or downloads the full zone config and scans it locally.
     */
    private boolean useNotRelatedZone;

    /**
     * The capabilities are read from the per-serial cache, and a fetch is started for each one
     * that is missing. Each fetch fills both the cache and the field on this presenter. An add
     * made before the fetch finishes still hits the "cap fail" toast in addDevice.
     */
    public AddWirelessDevicePresenter(AddWirelessDeviceContract.View view, Context context) {
        super(view);
        this.view = view;
        this.context = context;
        // Every later request uses the serial captured here.
        serial = AxiomHubDataManager.getInstance().getDeviceSerial();
        useNotRelatedZone = AxiomHubDataManager.getInstance().notRelatedZoneSupported;
        // A cached capability is used directly and no request is made for it.
        outputModuleCap = CapabilityManager.getInstance().getOutputModuleCap(serial);
        // Only onSuccess is overridden, so a failed fetch goes through the base listener's
        // handling and outputModuleCap stays null. A type 3 add then stops at the
        // output_module_cap_fail toast.
        if (outputModuleCap == null) {
            // 输出模块能力集
            AlarmHostRepository.getOutputModuleCapability(serial)
                    .asyncRemote(new AxiomAsyncListener(view) {
                        @Override
                        public void onSuccess(@Nullable Object o) {
                            OutputModuleCapabilityResp outputModuleCapabilityResp = (OutputModuleCapabilityResp) o;
                            // The cache and the field are both set, so a later presenter for the
                            // same serial skips this request.
                            CapabilityManager.getInstance()
                                    .setOutputModuleCap(serial, outputModuleCapabilityResp.OutputModuleCap);
                            outputModuleCap = outputModuleCapabilityResp.OutputModuleCap;
                        }
                    });
        }
        // 中继器能力集
        if (AxiomHubDataManager.getInstance().getDeviceModel() != DeviceModel.AXIOM_HYBRID) {
            repeaterCap = CapabilityManager.getInstance().getRepeaterCap(serial);
            if (repeaterCap == null) {
                AlarmHostRepository.getRepeaterCapability(serial)
                        .asyncRemote(new AxiomAsyncListener(view) {
                            @Override
                            public void onSuccess(@Nullable Object o) {
                                RepeaterCapabilityResp repeaterCapabilityResp = (RepeaterCapabilityResp) o;
                                CapabilityManager.getInstance()
                                        .setRepeaterCap(serial, repeaterCapabilityResp.RepeaterCap);
                                repeaterCap = repeaterCapabilityResp.RepeaterCap;
                            }
                        });
            }
        }

        // 警号能力集
        sirenCap = CapabilityManager.getInstance().getSirenCap(serial);
        // Same pattern as the output module fetch: the cache is filled and the field is set only
        // on success.
        if (sirenCap == null) {
            AlarmHostRepository.getSirenCapability(serial)
                    .asyncRemote(new AxiomAsyncListener(view) {
                        @Override
                        public void onSuccess(@Nullable Object o) {
                            SirenCapabilityResp sirenCapabilityResp = (SirenCapabilityResp) o;
                            CapabilityManager.getInstance()
                                    .setSirenCap(serial, sirenCapabilityResp.SirenCap);
                            sirenCap = sirenCapabilityResp.SirenCap;
                        }
                    });
        }
    }

    /**
     * Each call overwrites seq, linkageAddress and subSystemSelection before branching. Types 1,
     * 3, 4, 5, 7 and 8 each start one list request whose listener continues the chain. Any other
     * type value changes the stored fields but shows no dialog and sends nothing.
     */
    public void addDevice(String seq, final int deviceType, int linkageAddress,
                          int subSystemSelection, List<Integer> subSystemNoList) {
        this.linkageAddress = linkageAddress;
        this.seq = seq;
        this.subSystemSelection = subSystemSelection;
        // selectedSubSystems is emptied and refilled here rather than replaced, so it keeps its
        // identity.
        if (subSystemNoList != null) {
            selectedSubSystems.clear();
            selectedSubSystems.addAll(subSystemNoList);
        }
        // 防区
        if (deviceType == 1) {
            // Both branches show the dialog first because every later step, on success or failure,
            // ends by dismissing it.
            if (useNotRelatedZone) {
                view.showWaitingDialog();
                AlarmHostRepository.getNotRelatedZones(serial)
                        .asyncRemote(new NotRelatedZoneListener(this, view));
            } else {
                view.showWaitingDialog();
                AlarmHostRepository.getZoneConfig(serial)
                        .asyncRemote(new ZoneConfigListListener(this, view));
            }
        }
        // 中继器
        else if (deviceType == 4) {
            // The early return comes before showWaitingDialog, so a missing capability leaves no
            // dialog open.
            if (repeaterCap == null) {
                view.showToast(R.string.repeater_cap_fail);
                return;
            }
            view.showWaitingDialog();
            AlarmHostRepository.getRepeaterInfo(serial)
                    .asyncRemote(new RepeaterListListener(this, view));
        }
        // 输出模块
        else if (deviceType == 3) {
            // The output module fetch from the constructor may still be in flight, in which case
            // this toast appears even though the capability arrives later.
            if (outputModuleCap == null) {
                view.showToast(R.string.output_module_cap_fail);
                return;
            }
            view.showWaitingDialog();
            AlarmHostRepository.getOutputModule(serial)
                    .asyncRemote(new OutputModuleListListener(this, view));
        }
        // 警号
        else if (deviceType == 5) {
            if (sirenCap == null) {
                view.showToast(R.string.get_siren_fail);
                return;
            }
            view.showWaitingDialog();
            AlarmHostRepository.getSiren(serial)
                    .asyncRemote(new SirenListListener(this, view));
        }
        // 读卡器
        else if (deviceType == 7) {
            // The card reader capability is read from the cache on every call and is not fetched
            // by this presenter, so it can be null here. A null only stops the add in
            // saveCardReader when the selection is -1.
            cardReaderCap = CapabilityManager.getInstance().getCardReaderCap(serial);
            view.showWaitingDialog();
            AlarmHostRepository.getAllCardReaders(serial)
                    .asyncRemote(new CardReaderListListener(this, view));
        }
        // 键盘
        else if (deviceType == 8) {
            // Same as the card reader branch: keypadCap may be null and is checked only in
            // saveKeypad when the selection is -1.
            keypadCap = CapabilityManager.getInstance().getKeypadCap(serial);
            view.showWaitingDialog();
            AlarmHostRepository.getAllKeypads(serial)
                    .asyncRemote(new KeypadListListener(this, view));
        }
    }


    /**
     * Writes the zone config. On success it reports showAddResult(true); every other device type
     * reports false. On failure or error it dismisses the dialog and passes the error to the base
     * handler.
     */
    private void configureZone(ZoneItemConfigInfo zoneItemConfigInfo) {
        // The zone id in the request path is taken from the body's Zone.id. relateZone sets it
        // from the chosen id, and relateIdleZone carries it from the cached zone.
        AlarmHostRepository.setZoneItemConfig(serial, zoneItemConfigInfo.Zone.id, zoneItemConfigInfo)
                .asyncRemote(new AxiomAsyncListener(view) {
                    @Override
                    public final void onFailure(Throwable throwable) {
                        handleFailure((BaseException) throwable);
                    }

                    @Override
                    public void onError(Object exception) {
                        handleFailure((BaseException) exception);
                    }

                    // Unlike the separate listener classes, this handler dismisses the dialog
                    // before calling the base failure handling.
                    private void handleFailure(BaseException baseException) {
                        AddWirelessDevicePresenter.this.view.dismissWaitingDialog();
                        super.onFailure(baseException);
                    }

                    @Override
                    public final void onSuccess(@Nullable Object o) {
                        AddWirelessDevicePresenter.this.view.dismissWaitingDialog();
                        AddWirelessDevicePresenter.this.view.showAddResult(true);
                    }
                });
    }

    /**
     * 将待添加设备关联到空闲的中继器 id
     */
    static void saveRepeater(AddWirelessDevicePresenter presenter) {
        // The body marks the device as related and carries its seq. The same repeaterId found by
        // RepeaterListListener goes into both the body and the request path.
        ConfigRepeaterInfo configRepeaterInfo = new ConfigRepeaterInfo();
        configRepeaterInfo.Repeater = new RepeaterInfo();
        configRepeaterInfo.Repeater.seq = presenter.seq;
        configRepeaterInfo.Repeater.related = true;
        configRepeaterInfo.Repeater.id = presenter.repeaterId;
        if (presenter.linkageAddress != -1) {
            configRepeaterInfo.Repeater.linkageAddress = presenter.linkageAddress;
        }
        // The result listener closes the dialog and reports showAddResult(false) on success.
        AlarmHostRepository.setRepeaterConfig(presenter.serial, presenter.repeaterId, configRepeaterInfo)
                .asyncRemote(new AddRepeaterResultListener(presenter, presenter.view));
    }

    /**
     * 将待添加设备关联到空闲的输出模块 id
     */
    static void saveOutputModule(AddWirelessDevicePresenter presenter) {
        // Built like the repeater body, using the free outputModuleId that
        // OutputModuleListListener stored.
        ConfigOutputModuleInfo configOutputModuleInfo = new ConfigOutputModuleInfo();
        configOutputModuleInfo.OutputModule = new OutputModuleInfo();
        configOutputModuleInfo.OutputModule.id = presenter.outputModuleId;
        configOutputModuleInfo.OutputModule.related = true;
        configOutputModuleInfo.OutputModule.seq = presenter.seq;
        if (presenter.linkageAddress != -1) {
            configOutputModuleInfo.OutputModule.linkageAddress = presenter.linkageAddress;
        }
        AlarmHostRepository.setOutputModuleConfig(presenter.serial, presenter.outputModuleId, configOutputModuleInfo)
                .asyncRemote(new AddOutputModuleResultListener(presenter, presenter.view));
    }

    /**
     * 将待添加设备关联到空闲的警号 id
     */
    static void saveSiren(AddWirelessDevicePresenter presenter) {
        // sirenId was set by SirenListListener just before this call, which keeps the id in the
        // body and in the path the same.
        ConfigSirenItemInfo configSirenItemInfo = new ConfigSirenItemInfo();
        configSirenItemInfo.Siren = new SirenInfo();
        configSirenItemInfo.Siren.id = presenter.sirenId;
        configSirenItemInfo.Siren.related = true;
        configSirenItemInfo.Siren.seq = presenter.seq;
        if (presenter.linkageAddress != -1) {
            configSirenItemInfo.Siren.linkageAddress = presenter.linkageAddress;
        }
        //默认音量为 2
        configSirenItemInfo.Siren.volume = 2;
        SirenCapResp sirenCap = presenter.sirenCap;
        // The subsystem list is sent only when the capability carries subSystem. Otherwise the
        // body's subSystem field is left untouched.
        if (sirenCap != null && sirenCap.subSystem != null) {
            configSirenItemInfo.Siren.subSystem = new ArrayList<>();
            // With no explicit selection every number in subSystemNo's inclusive range is sent;
            // min 1 and max 4 gives [1, 2, 3, 4].
            if (presenter.selectedSubSystems.isEmpty()) {
                for (int i = presenter.sirenCap.subSystemNo.getMin(); i <= presenter.sirenCap.subSystemNo.getMax(); i++) {
                    configSirenItemInfo.Siren.subSystem.add(i);
                }
            } else {
                // An explicit selection from addDevice is sent as given, for example [2] stays
                // [2].
                configSirenItemInfo.Siren.subSystem.addAll(presenter.selectedSubSystems);
            }
        }

        AlarmHostRepository.setSirenConfig(presenter.serial, presenter.sirenId, configSirenItemInfo)
                .asyncRemote(new AddSirenResultListener(presenter, presenter.view));
    }

    /**
     * 从已缓存的防区中找到第一个未关联探测器的无线防区并关联
     */
    static void relateIdleZone(AddWirelessDevicePresenter presenter) {
        ZoneItemConfigInfo zoneItemConfigInfo = null;
        // Scans the zone list that ZoneConfigListListener refilled just before this call. It takes
        // the first zone whose relateDetector is null or false and whose zoneAttrib equals the
        // wireless link type name, and stops there.
        for (ZoneItemConfigInfo candidate : AxiomHubDataManager.getInstance().zoneList) {
            if ((candidate.Zone.relateDetector == null
                    || !candidate.Zone.relateDetector)
                    && TextUtils.equals(candidate.Zone.zoneAttrib, ExtDeviceLinkType.wireless.name())) {
                zoneItemConfigInfo = candidate.copy();
                break;
            }
        }
        // No matching zone means no request is sent; the dialog is closed and the no-free-zone
        // toast is shown.
        if (zoneItemConfigInfo == null) {
            presenter.view.dismissWaitingDialog();
            presenter.view.showToast(R.string.none_not_related_zone);
            return;
        }
        // These two fields turn the chosen zone into the one bound to the new detector's seq.
        zoneItemConfigInfo.Zone.relateDetector = true;
        zoneItemConfigInfo.Zone.detectorSeq = presenter.seq;

        // Only the first related channel is inspected. If its cameraSeq is empty or its
        // relatedChan is 0, the whole channel list is emptied before the zone is written.
        if (zoneItemConfigInfo.Zone.RelatedChanList != null
                && zoneItemConfigInfo.Zone.RelatedChanList.size() > 0) {
            if (TextUtils.isEmpty(zoneItemConfigInfo.Zone.RelatedChanList
                    .get(0).RelatedChan.cameraSeq)
                    || zoneItemConfigInfo.Zone.RelatedChanList
                    .get(0).RelatedChan.relatedChan == 0) {
                zoneItemConfigInfo.Zone.RelatedChanList.clear();
            }
        }
        if (presenter.linkageAddress != -1) {
            zoneItemConfigInfo.Zone.linkageAddress = presenter.linkageAddress;
        }
        // configureZone writes the zone under the id carried from the cached entry.
        presenter.configureZone(zoneItemConfigInfo);
    }

    /**
     * 将待添加设备关联到指定的防区
     */
    static void relateZone(AddWirelessDevicePresenter presenter, int zoneId) {
        // Builds a new body instead of editing a cached zone, so only id, the relate fields and
        // the optional subsystem and linkage address are set.
        ZoneItemConfigInfo zoneItemConfigInfo = new ZoneItemConfigInfo();
        zoneItemConfigInfo.Zone = new ZoneConfigResp();
        zoneItemConfigInfo.Zone.relateDetector = true;
        zoneItemConfigInfo.Zone.detectorSeq = presenter.seq;
        zoneItemConfigInfo.Zone.id = zoneId;
        // A current subsystem id of 0 leaves subSystemNo unset in the body.
        if (AxiomHubDataManager.getInstance().getCurrentSubsystemId() != 0) {
            zoneItemConfigInfo.Zone.subSystemNo = AxiomHubDataManager.getInstance().getCurrentSubsystemId();
        }
        if (presenter.linkageAddress != -1) {
            zoneItemConfigInfo.Zone.linkageAddress = presenter.linkageAddress;
        }
        presenter.configureZone(zoneItemConfigInfo);
    }

    /**
     * 将待添加设备关联到空闲的读卡器 id
     */
    static void saveCardReader(AddWirelessDevicePresenter presenter) {
        CardReaderInfo cardReaderInfo = new CardReaderInfo();
        CardReaderInfo.CardReader cardReader = new CardReaderInfo.CardReader();
        // cardReaderId was stored by CardReaderListListener; it goes into both the body and the
        // request path.
        cardReader.setId(presenter.cardReaderId);
        cardReader.setRelated(true);
        cardReader.setSeq(presenter.seq);
        // The list is cleared first so entries from an earlier call on this presenter are not sent
        // again.
        presenter.subSystemList.clear();
        int subSystemSelection = presenter.subSystemSelection;
        if (subSystemSelection == -1) {
            // With min 1 and max 3 this sends [1,2,3]. A null cardReaderCap from addDevice ends
            // the add here.
            if (presenter.cardReaderCap == null) {
                // This return dismisses the dialog but shows no toast and sends nothing.
                presenter.view.dismissWaitingDialog();
                return;
            }
            for (int i = presenter.cardReaderCap.getSubSystemNo().getMin(); i <= presenter.cardReaderCap.getSubSystemNo().getMax(); i++) {
                presenter.subSystemList.add(i);
            }
        } else if (subSystemSelection != -2) {
            presenter.subSystemList.add(subSystemSelection);
        }
        cardReader.setSubSystem(presenter.subSystemList);
        cardReaderInfo.setCardReader(cardReader);
        AlarmHostRepository.addCardReader(presenter.serial, presenter.cardReaderId, cardReaderInfo)
                .asyncRemote(new AddCardReaderResultListener(presenter, presenter.view));
    }

    /**
     * 将待添加设备关联到空闲的键盘 id
     */
    static void saveKeypad(AddWirelessDevicePresenter presenter) {
        KeypadInfo keypadInfo = new KeypadInfo();
        KeypadInfo.Keypad keypad = new KeypadInfo.Keypad();
        // keypadId was stored by KeypadListListener and is used for both the body and the request
        // path.
        keypad.setId(presenter.keypadId);
        keypad.setRelated(true);
        keypad.setSeq(presenter.seq);
        // Same subsystem rules as saveCardReader, sharing the same scratch list.
        presenter.subSystemList.clear();
        int subSystemSelection = presenter.subSystemSelection;
        if (subSystemSelection == -1) {
            // As in saveCardReader, a null keypadCap ends the add here when the selection is
            // -1.
            if (presenter.keypadCap == null) {
                presenter.view.dismissWaitingDialog();
                return;
            }
            for (int i = presenter.keypadCap.getSubSystemNo().getMin(); i <= presenter.keypadCap.getSubSystemNo().getMax(); i++) {
                presenter.subSystemList.add(i);
            }
        } else if (subSystemSelection != -2) {
            presenter.subSystemList.add(subSystemSelection);
        }
        keypad.setSubSystem(presenter.subSystemList);
        keypadInfo.setKeypad(keypad);

        AlarmHostRepository.addKeypad(presenter.serial, presenter.keypadId, keypadInfo)
                .asyncRemote(new AddKeypadResultListener(presenter, presenter.view));
    }
}
