/*
 * Drives a RecyclerView that shows an alarm host subsystem: a header row at position 0, a tab row
 * at position 1, and from position 2 either the subsystem's zones or a list of wireless devices,
 * chosen by tabIndex. Callers set the public subSystemInfo, wirelessDevices and tabIndex fields.
 * getItemCount and getItemViewType read those fields to size the list and pick one of six row
 * kinds; onCreateViewHolder inflates the matching layout and onBindViewHolder fills it. The
 * holders change no state themselves: each click posts an event on the default EventBus, and list
 * entries are identified by adapter position minus 2.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.R2;
import com.hikvision.hikconnect.alarmhost.scp.activity.DefendSettingEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.DeviceOperateEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.OperateAlarmEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.WirelessDeviceWrapper;
import com.hikvision.hikconnect.alarmhost.widget.AlarmGuardTypeLayout;
import com.hikvision.hikconnect.sdk.pre.model.camera.CameraInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.RelayInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.SubSystemInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessOutputInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessRepeaterInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ZoneStatus;
import com.hikvision.hikconnect.sdk.util.CollectionUtil;
import com.ys.devicemgr.DeviceManager;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AlarmHostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0：防区列表
     * 1：无线设备列表
     */
    public int tabIndex = 0;
    /**
     * Source of the header, tab and zone rows. While it is null the zone tab has zero rows and the
     * header binds nothing. The adapter does not notify the RecyclerView when this or the other
     * public fields change, so whoever sets them has to trigger a refresh.
     */
    public SubSystemInfo subSystemInfo;
    /**
     * Entries for the wireless tab, indexed by adapter position minus 2. When the list has no
     * entries, one blank row follows the header and tab. onBindViewHolder casts each entry's
     * getInfo according to its device type, so the info object and the type must agree.
     */
    public List<WirelessDeviceWrapper> wirelessDevices = null;
    /**
     * Created on the first onCreateViewHolder from that parent's context and reused for all later
     * rows.
     */
    private LayoutInflater inflater;

    /**
     * View type codes. onCreateViewHolder picks a layout and holder class by code, and
     * onBindViewHolder casts the holder by the same code, so the two switches must stay in step.
     */
    private static final int ALARM_HOST_HEAD = 0;
    private static final int ALARM_HOST_TAB = 1;
    private static final int ALARM_HOST_DEFEND_ITEM = 2;
    private static final int ALARM_HOST_DEVICE_ITEM = 3;
    private static final int ALARM_HOST_DEFEND_BLANK_ITEM = 4;
    private static final int ALARM_HOST_DEVICE_BLANK_ITEM = 5;

    /**
     * Only tabIndex is set here. subSystemInfo starts null, so getItemCount returns 0 on the zone
     * tab until subSystemInfo is assigned.
     */
    public AlarmHostAdapter(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Returns null rather than an empty list when no subsystem is set. getZoneStatus checks for
     * that null; getItemViewType passes the result to CollectionUtil.isEmpty.
     */
    private List<ZoneStatus> getZoneStatuses() {
        if (subSystemInfo == null) {
            return null;
        }
        return subSystemInfo.getZoneStatusList();
    }

    /**
     * Positions 0 and 1 are always the header and the tab. Every later position shares one type,
     * decided by the active tab and by whether its list is empty. Example: the zone tab with 3
     * zones gives types 0, 1, 2, 2, 2 for positions 0 to 4; with no zones, position 2 gets the
     * zone blank type 4.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0) {
            return ALARM_HOST_HEAD;
        }
        if (position == 1) {
            return ALARM_HOST_TAB;
        }
        // Any tabIndex other than 0 is treated as the wireless tab, both here and in getItemCount.
        if (tabIndex == 0) {
            if (CollectionUtil.isEmpty(getZoneStatuses())) {
                return ALARM_HOST_DEFEND_BLANK_ITEM;
            } else {
                return ALARM_HOST_DEFEND_ITEM;
            }
        } else {
            if(CollectionUtil.isEmpty(wirelessDevices)) {
                return ALARM_HOST_DEVICE_BLANK_ITEM;
            } else {
                return ALARM_HOST_DEVICE_ITEM;
            }
        }
    }

    /**
     * Takes a zone list index, not an adapter position; onBindViewHolder passes position minus 2.
     * Returns null when there is no list or the index is out of range, for example index 3 in a
     * list of 3.
     */
    public final ZoneStatus getZoneStatus(int position) {
        List<ZoneStatus> zoneStatuses = getZoneStatuses();
        if(zoneStatuses == null) return null;

        if (position < 0 || position >= zoneStatuses.size()) {
            return null;
        }

        return zoneStatuses.get(position);
    }
    /**
     * Header holder that also serves as the guard type layout's click listener, so guard type taps
     * and the clear and delay taps all become OperateAlarmEvent posts.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder
            implements AlarmGuardTypeLayout.OnClickTypeListener {
        @BindView(R2.id.guard_type_layout)
        AlarmGuardTypeLayout mGuardStatusLayout;
        @BindView(R2.id.delete_alarm_layout)
        LinearLayout mClearAlarmLayout;
        @BindView(R2.id.single_defend_state)
        TextView mSingleDefendLable;
        @BindView(R2.id.state_iv)
        ImageView mStateIv;
        @BindView(R2.id.delay_layout)
        LinearLayout mDelayLayout;

        /**
         * True until this holder's first bind. It lets onBindViewHolder call setType with false
         * the first time and true afterwards. The flag belongs to the holder instance, so a newly
         * created header starts at true again.
         */
        boolean firstBind = true;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Clear-alarm posts code 3 and delay posts code 4. These share OperateAlarmEvent's code
         * space with the types forwarded by onTypeClick and the tab codes 5 to 7.
         */
        @OnClick({R2.id.delete_alarm_layout, R2.id.delay_layout})
        public void onClickView(View view) {
            int id = view.getId();
            if (id == R.id.delete_alarm_layout) {
                EventBus.getDefault().post(new OperateAlarmEvent(3));
            } else if (id == R.id.delay_layout) {
                EventBus.getDefault().post(new OperateAlarmEvent(4));
            }
        }

        /**
         * Forwards the type chosen in AlarmGuardTypeLayout unchanged as the event code.
         */
        @Override public final void onTypeClick(int type) {
            EventBus.getDefault().post(new OperateAlarmEvent(type));
        }
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.add_defend_iv)
        ImageView mAddDefendIv;
        @BindView(R2.id.defend_list_tab)
        TextView mDefendTabTv;
        @BindView(R2.id.defend_list_tab_indicator)
        View mDefendTabIndicator;
        @BindView(R2.id.wireless_device_list_tab)
        TextView mWirelessTabTv;
        @BindView(R2.id.wireless_device_list_tab_indicator)
        View mWirelessTabIndicator;

        public TabViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The add icon posts code 7, the same code the blank rows post. A tab label posts 5 or 6
         * only when it is not activated. onBindViewHolder activates the label for the current
         * tabIndex, so tapping the open tab posts nothing.
         */
        @OnClick({R2.id.add_defend_iv, R2.id.defend_list_tab, R2.id.wireless_device_list_tab})
        public void onClickView(View view) {
            int id = view.getId();
            if (id == R.id.add_defend_iv) {
                EventBus.getDefault().post(new OperateAlarmEvent(7));
            } else if (id == R.id.defend_list_tab) {
                if (!view.isActivated()) {
                    EventBus.getDefault().post(new OperateAlarmEvent(5));
                }
            } else if (id == R.id.wireless_device_list_tab) {
                if (!view.isActivated()) {
                    EventBus.getDefault().post(new OperateAlarmEvent(6));
                }
            }
        }
    }

    /**
     * Row for one zone. Its index in the zone list is its adapter position minus 2.
     */
    static class DefendZoneViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.defend_name)
        TextView mDefendName;
        @BindView(R2.id.state_one_tv)
        TextView mStateOne;
        @BindView(R2.id.state_two_tv)
        TextView mStateTwo;
        @BindView(R2.id.state_guard)
        TextView mStateGuard;
        @BindView(R2.id.defend_play)
        ImageView mPlayIv;
        @BindView(R2.id.defend_setting)
        ImageView mSettingIv;
        @BindView(R2.id.single_defend_state)
        ImageView mSingleDefendStateIv;

        public DefendZoneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each icon posts a DefendSettingEvent with its own code (1 for setting, 2 for play, 3 for
         * single-zone state) plus the zone list index. For example, the first zone row, at adapter
         * position 2, sends index 0.
         */
        @OnClick({R2.id.defend_setting, R2.id.defend_play, R2.id.single_defend_state})
        public void onClickView(View view) {
            int id = view.getId();
            if (id == R.id.defend_setting) {
                EventBus.getDefault().post(new DefendSettingEvent(1,
                        getAdapterPosition() - 2));
            } else if (id == R.id.defend_play) {
                EventBus.getDefault().post(new DefendSettingEvent(2,
                        getAdapterPosition() - 2));
            } else if (id == R.id.single_defend_state) {
                EventBus.getDefault().post(new DefendSettingEvent(3,
                        getAdapterPosition() - 2));
            }
        }
    }
    /**
     * One layout serves both parent devices and relay children. onBindViewHolder shows either
     * mParentLayout or mChildLayout depending on the device type.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.root_layout)
        RelativeLayout mRootLayout;
        @BindView(R2.id.parent_layout)
        LinearLayout mParentLayout;
        @BindView(R2.id.icon_img)
        ImageView mIconImg;
        @BindView(R2.id.device_name)
        TextView mDeviceNameIv;
        @BindView(R2.id.device_state)
        TextView mDeviceState;
        @BindView(R2.id.enable_btn)
        ImageView mEnableBtn;
        @BindView(R2.id.setting_icon)
        ImageView mSetttingIcon;

        @BindView(R2.id.child_layout)
        RelativeLayout mChildLayout;
        @BindView(R2.id.child_device_icon)
        ImageView mChildDeviceIcon;
        @BindView(R2.id.child_enable_btn)
        ImageView mChildEnableBtn;
        @BindView(R2.id.child_device_name)
        TextView mChildDeviceName;
        @BindView(R2.id.hide_top_line_view)
        View mHideLineView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        /**
         * The setting icon posts DeviceOperateEvent code 1 with the wirelessDevices index, which
         * is the adapter position minus 2.
         */
        @OnClick({R2.id.setting_icon})
        public void onClickView(View view) {
            int id = view.getId();
            if (id == R.id.setting_icon) {
                EventBus.getDefault().post(new DeviceOperateEvent(1,
                        getAdapterPosition() - 2));
            }
        }

        /**
         * The parent switch posts code 2 and the child switch posts code 3, both with the same
         * position-minus-2 index into wirelessDevices.
         */
        @OnClick({R2.id.enable_btn})
        public void onClickParentSwitch(View view) {
            EventBus.getDefault().post(
                    new DeviceOperateEvent(2, getAdapterPosition() - 2));
        }

        @OnClick({R2.id.child_enable_btn})
        public void onClicChildSwitch(View view) {
            EventBus.getDefault().post(
                    new DeviceOperateEvent(3, getAdapterPosition() - 2));
        }
    }

    /**
     * Placeholder shown at position 2 when the zone list is empty. Tapping it posts add code 7,
     * the same code as the tab's add icon.
     */
    static class DefendBlankViewHolder extends RecyclerView.ViewHolder {

        public DefendBlankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.no_defend_layout)
        public void onClickAdd(View view) {
            EventBus.getDefault().post(new OperateAlarmEvent(7));
        }
    }


    /**
     * Placeholder for an empty wireless list. It is inflated from the same blank layout as the
     * zone placeholder and posts the same code 7.
     */
    static class DeviceBlankViewHolder extends RecyclerView.ViewHolder {

        public DeviceBlankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R2.id.no_defend_layout)
        public void onClickAdd(View view) {
            EventBus.getDefault().post(new OperateAlarmEvent(7));
        }
    }

    /**
     * Rows are inflated with parent so they get layout params, but they are not attached, because
     * RecyclerView attaches them itself. An unknown view type falls through the switch and returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ALARM_HOST_HEAD:
                View headView =
                        inflater.inflate(R.layout.alarm_host_header_item_layout, parent, false);
                viewHolder = new HeaderViewHolder(headView);
                break;
            case ALARM_HOST_TAB:
                View tabView = inflater.inflate(R.layout.alarm_host_tab_item_layout, parent, false);
                viewHolder = new TabViewHolder(tabView);
                break;

            case ALARM_HOST_DEFEND_ITEM:
                View defendView =
                        inflater.inflate(R.layout.defend_system_list_item, parent, false);
                viewHolder = new DefendZoneViewHolder(defendView);
                break;

            case ALARM_HOST_DEFEND_BLANK_ITEM:
                View addView =
                        inflater.inflate(R.layout.alarm_host_defend_blank_item_layout, parent, false);
                viewHolder = new DefendBlankViewHolder(addView);
                break;

            case ALARM_HOST_DEVICE_ITEM:
                View deviceView =
                        inflater.inflate(R.layout.alarm_host_device_item_layout, parent, false);
                viewHolder = new DeviceViewHolder(deviceView);
                break;
            // Both blank types use alarm_host_defend_blank_item_layout; only the holder class
            // differs, and both holders post the same event.
            case ALARM_HOST_DEVICE_BLANK_ITEM:
                View blankView =
                        inflater.inflate(R.layout.alarm_host_defend_blank_item_layout, parent, false);
                viewHolder = new DeviceBlankViewHolder(blankView);
                break;
        }

        return viewHolder;
    }

    /**
     * Recomputes the type from the position and the current fields. The casts below assume the
     * data has not changed since RecyclerView picked this holder for the same position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int itemType = getItemViewType(position);
        switch (itemType) {
            case ALARM_HOST_HEAD:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Without a subsystem, nothing below runs, and the header keeps its inflated or
                // previously bound state.
                if (subSystemInfo != null) {
                    // Setting the holder itself as the listener routes guard type taps to its
                    // onTypeClick.
                    headerViewHolder.mGuardStatusLayout.setListener(headerViewHolder);
                    if (headerViewHolder.firstBind) {
                        headerViewHolder.mGuardStatusLayout.setType(subSystemInfo.getGuardType(),
                                false);
                        headerViewHolder.firstBind = false;
                    } else {
                        headerViewHolder.mGuardStatusLayout.setType(subSystemInfo.getGuardType(),
                                true);
                    }
                    // A single-zone value of 1 replaces the guard type selector with the
                    // single-zone label and icon. Any other value shows the selector and picks the
                    // state icon from the guard type.
                    if(subSystemInfo.getSingleZoneEnable() == 1) {
                        headerViewHolder.mGuardStatusLayout.setVisibility(View.GONE);
                        headerViewHolder.mSingleDefendLable.setVisibility(View.VISIBLE);
                        headerViewHolder.mStateIv.setImageResource(R.drawable.alarm_host_guard_type_single_defend);
                    } else {
                        headerViewHolder.mGuardStatusLayout.setVisibility(View.VISIBLE);
                        headerViewHolder.mSingleDefendLable.setVisibility(View.GONE);
                        // Guard types 0, 1 and 2 map to the disarming, outside and home icons. Any
                        // other value leaves mStateIv with its previous image, which on a reused
                        // holder comes from an earlier bind.
                        switch (subSystemInfo.getGuardType()) {
                            case 0:
                                headerViewHolder.mStateIv.setImageResource(R.drawable.alarm_host_guard_type_disarming);
                                break;
                            case 1:
                                headerViewHolder.mStateIv.setImageResource(R.drawable.alarm_host_guard_type_outside);
                                break;
                            case 2:
                                headerViewHolder.mStateIv.setImageResource(R.drawable.alarm_host_guard_type_home);
                                break;
                        }
                    }

                    // Visibility is set on every bind, so a reused holder does not keep a stale
                    // delay state.
                    if (subSystemInfo.isSupportDelay()) {
                        headerViewHolder.mDelayLayout.setVisibility(View.VISIBLE);
                    } else {
                        headerViewHolder.mDelayLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case ALARM_HOST_TAB:
                TabViewHolder tabViewHolder = (TabViewHolder) holder;
                // subHostInfoEnt may be null here, as on the wireless tab before a subsystem is
                // set.
                SubSystemInfo subHostInfoEnt = subSystemInfo;
                int myAlarmHostTabIndex = tabIndex;

                // The wireless tab label and both indicators appear only when extDevEnable is 1.
                // Otherwise the zone indicator is hidden as well, and the zone label is the only
                // tab shown.
                tabViewHolder.mDefendTabIndicator.setVisibility(subHostInfoEnt != null
                        && subHostInfoEnt.getExtDevEnable() == 1 ? View.VISIBLE : View.GONE);
                tabViewHolder.mWirelessTabTv.setVisibility(subHostInfoEnt != null
                        && subHostInfoEnt.getExtDevEnable() == 1 ? View.VISIBLE : View.GONE);
                tabViewHolder.mWirelessTabIndicator.setVisibility(subHostInfoEnt != null
                        && subHostInfoEnt.getExtDevEnable() == 1 ? View.VISIBLE : View.GONE);

                // For tabIndex 0 or 1, exactly one label and its indicator are activated; any
                // other value activates neither. onClickView checks this activated flag to ignore
                // taps on the open tab.
                tabViewHolder.mDefendTabTv.setActivated(myAlarmHostTabIndex == 0);
                tabViewHolder.mDefendTabIndicator.setActivated(myAlarmHostTabIndex == 0);

                tabViewHolder.mWirelessTabTv.setActivated(myAlarmHostTabIndex == 1);
                tabViewHolder.mWirelessTabIndicator.setActivated(myAlarmHostTabIndex == 1);

                // zoneAddEnable 0 hides the add icon and any other value shows it. With no
                // subsystem, the icon's visibility is not touched.
                if (subHostInfoEnt != null) {
                    tabViewHolder.mAddDefendIv.setVisibility(subHostInfoEnt.getZoneAddEnable() == 0 ?
                            View.GONE : View.VISIBLE);
                }
                break;

            case ALARM_HOST_DEFEND_ITEM:
                DefendZoneViewHolder defendViewHolder = (DefendZoneViewHolder) holder;
                // Adapter position 2 is zone index 0, so a list of 3 zones fills positions 2 to 4.
                ZoneStatus zoneStatus = getZoneStatus(position - 2);
                // getItemCount produces zone rows only when subSystemInfo is set, and this line
                // relies on that.
                boolean singleDefendEnable = subSystemInfo.getSingleZoneEnable() == 1;
                Context context = defendViewHolder.itemView.getContext();
                // The row text comes from zoneAlarm and zonePower. Both 0 shows the normal text
                // alone. Only zonePower nonzero shows low power. Only zoneAlarm nonzero shows the
                // alarm state in mStateOne. Both nonzero shows low power in mStateOne and the
                // alarm state in mStateTwo.
                if (zoneStatus.getZoneAlarm() == 0 && zoneStatus.getZonePower() == 0) {
                    defendViewHolder.mStateTwo.setVisibility(View.GONE);
                    defendViewHolder.mStateOne.setText(context.getResources().getString(R.string.normal));
                    defendViewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.defend_state_normal), null, null, null);
                } else if (zoneStatus.getZoneAlarm() == 0 && zoneStatus.getZonePower() != 0) {
                    defendViewHolder.mStateOne.setText(context.getResources().getString(R.string.host_electricity_low));
                    defendViewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.defend_state_lowpower), null, null, null);
                    defendViewHolder.mStateTwo.setVisibility(View.GONE);
                } else if (zoneStatus.getZoneAlarm() != 0 && zoneStatus.getZonePower() == 0) {
                    // Example: zoneAlarm 1 with zonePower 0 shows the host_alarm text with the
                    // alarm icon. Code 4 sets only the offline text, so no icon is drawn. A code
                    // outside 1 to 4 leaves both values null, which clears the text and the icon.
                    String stateOne = null;
                    Drawable drawable = null;
                    if (zoneStatus.getZoneAlarm() == 1) {
                        stateOne = context.getResources().getString(R.string.host_alarm);
                        drawable = context.getResources().getDrawable(R.drawable.defend_state_alarm);
                    } else if (zoneStatus.getZoneAlarm() == 3) {
                        stateOne = context.getResources().getString(R.string.host_bypass);
                        drawable = context.getResources().getDrawable(R.drawable.defend_state_disarming);
                    } else if (zoneStatus.getZoneAlarm() == 2) {
                        stateOne = context.getResources().getString(R.string.host_break_down);
                        drawable = context.getResources().getDrawable(R.drawable.defend_state_fault);
                    } else if (zoneStatus.getZoneAlarm() == 4) {
                        stateOne = context.getResources().getString(R.string.offline_text);
                    }
                    defendViewHolder.mStateOne.setText(stateOne);
                    defendViewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    defendViewHolder.mStateTwo.setVisibility(View.GONE);
                } else {
                    // Every branch sets mStateTwo's visibility, so a reused row never keeps a
                    // second state from an earlier zone. Here mStateTwo is shown with the alarm
                    // state, beside low power in mStateOne.
                    String stateTwo = null;
                    Drawable drawableTwo = null;
                    if (zoneStatus.getZoneAlarm() == 1) {
                        stateTwo = context.getResources().getString(R.string.host_alarm);
                        drawableTwo = context.getResources().getDrawable(R.drawable.defend_state_alarm);
                    } else if (zoneStatus.getZoneAlarm() == 2) {
                        stateTwo = context.getResources().getString(R.string.host_bypass);
                        drawableTwo = context.getResources().getDrawable(R.drawable.defend_state_disarming);
                    } else if (zoneStatus.getZoneAlarm() == 3) {
                        stateTwo = context.getResources().getString(R.string.host_break_down);
                        drawableTwo = context.getResources().getDrawable(R.drawable.defend_state_fault);
                    } else if (zoneStatus.getZoneAlarm() == 4) {
                        stateTwo = context.getResources().getString(R.string.offline_text);
                        drawableTwo = context.getResources().getDrawable(R.drawable.state_offline);
                    }
                    defendViewHolder.mStateOne.setText(context.getResources().getString(R.string.host_electricity_low));
                    defendViewHolder.mStateOne.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.defend_state_lowpower), null, null, null);
                    defendViewHolder.mStateTwo.setText(stateTwo);
                    defendViewHolder.mStateTwo.setCompoundDrawablesWithIntrinsicBounds(drawableTwo, null, null, null);
                    defendViewHolder.mStateTwo.setVisibility(View.VISIBLE);
                }
                // Single-zone mode shows the per-zone switch and the guard label. zoneGuardType 1
                // draws the switch on and any other value draws it off. zoneGuardType 0 gives the
                // disarming text and icon; any other value gives the arming text and icon.
                if (singleDefendEnable) {
                    defendViewHolder.mSingleDefendStateIv.setVisibility(View.VISIBLE);
                    defendViewHolder.mSingleDefendStateIv.setBackgroundResource(zoneStatus.getZoneGuardType() == 1 ? R.drawable.alarm_device_item_switch_on : R.drawable.alarm_device_item_switch_off);

                    defendViewHolder.mStateGuard.setVisibility(View.VISIBLE);
                    if (zoneStatus.getZoneGuardType() == 0) {
                        defendViewHolder.mStateGuard.setText(R.string.defend_disarming);
                        defendViewHolder.mStateGuard.setCompoundDrawablesWithIntrinsicBounds(defendViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.defend_disarming), null, null, null);
                    } else {
                        defendViewHolder.mStateGuard.setText(R.string.host_organizedefence);
                        defendViewHolder.mStateGuard.setCompoundDrawablesWithIntrinsicBounds(defendViewHolder.itemView.getContext().getResources().getDrawable(R.drawable.defend_arming), null, null, null);
                    }
                } else {
                    // Both views are hidden outside single-zone mode, so recycled rows drop them.
                    defendViewHolder.mSingleDefendStateIv.setVisibility(View.GONE);

                    defendViewHolder.mStateGuard.setVisibility(View.GONE);
                }
                String serialNo = zoneStatus.getChanSerialNo();
                int channel = zoneStatus.getChanIdx();
                // The play icon shows only when the zone's linked serial and channel resolve to a
                // locally known camera; an unlinked zone (null serial) has none.
                CameraInfoExt cameraInfo = serialNo == null ? null : DeviceManager.getCamera(serialNo, channel).local();
                if (cameraInfo == null) {
                    defendViewHolder.mPlayIv.setVisibility(View.GONE);
                } else {
                    defendViewHolder.mPlayIv.setVisibility(View.VISIBLE);
                }
                defendViewHolder.mDefendName.setText(zoneStatus.getZoneName());
                break;

            case ALARM_HOST_DEVICE_ITEM:
                DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
                // Adapter position 2 is index 0 of wirelessDevices.
                WirelessDeviceWrapper parentDevice = wirelessDevices.get(position - 2);

                // 上一项是继电器，或是带继电器的输出
                boolean hasChild = false;
                // iPos is the list index of the row above this one (position minus 3), and the
                // range check makes the first device row, at position 2, skip the look-back.
                // Example: with entries [output with relays, relay, output] at positions 2 to 4,
                // binding position 4 looks at index 1, a type 6 relay, so hasChild becomes true.
                int iPos = position - 3;
                if(iPos >= 0 && iPos < wirelessDevices.size()) {
                    int type = wirelessDevices.get(iPos).getDeviceType().getType();
                    if( type == 6) {
                        hasChild = true;
                    } else {
                        if (type == 3) {
                            // The cast assumes every type 3 entry carries a WirelessOutputInfo, as
                            // the type 3 case below also does.
                            WirelessOutputInfo wirelessOutputInfo = (WirelessOutputInfo)wirelessDevices.get(iPos).getInfo();
                            if (wirelessOutputInfo.getRelayInfoList() != null && wirelessOutputInfo.getRelayInfoList().size() > 0) {
                                hasChild = true;
                            }
                        }
                    }
                }

                ExtDeviceType deviceType = parentDevice.getDeviceType();

                int type = deviceType.getType();
                // Types 2 to 5 use the parent layout. Every other type, including the type 6 relay
                // child, uses the child layout. Both visibilities are set on each bind, so a
                // reused holder switches layouts cleanly.
                if (type == 3 || type == 2 || type == 4|| type == 5) {
                    viewHolder.mChildLayout.setVisibility(View.GONE);
                    viewHolder.mParentLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mChildLayout.setVisibility(View.VISIBLE);
                    viewHolder.mParentLayout.setVisibility(View.GONE);
                }
                // Reset before the switch, so only a type 3 row whose previous entry qualifies
                // shows the line view.
                viewHolder.mHideLineView.setVisibility(View.GONE);

                switch (type) {
                    case 3:         //输出
                        WirelessOutputInfo wirelessOutputInfo = (WirelessOutputInfo) parentDevice.getInfo();

                        // An output with relays gets the parent background drawable. Otherwise,
                        // background color 0 replaces any drawable left over from a reused row.
                        if (wirelessOutputInfo.getRelayInfoList() != null 
                        						&& wirelessOutputInfo.getRelayInfoList().size() > 0) {
                            viewHolder.mParentLayout.setBackgroundResource(R.drawable.alarm_host_divice_parent_bg);
                        } else {
                            viewHolder.mParentLayout.setBackgroundColor(0);
                        }
                        
                        viewHolder.mHideLineView.setVisibility(hasChild ? View.VISIBLE : View.GONE);

                        viewHolder.mEnableBtn.setVisibility(View.GONE);

                        viewHolder.mDeviceState.setVisibility(wirelessOutputInfo.getOnline()
                                == 1 ? View.VISIBLE : View.GONE);
                        viewHolder.mIconImg.setImageResource(wirelessOutputInfo.getOnline()
                                == 1 ? deviceType.getDrawableOffLineId()
                                : deviceType.getDrawableId());
                        // The name is the localized type name followed directly by the device id,
                        // so a name string X with id 5 gives X5.
                        viewHolder.mDeviceNameIv.setText(String.format(Locale.getDefault(),
                                "%s%d",
                                viewHolder.itemView.getContext().getString(deviceType.getName()),
                                parentDevice.getDeviceId()));
                        break;
                    case 2:
                        // Type 2 casts no info object and has no switch. It shows the plain type
                        // icon and hides the state text.
                        viewHolder.mParentLayout.setBackgroundColor(0);

                        viewHolder.mEnableBtn.setVisibility(View.GONE);

                        viewHolder.mDeviceState.setVisibility(View.GONE);
                        viewHolder.mIconImg.setImageResource(deviceType.getDrawableId());
                        viewHolder.mDeviceNameIv.setText(
                                String.format(Locale.getDefault(), "%s%d",
                                        viewHolder.itemView.getContext().getString(deviceType.getName()),
                                        parentDevice.getDeviceId()));
                        break;
                    case 4:         //中继器
                        WirelessRepeaterInfo wirelessRepeaterInfo = (WirelessRepeaterInfo) parentDevice.getInfo();

                        viewHolder.mParentLayout.setBackgroundColor(0);

                        viewHolder.mEnableBtn.setVisibility(View.GONE);

                        viewHolder.mDeviceState.setVisibility(wirelessRepeaterInfo.getOnline()
                                == 1 ? View.VISIBLE : View.GONE);
                        viewHolder.mIconImg.setImageResource(wirelessRepeaterInfo.getOnline()
                                == 1 ? deviceType.getDrawableOffLineId()
                                : deviceType.getDrawableId());
                        viewHolder.mDeviceNameIv.setText(
                                String.format(Locale.getDefault(), "%s%d",
                                        viewHolder.itemView.getContext().getString(deviceType.getName()),
                                        parentDevice.getDeviceId()));
                        break;
                    case 5:         //    无线警号
                        WirelessSirenInfo wirelessSirenInfo = (WirelessSirenInfo) parentDevice.getInfo();

                        viewHolder.mParentLayout.setBackgroundColor(0);

                        // Only type 5 shows the parent switch. Its activated state follows
                        // getEnable() == 1, and clicks on it post DeviceOperateEvent code 2.
                        viewHolder.mEnableBtn.setVisibility(View.VISIBLE);
                        viewHolder.mEnableBtn.setActivated(wirelessSirenInfo.getEnable() == 1);

                        viewHolder.mDeviceState.setVisibility(wirelessSirenInfo.getOnline()
                                == 1 ? View.VISIBLE : View.GONE);
                        viewHolder.mIconImg.setImageResource(wirelessSirenInfo.getOnline()
                                == 1 ? deviceType.getDrawableOffLineId()
                                : deviceType.getDrawableId());
                        // Unlike types 2 to 4, a siren shows its own name instead of the type name
                        // plus id.
                        viewHolder.mDeviceNameIv.setText(wirelessSirenInfo.getName());
                        break;

                    case 6:         //输出的子项

                        // The child row fills only the child views; the parent views were already
                        // hidden above for this type.
                        RelayInfo relayInfo = (RelayInfo) parentDevice.getInfo();

                        viewHolder.mChildDeviceIcon.setImageResource(deviceType.getDrawableId());
                        viewHolder.mChildEnableBtn.setActivated(relayInfo.getEnable() == 1);
                        viewHolder.mChildDeviceName.setText(relayInfo.getName());
                        break;
                }
                break;
        }
    }

    /**
     * The header and tab take the first two rows. On the zone tab, no subsystem gives 0 rows, an
     * empty zone list gives 3 (one blank row), and n zones give 2 + n, so 4 zones give 6. On the
     * wireless tab, no entries give 3 and n entries give 2 + n.
     */
    @Override
    public int getItemCount() {
        if (tabIndex == 0) {        //防区列表
            if (subSystemInfo == null) {
                return 0;
            }
            if (CollectionUtil.isEmpty(subSystemInfo.getZoneStatusList())) {
                return 2 + 1;
            }
            return 2 + subSystemInfo.getZoneStatusList().size();
        }
        else {
            if(CollectionUtil.isEmpty(wirelessDevices)) {
                return 2 + 1;
            }
            return 2 + wirelessDevices.size();
        }

    }
}
