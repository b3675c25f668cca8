/*
 * Runs the main screen for one alarm host: it shows the zones or wireless devices of the selected
 * subsystem, and lets the user arm, disarm, clear alarms and open the settings screens. Network
 * work goes to a presenter through the contract's Presenter interface, and the presenter reports
 * back through the View methods implemented here. currentSubSystem is shared state. Presenter
 * callbacks, EventBus handlers, activity results and the name-change receiver all change it, and
 * each one then tells alarmHostAdapter to redraw. onCreate registers with EventBus and the
 * broadcast receiver and starts the first load of subsystem 0; onDestroy undoes both
 * registrations.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.alarmhost.scp.adapter.AlarmHostAdapter;
import com.hikvision.hikconnect.alarmhost.scp.adapter.SystemListAdapter;
import com.hikvision.hikconnect.alarmhost.scp.toast.AlarmHostToast;
import com.hikvision.hikconnect.alarmhost.widget.AlarmGuardTypeLayout;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.arouter.DeviceSettingService;
import com.hikvision.hikconnect.sdk.arouter.LivePlayService;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ZoneStatus;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * SCP设备主界面
 */
public class AlarmMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AlarmMainActivityContract.View, AlarmGuardTypeLayout.OnClickTypeListener {
    /**
     * key: 系统信息
     */
    public static final String EXTRA_SYSTEM_INFO = "com.hikvision.hikconnect.EXTRA_SYSTEM_INFO";
    /**
     * 主机序列号
     */
    String deviceSerial;
    /**
     * 当前选择的子系统索引值
     */
    int selectedSubsysIdx;
    /**
     * Created in onCreate with this activity as its view; every network action from this screen
     * goes through it.
     */
    AlarmMainActivityContract.Presenter presenter;
    /**
     * 当前分区信息
     */
    private SubSystemInfo currentSubSystem = new SubSystemInfo();
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate, so they are null before
     * that call.
     */
    @BindView(R2.id.title_tv)
    TextView mTitleTv;
    @BindView(R2.id.title_arrow_iv)
    ImageView mTitleArrowIv;
    @BindView(R2.id.defend_settings)
    Button mDefendSettings;
    @BindView(R2.id.back_btn)
    Button mBackBtn;
    @BindView(R2.id.system_list_lv)
    ListView mSystemListLv;
    @BindView(R2.id.background_view)
    View mBackgroundView;
    @BindView(R2.id.loading_layout)
    LinearLayout mLoadingLayout;
    @BindView(R2.id.refresh_layout)
    PullToRefreshRecyclerView mRefreshLayout;
    @BindView(R2.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @BindView(R2.id.main_load_layout)
    RelativeLayout mMainLoadLayout;
    @BindView(R2.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;

    /**
     * Feeds the dropdown ListView that lets the user pick a subsystem.
     */
    private SystemListAdapter systemListAdapter;
    private AlarmHostAdapter alarmHostAdapter;
    /**
     * Holds only the subsystems whose enable type is 1, in the order received; its positions match
     * the dropdown rows, so onItemClick indexes it directly.
     */
    private List<SubSystemInfo> subSystemList = new ArrayList<>();

    /**
     * True while the dropdown is hidden. toggleSystemList flips it, so callers that always want to
     * close the list set it to false first.
     */
    private boolean listHidden = true;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private ModifyNameReceiver modifyNameReceiver;

    /**
     * 0:主机防区列表 1:无线设备列表
     */
    private int displayMode = 0;
    /**
     * The RecyclerView inside mRefreshLayout; it shows alarmHostAdapter.
     */
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 禁止横竖屏切换
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_alarm_host_main_layout);
        // Must run before any bound view field is used below.
        ButterKnife.bind(this);

        // Lets the @Subscribe handlers receive events on the main thread; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new AlarmMainActivityPresenter(this);
        // Every presenter call on this screen uses this serial.
        deviceSerial = LocalInfo.getInstance().userCode;

        systemListAdapter = new SystemListAdapter(this);
        mSystemListLv.setAdapter(systemListAdapter);
        mSystemListLv.setOnItemClickListener(this);

        // Starts in displayMode 0, so the zone list is shown first.
        alarmHostAdapter = new AlarmHostAdapter(displayMode);

        mRefreshLayout.getRefreshableView().setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView = mRefreshLayout.getRefreshableView();
        recyclerView.setAdapter(alarmHostAdapter);

        // A pull at the top shows PullToRefreshHeader, and a pull at the bottom would show a
        // NORMAL-style footer.
        mRefreshLayout.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout createLoadingLayout(Context context, boolean headerLayout) {
                if (headerLayout) {
                    return new PullToRefreshHeader(context);
                } else {
                    return new PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView, boolean fromHeader) {
                // A pull reloads the selected subsystem with showLoadingState false and
                // refreshState true, so the list stays visible instead of switching to the
                // full-page loading view. Nothing happens without a presenter or a serial.
                if (presenter != null && !TextUtils.isEmpty(deviceSerial)) {
                    presenter.loadSubSystem(deviceSerial, selectedSubsysIdx, false, true);
                }
            }
        });

        // Only pull-from-start is enabled (the mode turns the header on), so onRefresh is only
        // triggered from the header.
        mRefreshLayout.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        mRefreshLayout.setFooterRefreshEnabled(false);


        Platform.isDebugBuild();

        // The first load asks for subsystem 0 and shows the loading page; selectedSubsysIdx is
        // still 0 at this point.
        presenter.loadSubSystem(deviceSerial, 0, true, false);

        // register receiver
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts with action "com.modify.name" reach the receiver; from Android 13 on,
        // RECEIVER_NOT_EXPORTED limits them to this app's own senders.
        intentFilter.addAction("com.modify.name");  //只有持有相同的action的接受者才能接收此广播
        // The receiver is an inner class, so it edits this activity's currentSubSystem directly.
        modifyNameReceiver = new ModifyNameReceiver();
        // The call with flags exists from Android 8.0 (API 26) on; older phones take the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(modifyNameReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(modifyNameReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone here; EventBus would otherwise keep a
        // reference to this destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterReceiver(modifyNameReceiver);
    }

    @OnClick
    public void onClick(View v) {
        // Dispatches on view id; the title text and the arrow both toggle the subsystem dropdown.
        if (v.getId() == R.id.back_btn) {
            finish();
        } else if (v.getId() == R.id.title_tv) {
            toggleSystemList();
        } else if (v.getId() == R.id.defend_settings) {
            // 打开设备设置页面
            DeviceSettingService deviceSettingService =
                    ARouter.getInstance().navigation(DeviceSettingService.class);
            // A null service from ARouter is skipped, so the click then does nothing.
            if (deviceSettingService != null) {
                deviceSettingService.openDeviceSettingUrl(deviceSerial);
            }
        } else if (v.getId() == R.id.add_defend_iv) {
            // 添加防区，无线设备
            ARouter.getInstance()
                    .navigation(AlarmHostService.class)
                    .openAlarmHostWithFlag(this,
                            currentSubSystem.getSubsysIdx(),
                            displayMode == 0);
        } else if (v.getId() == R.id.background_view) {
            // Forcing false makes toggleSystemList take its hide branch, so tapping the dim
            // background always closes the dropdown.
            listHidden = false;
            toggleSystemList();
        } else if (v.getId() == R.id.delete_alarm_layout) {
            // 清除报警信息
            presenter.clearAlarm(deviceSerial, currentSubSystem.getSubsysIdx());
        } else if (v.getId() == R.id.refresh_loading_tv) {
            // Retry from the failure page reloads the selected subsystem and shows the loading
            // view again.
            presenter.loadSubSystem(deviceSerial, selectedSubsysIdx, true, false);
        }else if (v.getId() == R.id.title_arrow_iv){
            toggleSystemList();
        }else if (v.getId() == R.id.delay_layout){
            // The current subsystem goes to the delay screen as a Parcelable under
            // EXTRA_SYSTEM_INFO.
            Bundle bundle = new Bundle();
            bundle.putParcelable(EXTRA_SYSTEM_INFO, currentSubSystem);
            intent2activity(AlarmHostDelayActivity.class, bundle);

        }
    }

    /**
     * Shows or hides the dropdown together with the dim background and the arrow icon, using the
     * down or up animation. Each call flips listHidden.
     */
    private void toggleSystemList() {
        if (listHidden) {
            listHidden = false;
            mTitleArrowIv.setBackgroundResource(R.drawable.arrow_up);
            mBackgroundView.setVisibility(View.VISIBLE);
            Animation dialogShow = AnimationUtils.loadAnimation(this, R.anim.dialog_down);
            mSystemListLv.setAnimation(dialogShow);
            mSystemListLv.setVisibility(View.VISIBLE);
        } else {
            listHidden = true;
            mTitleArrowIv.setBackgroundResource(R.drawable.arrow_down);
            mBackgroundView.setVisibility(View.GONE);
            Animation dialogHidden = AnimationUtils.loadAnimation(this, R.anim.dialog_up);
            mSystemListLv.setAnimation(dialogHidden);
            mSystemListLv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示页面加载状态
     *
     * @param loadState
     */
    @Override
    public final void showPageState(int loadState) {
        // States: 0 is loading, 1 is loaded, 2 is failed; any other value changes nothing. The
        // title is disabled in states 0 and 2, so it cannot be used while no data is shown.
        switch (loadState) {
            case 0:
                //正在加载
                mRefreshLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(false);
                break;
            case 1:
                //加载成功
                mRefreshLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mTitleTv.setEnabled(true);
                break;
            case 2:
                //加载失败
                mRefreshLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                mTitleTv.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 防区状态变化
     *
     * @param state
     */
    @Override
    public final void updateZoneGuardType(int zoneIndex, int state) {
        // Only the first zone whose index matches is updated; if none matches, the list is left
        // unchanged but still redrawn.
        List<ZoneStatus> zoneStatusList = currentSubSystem.getZoneStatusList();
        for (ZoneStatus zoneStatus : zoneStatusList) {
            if (zoneStatus.getZoneIdx() == zoneIndex) {
                zoneStatus.setZoneGuardType(state);
                break;
            }
        }
        if (alarmHostAdapter != null) {
            alarmHostAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showSwitchFailed() {
        // Redrawing from the unchanged model puts the rows back to their state before the failed
        // switch.
        showToast(getResources().getString(R.string.host_switch_fail));
        if (alarmHostAdapter != null) {
            alarmHostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置无线设备
     *
     * @param wirelessDeviceList
     */
    @Override
    public final void setWirelessDevices(List<WirelessDeviceWrapper> wirelessDeviceList) {
        // Stores the list reference itself; DeviceOperateEvent handling and result code 11 later
        // read from this same list.
        alarmHostAdapter.wirelessDevices = wirelessDeviceList;
        alarmHostAdapter.notifyDataSetChanged();
    }

    @Override
    public final void refreshAdapter() {
        if (alarmHostAdapter != null) {
            alarmHostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 结束刷新
     */
    @Override
    public final void finishRefresh() {
        // onRefreshComplete is called only while a pull refresh is running.
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.onRefreshComplete();
            }
        }
    }

    @Override
    public final void showErrorToast(int errorCode) {
        AlarmHostToast.showErrorToast(errorCode, this);
    }

    /**
     * 设置子系统信息
     */
    @Override
    public final void setSubSystems(List<SubSystemInfo> subSystems, boolean isLoadList) {
        // Rebuilds the dropdown list from scratch on every call.
        subSystemList.clear();
        int enabledSystem = 0;
        for (int i = 0; i < subSystems.size(); i++) {
            SubSystemInfo subSystemInfo = subSystems.get(i);
            // The last subsystem in the list that has a zone list becomes current. For example,
            // with A (no zones), B (zones), C (no zones), B is shown.
            if (subSystemInfo.getZoneStatusList() != null) {
                currentSubSystem = subSystemInfo;
                alarmHostAdapter.subSystemInfo = currentSubSystem;
                alarmHostAdapter.notifyDataSetChanged();
            }

            // Only enabled subsystems go into the dropdown, but every subsystem is renamed below.
            if (subSystemInfo.getEnableType() == 1) {
                enabledSystem++;
                subSystemList.add(subSystemInfo);
            }

            // Names are generated locally. A process subsystem gets a fixed label; any other gets
            // the subsystem label plus its index, so index 2 becomes that label followed by 2.
            if (subSystemInfo.isProcessSubSystem()) {
                subSystemInfo.setSubSystemName(getResources().getString(R.string.process_subsystem));
            } else {
                String subSysName =
                        getResources().getString(R.string.host_sub_system) + subSystemInfo.getSubsysIdx();
                subSystemInfo.setSubSystemName(subSysName);
            }
        }

        // With exactly one enabled subsystem there is nothing to choose, so the arrow is hidden
        // and the title becomes a fixed, non-clickable label. With zero or two or more, the arrow
        // shows and the title shows the current subsystem's name.
        if (enabledSystem == 1) {
            mTitleArrowIv.setVisibility(View.GONE);
            mTitleTv.setText(getResources().getString(R.string.host_defend_setting));
            mTitleTv.setEnabled(false);
            mTitleTv.setClickable(false);
        } else {
            mTitleArrowIv.setVisibility(View.VISIBLE);
            mTitleTv.setEnabled(true);
            mTitleTv.setText(currentSubSystem.getSubSystemName());
        }

        // The dropdown adapter shares the same list object, which is cleared and refilled on the
        // next call.
        systemListAdapter.subSystems = subSystemList;
        systemListAdapter.selectedSubsysIdx = currentSubSystem.getSubsysIdx();
        systemListAdapter.notifyDataSetChanged();
        // When asked, a follow-up call fetches the subsystem list with its flag set to true.
        if (isLoadList) {
            presenter.loadSubSystemList(deviceSerial, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code set by the child screen, whatever the request code was.
        switch (resultCode) {
            case 4:
                if (data == null || currentSubSystem == null) {
                    break;
                }
                // Code 4 removes the zone whose index comes back as EXTRA_DEFEND_ID from the local
                // list, first match only, without reloading.
                int defendIdx = data.getExtras().getInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID");
                List<ZoneStatus> zoneStatusList = currentSubSystem.getZoneStatusList();
                for (int i = 0; i < zoneStatusList.size(); i++) {
                    ZoneStatus zoneStatus = zoneStatusList.get(i);
                    if (zoneStatus.getZoneIdx() == defendIdx) {
                        zoneStatusList.remove(i);
                        break;
                    }
                }
                if (alarmHostAdapter != null) {
                    alarmHostAdapter.notifyDataSetChanged();
                }
                break;
            case 5:
                // 刷新防区数据
                if (presenter != null) {
                    // Code 5 reloads the selected subsystem with the loading view.
                    presenter.loadSubSystem(deviceSerial, selectedSubsysIdx, true, false);
                }
                break;
            case 12:
                if (presenter != null) {
                    // Code 12 reloads the subsystem list with its flag false.
                    presenter.loadSubSystemList(deviceSerial, false);
                }
                break;
            case 11:
                if (data == null) {
                    break;
                }
                // Code 11 carries a changed wireless device. A missing extra reads as -1, and the
                // presenter is called only when both type and id are above zero.
                int deviceType = data.getIntExtra("key_device_type", -1);
                int deviceId = data.getIntExtra("key_device_id", -1);
                if (deviceType > 0 && deviceId > 0) {
                    presenter.refreshWirelessDevice(deviceId, deviceType, alarmHostAdapter.wirelessDevices);
                }
                break;
        }
    }

    /**
     * 设置主机的布防状态
     *
     * @param type
     */
    @Override
    public final void updateGuardType(int type) {
        // Only the in-memory subsystem changes; the adapter redraw makes the new arm state
        // visible.
        currentSubSystem.setGuardType(type);
        if (alarmHostAdapter != null) {
            alarmHostAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showGuardSwitchFailed() {
        showToast(getResources().getString(R.string.host_switch_fail));
        if (alarmHostAdapter != null) {
            alarmHostAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showDeleteAlarmFailed() {
        showToast(getResources().getString(R.string.host_delalarm_false));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes subSystemList, which holds only enabled subsystems, so it must stay
        // in step with the dropdown rows.
        selectedSubsysIdx = subSystemList.get(position).getSubsysIdx();
        presenter.loadSubSystem(deviceSerial, subSystemList.get(position).getSubsysIdx(), true, false);
        if (systemListAdapter != null) {
            systemListAdapter.selectedSubsysIdx = selectedSubsysIdx;
            systemListAdapter.notifyDataSetChanged();
        }
        mTitleTv.setText(subSystemList.get(position).getSubSystemName());
        // Forcing false makes toggleSystemList close the dropdown after a choice.
        listHidden = false;
        toggleSystemList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdatSubSystemEvent event) {
        // Reloads the selected subsystem with the loading view.
        presenter.loadSubSystem(deviceSerial, selectedSubsysIdx, true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateDelayInfoEvent event) {
        // Stores the new delays in the current subsystem only; the list is not redrawn.
        currentSubSystem.setInDelayTime(event.inDelayTime);
        currentSubSystem.setOutDelayTime(event.outDelayTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DefendSettingEvent defendSettingEvent) {
        if (defendSettingEvent == null) {
            return;
        }
        // 防区settings 按钮
        ZoneStatus zoneStatus = alarmHostAdapter.getZoneStatus(defendSettingEvent.state);
        // Type 1 opens zone editing with request code 0; any result it sets is handled in
        // onActivityResult.
        switch (defendSettingEvent.type) {
            case 1://防区编辑
                Bundle b = new Bundle();
                b.putInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID", zoneStatus.getZoneIdx());
                b.putString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME", zoneStatus.getZoneName());
                //是否支持延时
                b.putBoolean("com.hikvision.hikconnect.EXTRA_ISSUPPORT_DELAY", currentSubSystem.isSupportDelay());
                Intent intent = new Intent(AlarmMainActivity.this,
                        DefendSettingActivity.class);
                intent.putExtras(b);
                startActivityForResult(intent, 0);
                break;
            // Type 2 opens live view of the camera channel linked to the zone.
            case 2://打开联动通道预览
                ARouter.getInstance()
                        .navigation(LivePlayService.class)
                        .openLivePlayByCameraId(this, zoneStatus.getChanSerialNo(), zoneStatus.getChanIdx());
                break;
            case 3:
                //设置/取消旁路
                presenter.setZoneGuardType(deviceSerial, zoneStatus.getZoneIdx(), (zoneStatus.getZoneGuardType() + 1) % 2);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LinkIpcEvent linkEvent) {
        // Applies a camera link change to the zone list.
        if (currentSubSystem == null) {
            return;
        }
        //事件防区联动修改
        String serialNumber = linkEvent.serialNumber;
        int channelNo = linkEvent.channelNo;
        int linkType = linkEvent.linkType;
        int result = linkEvent.result;
        List<ZoneStatus> zoneStatusList = currentSubSystem.getZoneStatusList();
        for (ZoneStatus zen : zoneStatusList) {
            // The event's channelNo is compared with zone indexes. Every matching zone is updated,
            // because the loop does not stop at the first match.
            if (zen.getZoneIdx() == channelNo) {
                // linkType 0 removes the link: a null serial and channel -1. Any other type stores
                // the serial and uses result as the channel number.
                if (linkType == 0) {
                    zen.setChanSerialNo(null);
                    zen.setChanIdx(-1);
                } else {
                    zen.setChanSerialNo(serialNumber);
                    zen.setChanIdx(result);
                }
            }
        }
        if (alarmHostAdapter != null) {
            alarmHostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 布撤防操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OperateAlarmEvent operateAlarmEvent) {
        if (operateAlarmEvent == null) {
            return;
        }
        // Operations 0, 1 and 2 send guard types 1, 2 and 0, the same mapping onTypeClick uses.
        switch (operateAlarmEvent.operation) {
            case 0:
                //布防
                if (presenter != null) {
                    presenter.setSubSystemGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 1);
                }
                break;
            case 1:
                //在家布防
                if (presenter != null) {
                    presenter.setSubSystemGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 2);
                }
                break;
            case 2:
                //撤防
                if (presenter != null) {
                    presenter.setSubSystemGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 0);
                }
                break;
            case 3:
                // 清除报警
                if (presenter != null) {
                    presenter.clearAlarm(deviceSerial, currentSubSystem.getSubsysIdx());
                }
                break;
            case 4:
                // 设置延时
                Bundle bundle = new Bundle();
                bundle.putParcelable(EXTRA_SYSTEM_INFO, currentSubSystem);
                intent2activity(AlarmHostDelayActivity.class, bundle);
                break;
            case 5:
                // 防区列表
                displayMode = 0;
                alarmHostAdapter.tabIndex = displayMode;
                alarmHostAdapter.notifyDataSetChanged();
                if (currentSubSystem == null) {
                    presenter.loadSubSystem(deviceSerial, 0, true, false);
                }
                break;
            case 6:
                // 无线设备列表
                displayMode = 1;
                alarmHostAdapter.tabIndex = displayMode;
                alarmHostAdapter.notifyDataSetChanged();
                if (alarmHostAdapter.wirelessDevices == null) {
                    presenter.loadSubSystemList(deviceSerial, false);
                }
                break;
            case 7:
                // 添加无线设备或防区
                ARouter.getInstance()
                        .navigation(AlarmHostService.class)
                        .openAlarmHostWithFlag(this,
                                currentSubSystem.getSubsysIdx(),
                                displayMode == 0);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceOperateEvent deviceOperateEvent) {
        if (deviceOperateEvent == null) {
            return;
        }
        // For every operation, the status field indexes alarmHostAdapter.wirelessDevices.
        switch (deviceOperateEvent.operation) {
            case 1:
                //无线设备设置
                WirelessDeviceWrapper wirelessDeviceWrapper =
                        alarmHostAdapter.wirelessDevices.get(deviceOperateEvent.status);
                // Opens device settings with request code 1; a changed device comes back as result
                // code 11.
                Intent i = new Intent(this, WirelessDeviceSettingActivity.class);
                i.putExtra("key_device", wirelessDeviceWrapper);
                startActivityForResult(i, 1);
                break;
            case 2:
                //无线讯响器控制
                WirelessDeviceWrapper sirenDevice = alarmHostAdapter.wirelessDevices.get(deviceOperateEvent.status);
                // 设备类型，只处理无线讯响器的操作
                if (sirenDevice.getDeviceType().getType() == 5) {
                    // The cast to WirelessSirenInfo is made only after the type check for 5.
                    WirelessSirenInfo sirenInfo = (WirelessSirenInfo) sirenDevice.getInfo();
                    presenter.triggerSiren(deviceSerial, sirenInfo);
                }
                break;
            case 3:
                //无线继电器控制
                WirelessDeviceWrapper relayDevice = alarmHostAdapter.wirelessDevices.get(deviceOperateEvent.status);
                // 设备类型，只处理继电器的操作
                if (relayDevice.getDeviceType().getType() == 6) {
                    RelayInfo relayInfo = (RelayInfo) relayDevice.getInfo();
                    // The relay's parent id is passed as the device id.
                    presenter.controlRelay(deviceSerial, relayDevice.getParentId(), relayInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTypeClick(int operation) {
        // Operation 0 sends guard type 1, operation 1 sends 2, and operation 2 sends 0; other
        // values do nothing.
        switch (operation) {
            case 0:
                // 0: 布防
                if (presenter != null) {
                    presenter.setSubSystemGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 1);
                }
                break;
            case 1:
                // 1: 在家布防
                if (presenter != null) {
                    presenter.setSubSystemGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 2);
                }
                break;
            case 2:
                // 2: 撤防
                if (presenter != null) {
                    presenter.setSubSystemGuardType(deviceSerial, currentSubSystem.getSubsysIdx(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 内部广播接受者
     */
    class ModifyNameReceiver extends BroadcastReceiver {
        /**
         * Renames every zone whose index equals the broadcast id, then redraws. A missing id reads
         * as 0 from the Bundle, so it would match a zone with index 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新防区名称
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String defendName = extras.getString("com.hikvision.hikconnect.EXTRA_DEFEND_NAME");
            int defendId = extras.getInt("com.hikvision.hikconnect.EXTRA_DEFEND_ID");

            List<ZoneStatus> zoneStatusList = currentSubSystem.getZoneStatusList();
            for (ZoneStatus zoneStatus : zoneStatusList) {
                if (defendId == zoneStatus.getZoneIdx()) {
                    zoneStatus.setZoneName(defendName);
                }
            }

            if (alarmHostAdapter != null) {
                alarmHostAdapter.notifyDataSetChanged();
            }
        }
    }
}
