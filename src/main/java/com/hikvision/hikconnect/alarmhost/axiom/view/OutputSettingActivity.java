/*
 * Shows and edits one alarm-host output passed in through the launching intent as an
 * OutputItemInfo. onCreate builds the selectable linkage types from the item's capability info and
 * shows the name, duration, zone, subtype, subsystem and constant-output rows that the
 * capabilities and the current linkage allow. Each edit comes from the time picker, the type
 * action sheet, the switch or a child activity's result. It stores a pending value in a field and
 * calls applyOutputChange with an operation code from 1 to 7. That method sends a modified copy of
 * the info to the host, and on success it writes the same pending value into outputItem, refreshes
 * the rows and sets RESULT_OK carrying the updated item. The pending fields and zoneName must be
 * set before the call, because the success callback reads them again.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity;
import com.hikvision.hikconnect.alarmhost.axiom.model.OutputItemInfo;
import com.hikvision.hikconnect.alarmhost.axiom.model.RelayTypeInfo;
import com.hikvision.hikconnect.alarmhost.axiom.setting.extdev.OutputSubtypeActivity;
import com.hikvision.hikconnect.axiom2.util.StringUtils;
import com.hikvision.hikconnect.alarmhost.widget.ActionSheetDialog;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo;
import com.hikvision.hikconnect.axiom2.http.bean.constant.LinkageType;
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputSubtypeEnum;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusInfo;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Handles three kinds of callbacks: view clicks through onClick(View), picker choices through
 * onOptionsSelect, and action-sheet choices through onClick(int). The two onClick overloads differ
 * only in their parameter type.
 */
public class OutputSettingActivity extends BaseAxiomActivity implements View.OnClickListener, OnOptionsSelectListener, ActionSheetDialog.OnSheetItemClickListener {

    // 输出
    @BindView(R.id.ly_device_name)
    LinearLayout mLyDeviceName;
    @BindView(R.id.setting_icon)
    ImageView mIvArrow; // 名字输入框的箭头
    @BindView(R.id.device_name)
    TextView mTvName; // 名字

    @BindView(R.id.ly_time)
    LinearLayout mLyTime;
    @BindView(R.id.tv_time)
    TextView mTvTime; // 持续时间

    @BindView(R.id.ly_zone)
    LinearLayout mLyZone;// zone
    @BindView(R.id.tv_zone)
    TextView mTvZone;//防区名字

    @BindView(R.id.ly_type)
    LinearLayout mLyType;// 联动类型
    @BindView(R.id.tv_type)
    TextView mTvType; // 联动类型

    @BindView(R.id.ly_sub_type)
    LinearLayout mLySubType; // 子防区所在的行，只有type为报警的时候才显示
    @BindView(R.id.tv_sub_type)
    TextView mTvSubType; // 子防区

    @BindView(R.id.ly_relate_subsys)
    LinearLayout mLyRelateSubsys;// 分区
    @BindView(R.id.tv_sub_sys)
    TextView mTvSubsys; // 联动分区

    @BindView(R.id.ly_switch)
    LinearLayout mLySwitch; // 按钮
    @BindView(R.id.itbn_switch)
    ImageButton mItbnSwitch;

    @BindView(R.id.tv_continue_output_tip)
    TextView mTvTip;


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    //选择项
    private List<RelayTypeInfo> relayTypes = new ArrayList<>();
    /**
     * Duration in seconds chosen in the picker. It stays -1 until a choice passes the min/max
     * check in onOptionsSelect.
     */
    private int pendingDuration = -1;
    /**
     * zoneId is -1 until onCreate finds a zone event for a ZONE linkage or ZoneListActivity
     * returns one. operationType keeps the code of the last request so the async success callback
     * knows which field to write back.
     */
    private int zoneId = -1,operationType;
    /**
     * Set only from the zone list result. showType shows it for ZONE, so it is null until a zone
     * has been picked on this screen.
     */
    private String zoneName;

    /**
     * This list instance is reused: it is cleared and refilled from the subsystem picker result.
     */
    private List<Integer> pendingSubsystems = new ArrayList<>();
    /**
     * Replaced with the list returned by OutputSubtypeActivity, so it can be null if that result
     * has no extra.
     */
    private List<String> pendingSubTypes;
    private String pendingLinkage;
    private String pendingName;
    private ActionSheetDialog actionSheet;

    private OptionsPickerView<String> timePicker;

    /**
     * onClick(View) blocks every edit when the hub is limited and the user is not admin.
     */
    private boolean isReadOnly, hasFullControl;
    private String hostSerial;

    /**
     * Mutated in place after each successful request and returned to the caller through setResult.
     */
    private OutputItemInfo outputItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_output_setting);
        ButterKnife.bind(this);
        hostSerial = AxiomHubDataManager.getInstance().getDeviceSerial();
        isReadOnly = AxiomHubDataManager.getInstance().isLimited();
        hasFullControl = AxiomHubDataManager.getInstance().isAdmin();
        // The output item must be in the intent; every later step dereferences it without a null
        // check.
        outputItem = (OutputItemInfo) getIntent().getSerializableExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM");
        // 显示TYPE
        if (outputItem.getCapInfo() != null) {
            if (outputItem.getCapInfo().linkage != null) {
                // The capability lists the allowed linkage values as one comma-separated string.
                // Values that LinkageType does not recognise are skipped, so the action sheet only
                // offers known types.
                String[] linkages = outputItem.getCapInfo().linkage.getOpt().split(",");
                if (linkages.length != 0) {
                    for (String linkageStr : linkages) {
                        LinkageType type = LinkageType.getLinkageType(linkageStr);
                        if (type == null) {
                            continue;
                        }

                        RelayTypeInfo info = new RelayTypeInfo();
                        info.type = type;
                        // A zone is attached only to the ZONE entry and only when the info already
                        // has zone events. The first event id becomes the current zone, and its
                        // name is looked up in the hub's cached zone status list; if no id
                        // matches, the name stays unset.
                        if (outputItem.getInfo().zoneEvent != null &&
                                outputItem.getInfo().zoneEvent.size() > 0 && type == LinkageType.ZONE) {
                            info.zoneId = outputItem.getInfo().zoneEvent.get(0);
                            zoneId = info.zoneId;
                            List<ZoneStatusInfo> zones = AxiomHubDataManager.getInstance().zoneStatusList;
                            for (ZoneStatusInfo zone : zones) {
                                if (zone.getId() == info.zoneId) {
                                    info.name = zone.getZoneName();
                                    break;
                                }
                            }
                        }
                        relayTypes.add(info);
                    }
                }

            }
        }


        // 对应TYPE的处理
        for (RelayTypeInfo info : relayTypes) {
            // Marks the first type whose value equals the stored linkage. At most one entry is
            // checked, and none is if the stored linkage is not among the capability options.
            if (TextUtils.equals(info.type.getValue(), outputItem.getInfo().linkage)) {
                info.checked = true;
                break;
            }
        }

        // An empty name falls back to the numbered relay format using the output id, both for the
        // title and for the name row.
        mTitleBar.setTitle(TextUtils.isEmpty(outputItem.getInfo().name) ? getString(R.string.relay_name_format, outputItem.getInfo().id) : outputItem.getInfo().name);
        mTvName.setText(TextUtils.isEmpty(outputItem.getInfo().name) ? getString(R.string.relay_name_format, outputItem.getInfo().id) : outputItem.getInfo().name);
        mTitleBar.addBackButton();
        // 持续时间
        if (outputItem.getCapInfo() != null && outputItem.getCapInfo().duration != null) {
            mLyTime.setVisibility(View.VISIBLE);
            mTvTime.setText(StringUtils.formatDuration(outputItem.getInfo().duration));
            // The picker layout follows the capability maximum in seconds. A maximum of 600 gives
            // two minute/second columns, while 7200 gives three hour/minute/second columns.
            // onOptionsSelect uses the same 3600 split to turn indices back into seconds.
            if (outputItem.getCapInfo().duration.getMax() < 60 * 60) {


                timePicker = new AlarmTimePickerBuilder().initWithContext(this)
                        .buildMinuteSecondOptions(outputItem.getCapInfo().duration.getMax())
                        .disableCyclic()
                        .setSelectedPosition(1, 1)
                        .setOnSelectListener(this)
                        .build();

            } else {

                timePicker = new AlarmTimePickerBuilder().initWithContext(this)
                        .buildHourMinuteSecondOptions(outputItem.getCapInfo().duration.getMax())
                        .disableCyclic()
                        .setInitialSelection(0, 1, 1)
                        .setOnSelectListener(this)
                        .build();
            }

        } else {
            mLyTime.setVisibility(View.GONE);
        }
        // The arrow shows only when a name capability exists, which matches the check in onClick
        // that opens the name editor.
        mIvArrow.setVisibility(outputItem.getCapInfo() != null && outputItem.getCapInfo().name != null ? View.VISIBLE : View.GONE);
        // 持续时间点击事件
        mLyTime.setOnClickListener(this);
        // 名字点击事件
        mLyDeviceName.setOnClickListener(this);
        // type 列表
        actionSheet = new ActionSheetDialog(this).build();
        actionSheet.setTitle(R.string.link_event_type);
        // Items are added in the same order as relayTypes, so the index passed to onClick(int)
        // maps straight back to relayTypes. Only the checked entry updates the zone, subtype,
        // subsystem and type rows.
        for (RelayTypeInfo info : relayTypes) {
            if (info.checked) {
                // 防区
                if (info.type == LinkageType.ZONE) {
                    mLyZone.setVisibility(View.VISIBLE);
                    mTvZone.setText(info.name);
                }

                // 报警,才会显示子防区
                if (info.checked && info.type == LinkageType.ALARM) {
                    if (outputItem.getCapInfo().minorType != null) {
                        mLySubType.setVisibility(View.VISIBLE);
                        showSubTypes(outputItem.getInfo().minorType);
                    }
                }
                // 联动分区
                if (info.checked && (info.type == LinkageType.ALARM || info.type == LinkageType.ARMING || info.type == LinkageType.DISARMING)) {
                    mLyRelateSubsys.setVisibility(View.VISIBLE);
                    showSubsystems(outputItem.getInfo().subSystem);
                }



                // Sets the type label only for the checked entry, so it stays at its layout
                // default when no entry matched.
                mTvType.setText(info.type.getResId());
            }

            actionSheet.addItem(getString(info.type.getResId()), this);
        }
        mLyZone.setOnClickListener(this);
        mLyType.setOnClickListener(this);
        mLySubType.setOnClickListener(this);
        mLyRelateSubsys.setOnClickListener(this);
        // 持续时间开关
        if (outputItem.getCapInfo() != null && outputItem.getCapInfo().durationConstOutputEnable != null
                && outputItem.getCapInfo().durationConstOutputEnable.getOpt().contains("true")) {
            mLySwitch.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);

        if (outputItem.getInfo().durationConstOutputEnable) {
            mItbnSwitch.setImageResource(R.drawable.autologin_on);
            mLyTime.setVisibility(View.GONE);
        } else {
            mItbnSwitch.setImageResource(R.drawable.autologin_off);
            mLyTime.setVisibility(View.VISIBLE);
        }
        } else {
            mLySwitch.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
            mLyTime.setVisibility(View.VISIBLE);


        }
        mItbnSwitch.setOnClickListener(this);

    }


    /**
     * Codes are 1 name, 2 zone, 3 linkage type, 4 subsystems, 5 minor types, 6 constant-output
     * toggle and 7 duration. Each branch sends a copy of the info with one change, so outputItem
     * itself changes only in onSuccess. A code outside 1..7 leaves configOutput.Output unset.
     */
    private void applyOutputChange(int type) {
        this.operationType = type;

        ConfigOutputInfo configOutput = new ConfigOutputInfo();

        if (this.operationType == 1) {
            configOutput.Output = outputItem.getInfo().copy();
            configOutput.Output.name = pendingName;

        } else if (this.operationType == 3) {
            configOutput.Output = outputItem.getInfo().copy();
            // 联动类型
            configOutput.Output.linkage = pendingLinkage;
        } else if (this.operationType == 2) {

            // Choosing a zone also forces the linkage to ZONE and replaces all zone events with
            // the single chosen id.
            configOutput.Output = outputItem.getInfo().copy();
            // 联动防区要设置为zone
            configOutput.Output.linkage = LinkageType.ZONE.getValue();
            List<Integer> zoneEvents = new ArrayList<>();
            zoneEvents.add(zoneId);
            configOutput.Output.zoneEvent = zoneEvents;
            configOutput.Output.linkage = LinkageType.ZONE.getValue();

            // 联动分区
        } else if (this.operationType == 4) {
            configOutput.Output = outputItem.getInfo().copy();
            // The copy's list is emptied or created, then filled with the picked subsystems, so
            // the request carries exactly the new selection.
            if (configOutput.Output.subSystem != null) {
                configOutput.Output.subSystem.clear();
            } else {
                configOutput.Output.subSystem = new ArrayList<>();
            }
            configOutput.Output.subSystem.addAll(pendingSubsystems);
            // 持续开关
        } else if (this.operationType == 6) {
            configOutput.Output = outputItem.getInfo().copy();
            // The new flag is the opposite of the stored one. onSuccess flips the stored flag the
            // same way, so the two stay in step.
            configOutput.Output.durationConstOutputEnable = !outputItem.getInfo().durationConstOutputEnable;
            // When constant output is turned off and the stored duration is 0, 60 seconds is sent
            // instead. For example, a stored duration of 0 is sent as 60, and onSuccess copies
            // that 60 back into outputItem.
            if (!configOutput.Output.durationConstOutputEnable && configOutput.Output.duration != null
                    && configOutput.Output.duration == 0) {
                configOutput.Output.duration = 60;
            }
            // 联动子防区
        } else if (this.operationType == 5) {
            configOutput.Output = outputItem.getInfo().copy();
            if (configOutput.Output.minorType != null) {
                configOutput.Output.minorType.clear();
            } else {
                configOutput.Output.minorType = new ArrayList<>();
            }
            configOutput.Output.minorType.addAll(pendingSubTypes);
        // 持续时间
        } else if (this.operationType == 7)
        {
            configOutput.Output = outputItem.getInfo().copy();
            configOutput.Output.duration = pendingDuration;
        }


        // The waiting dialog is dismissed in onSuccess and in both error paths.
        showWaitingDialog();
        AlarmHostRepository.setOutputConfig(hostSerial, outputItem.getInfo().id, configOutput).asyncRemote(new AxiomAsyncListener(this) {
            @Override
            public void onFailure(Throwable throwable) {
                // Both error callbacks cast the error to BaseException and pass it to the base
                // listener's onFailure before closing the dialog.
                onRequestError((BaseException) throwable);
            }

            @Override
            public void onError(Object exception) {
                onRequestError((BaseException) exception);
            }

            private void onRequestError(BaseException exception) {
                super.onFailure(exception);
                dismissWaitingDialog();
            }

            @Override
            public void onSuccess(@Nullable Object s) {
                dismissWaitingDialog();
                // Reads the operationType field rather than the method argument, so it reflects
                // the latest call.
                if (operationType == 1)
                {
                    // 更新名字
                    outputItem.getInfo().name = pendingName;
                    mTvName.setText(pendingName);
                    mTitleBar.setTitle(pendingName);
                    Intent data = new Intent();
                    data.putExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM", outputItem);
                    setResult(RESULT_OK, data);
                }else if (operationType == 2)    //防区
                {
                    // 更新防区
                    if (outputItem.getInfo().zoneEvent != null) {
                        outputItem.getInfo().zoneEvent.clear();
                        // Mirrors the request: the zone list becomes just the chosen id and the
                        // linkage becomes ZONE. showType then shows zoneName in the zone row.
                        outputItem.getInfo().zoneEvent.add(zoneId);

                    } else {
                        outputItem.getInfo().zoneEvent = new ArrayList<>();
                        outputItem.getInfo().zoneEvent.add(zoneId);
                    }
                    outputItem.getInfo().linkage = LinkageType.ZONE.getValue();
                    showType(LinkageType.ZONE.getValue());
                }
                else if (operationType == 5) // 子防区
                {
                    if (outputItem.getInfo().minorType != null) {
                        outputItem.getInfo().minorType.clear();
                    } else {
                        outputItem.getInfo().minorType = new ArrayList<>();
                    }
                    outputItem.getInfo().minorType.addAll(pendingSubTypes);
                    // Stores the chosen minor types in place and refreshes the subtype label from
                    // the same pending list.
                    showSubTypes(pendingSubTypes);
                }else if (operationType == 4) {
                    // 更新成功
                    if (outputItem.getInfo().subSystem != null) {
                        outputItem.getInfo().subSystem.clear();
                    } else {
                        outputItem.getInfo().subSystem = new ArrayList<>();
                    }
                    outputItem.getInfo().subSystem.addAll(pendingSubsystems);
                    showSubsystems(outputItem.getInfo().subSystem);
                } else if (operationType == 7) {

                    outputItem.getInfo().duration = pendingDuration;
                    mTvTime.setText(StringUtils.formatDuration(pendingDuration));
                } else if (operationType == 6) {

                    // Flips the stored flag again and takes the duration from the sent copy, which
                    // picks up the 60-second default applied when turning the flag off.
                    outputItem.getInfo().durationConstOutputEnable = !outputItem.getInfo().durationConstOutputEnable;
                    outputItem.getInfo().duration = configOutput.Output.duration;
                    if (outputItem.getInfo().durationConstOutputEnable) {
                        mLyTime.setVisibility(View.GONE);
                        mItbnSwitch.setImageResource(R.drawable.autologin_on);
                    } else {
                        mLyTime.setVisibility(View.VISIBLE);
                        mItbnSwitch.setImageResource(R.drawable.autologin_off);
                        mTvTime.setText(StringUtils.formatDuration(outputItem.getInfo().duration));
                    }

                } else if (operationType == 3) {
                    // 更新成功
                    outputItem.getInfo().linkage = pendingLinkage;
                    showType(pendingLinkage);
                }

                // Every successful operation returns the updated item to the caller. For code 1
                // this repeats the result set above.
                Intent data = new Intent();
                data.putExtra("com.hikvision.hikconnectEXTRA_OUTPUT_ITEM", outputItem);
                setResult(RESULT_OK, data);


            }
        });
    }

    /**
     * Only refreshes the rows that depend on the linkage type; an unrecognised value changes
     * nothing. ZONE shows only the zone row. ALARM shows the subtype and subsystem rows when the
     * capability has them. ARMING and DISARMING show only subsystems, and any other type hides all
     * three rows.
     */
    private void showType(String type) {
        LinkageType linkageType = LinkageType.getLinkageType(type);
        if (linkageType != null) {
            mTvType.setText(linkageType.getResId());

            // 防区和持续时间的显示
            if (linkageType == LinkageType.ZONE) {
                mLyZone.setVisibility(View.VISIBLE);
                // 设置防区的名字
                mLySubType.setVisibility(View.GONE);
                mLyRelateSubsys.setVisibility(View.GONE);
                mTvZone.setText(zoneName);
            } else if (linkageType == LinkageType.ALARM) {
                mLyZone.setVisibility(View.GONE);
                if (outputItem.getCapInfo().minorType != null) {
                    mLySubType.setVisibility(View.VISIBLE);
                    if (outputItem.getInfo().minorType != null) {
                        showSubTypes(outputItem.getInfo().minorType);
                    }
                } else {
                    mLySubType.setVisibility(View.GONE);
                }
                if (outputItem.getCapInfo().subSystem != null) {
                    mLyRelateSubsys.setVisibility(View.VISIBLE);
                    showSubsystems(outputItem.getInfo().subSystem);
                } else {
                    mLyRelateSubsys.setVisibility(View.GONE);
                }


            } else if (linkageType == LinkageType.DISARMING || linkageType == LinkageType.ARMING) {
                mLyZone.setVisibility(View.GONE);
                mLySubType.setVisibility(View.GONE);
                if (outputItem.getCapInfo().subSystem != null) {
                    mLyRelateSubsys.setVisibility(View.VISIBLE);
                    showSubsystems(outputItem.getInfo().subSystem);

                } else {
                    mLyRelateSubsys.setVisibility(View.GONE);
                }
            } else {
                mLySubType.setVisibility(View.GONE);
                mLyZone.setVisibility(View.GONE);
                mLyRelateSubsys.setVisibility(View.GONE);

            }


        }
    }


    /**
     * Joins the localized names of the recognized subtype codes with commas and skips unknown
     * codes. A null list clears the label, and a list with no known codes gives an empty string.
     */
    private void showSubTypes(List<String> typeStr) {
        if (typeStr == null) {
            mTvSubType.setText("");
            return ;
        }
        OutputSubtypeEnum subtype;
        StringBuilder sb = new StringBuilder();
        for (String str : typeStr) {
            subtype = OutputSubtypeEnum.getOutputSubtypeEnum(str);
            if (subtype != null) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(getString(subtype.getResId()));
            }
        }

        mTvSubType.setText(sb.toString());
    }

    /**
     * A null or empty list clears the label. Otherwise each id is formatted with the subsystem
     * name format and joined with commas; for example, [1, 3] gives two formatted names separated
     * by one comma.
     */
    private void showSubsystems(List<Integer> subsystem) {
        if (subsystem == null || subsystem.isEmpty()) {
            mTvSubsys.setText("");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int sunSys : subsystem) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(getString(R.string.subsystem_name_format, sunSys));
        }

        mTvSubsys.setText(sb.toString());
    }


    /**
     * Treats each option index as a count of units. In hour mode, indices 0, 1 and 30 give 0*3600
     * + 1*60 + 30 = 90 seconds. In minute mode, 2 and 5 give 125 seconds and option3 is ignored.
     * Values outside the capability min/max only show a toast and send nothing.
     */
    @Override
    public void onOptionsSelect(int option1, int option2, int option3, View view) {
        int selectTime = 0;
        if (outputItem.getCapInfo().duration.getMax() >= 60 * 60) {
            selectTime = option1 * 60 * 60 + option2 * 60 + option3;
        } else {
            selectTime = option1 * 60 + option2;
        }

        if (selectTime > outputItem.getCapInfo().duration.getMax()) {
            showToast(getString(R.string.max_time_range_format, StringUtils.formatDuration(outputItem.getCapInfo().duration.getMax())));
        } else if (selectTime < outputItem.getCapInfo().duration.getMin()) {
            showToast(getString(R.string.min_time_range_format, StringUtils.formatDuration(outputItem.getCapInfo().duration.getMin())));
        } else {
            pendingDuration = selectTime;
            applyOutputChange(7);
        }

    }


    @Override
    public void onClick(View v) {
        // The check covers every clickable row, including the switch. The action-sheet callback
        // has no check of its own, but the sheet can only be opened from here.
        if (isReadOnly && !hasFullControl) {
            showToast(R.string.no_permission);
            return;
        }

        if (v.getId() == R.id.ly_time) {
            // 选择时间
            if (timePicker != null) {
                timePicker.show();
            }

        } else if (v.getId() == R.id.ly_device_name) {
            // The name editor opens only with a name capability. Its length limits are passed as
            // ints, and the reply arrives with request code 1.
            if (outputItem.getCapInfo() != null && outputItem.getCapInfo().name != null) {
                Intent intent = new Intent(OutputSettingActivity.this, ModifyNameActivity.class);
                intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MIN", (int) (outputItem.getCapInfo().name.getMin()));
                intent.putExtra("com.hikvision.hikconnectEXTRA_RANGE_MAX", (int) (outputItem.getCapInfo().name.getMax()));
                intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", outputItem.getInfo().name);
                this.startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.ly_type) {
            actionSheet.show();
        } else if (v.getId() == R.id.ly_relate_subsys) {
            // Request codes 1 name, 2 zone, 3 subsystems and 4 subtypes are matched in
            // onActivityResult. The current subsystems are passed only when the list exists.
            Intent intent = new Intent(this, RelateSirenSubsystemActivity.class);
            intent.putExtra("dev_type_key", 2);
            if (outputItem.getInfo().subSystem != null) {
                intent.putIntegerArrayListExtra("sub_sys_key", (ArrayList<Integer>) outputItem.getInfo().subSystem);
            }
            startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.ly_sub_type) {
            // 选择子防区
            Intent intent = new Intent(this, OutputSubtypeActivity.class);
            intent.putStringArrayListExtra("sub_type_key", (ArrayList<String>) outputItem.getInfo().minorType);
            startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.ly_zone) {
            // 选择防区
            Intent intent = new Intent(this, ZoneListActivity.class);
            // Preselects the first current zone event, or -1 when there is none.
            intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", outputItem.getInfo().zoneEvent != null && outputItem.getInfo().zoneEvent.size() > 0 ? outputItem.getInfo().zoneEvent.get(0) : -1);
            startActivityForResult(intent, 2);
        } else if (v.getId() == R.id.itbn_switch) {
            applyOutputChange(6);
        }
    }

    /**
     * Only RESULT_OK replies are acted on. A cancelled child activity sends nothing and leaves the
     * pending fields unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 名字
            pendingName = data.getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME");

            applyOutputChange(1);
            return;
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // 防区
            zoneId = data.getIntExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", -1);
            zoneName = data.getStringExtra("com.hikvision.hikconnect.EXTRA_NAME");
            applyOutputChange(2);
        }  else if (requestCode == 3 && resultCode == RESULT_OK) {
            // 联动分区
            ArrayList<Integer> selectSubs = data.getIntegerArrayListExtra("sub_sys_key");
            // When the reply has no list, pendingSubsystems keeps its previous contents and those
            // are sent.
            if (selectSubs != null) {
                pendingSubsystems.clear();
                pendingSubsystems.addAll(selectSubs);
            }
            applyOutputChange(4);
        }  else if (requestCode == 4 && resultCode == RESULT_OK) {
            pendingSubTypes = data.getStringArrayListExtra("sub_type_key");
            applyOutputChange(5);
        }

    }

    /**
     * A ZONE choice does not send anything here. It opens the zone list, and the linkage becomes
     * ZONE through operation 2 once a zone comes back. Any other type is sent directly as
     * operation 3.
     */
    @Override
    public void onClick(int which) {
        pendingLinkage = relayTypes.get(which).type.getValue();

        // 防区
        if (TextUtils.equals(pendingLinkage, LinkageType.ZONE.getValue())) {
            Intent intent = new Intent(this, ZoneListActivity.class);
            intent.putExtra("com.hikvision.hikconnectEXTRA_ZONE_ID", outputItem.getInfo().zoneEvent != null && outputItem.getInfo().zoneEvent.size() > 0 ? outputItem.getInfo().zoneEvent.get(0) : -1);
            startActivityForResult(intent, 2);
            return;
        }

        applyOutputChange(3);
    }

}
