/*
 * Builds a fixed lookup table that tells EventBus which methods of each alarm-host screen class
 * handle which event class, and on which thread, so registering one of these screens needs no
 * reflective scan. A static initializer fills one class-keyed map through register, and afterwards
 * getSubscriberInfo only reads it. EventBus calls getSubscriberInfo with a class and gets back
 * that class's entry, or null.
 */
package com.hikvision.hikconnect;

import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomDeviceSettingActivity;
import com.hikvision.hikconnect.alarmhost.axiom.setting.ipc.ChannelListActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.CardManagementActivity;
import com.hikvision.hikconnect.alarmhost.axiom.view.LanguageSwitchProgressActivity;
import com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageListActivity;
import com.hikvision.hikconnect.alarmhost.scp.activity.AlarmHostDelayActivity;
import com.hikvision.hikconnect.alarmhost.scp.activity.AlarmMainActivity;
import com.hikvision.hikconnect.alarmhost.scp.activity.DefendDelayTimeUpdateEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.DefendSettingActivity;
import com.hikvision.hikconnect.alarmhost.scp.activity.DefendSettingEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.DetectorBindCameraActivity;
import com.hikvision.hikconnect.alarmhost.scp.activity.DeviceOperateEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.LinkIpcEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.OperateAlarmEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.UpdatSubSystemEvent;
import com.hikvision.hikconnect.alarmhost.scp.activity.UpdateDelayInfoEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent;
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent;
import com.hikvision.hikconnect.sdk.eventbus.Push2RefreshAxiomEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent;
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateChannelListEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateDeviceNameEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateStatusEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpgradeProgressEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Handed to EventBus through its builder's addIndex. The bus consults it while it collects the
 * handler methods of an object passed to register.
 */
public class hcalarmhostEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact Class object, so screens that share a simple name but live in different
     * packages get separate entries. The two LanguageSwitchProgressActivity classes are an
     * example.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {
        // This LanguageListActivity is the axiom2 one from the import.
        register(new SimpleSubscriberInfo(LanguageListActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateStatus", UpdateStatusEvent.class, ThreadMode.MAIN)}));

        // Six handlers share one name and differ only in parameter type. SimpleSubscriberInfo
        // looks up each method by name plus event class, so each entry binds to its own overload.
        // Renaming or retyping a handler without editing this list breaks that lookup.
        register(new SimpleSubscriberInfo(AlarmMainActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", UpdatSubSystemEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", UpdateDelayInfoEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", DefendSettingEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", LinkIpcEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", OperateAlarmEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", DeviceOperateEvent.class, ThreadMode.MAIN)}));

        // Each string must name a method declared on AxiomMainNewActivity whose single parameter
        // is the listed event class. Matching uses the Class object given here.
        register(new SimpleSubscriberInfo(AxiomMainNewActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refresh", RefreshSubsysEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateTitle", UpdateDeviceNameEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("push2refresh", Push2RefreshAxiomEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("deviceDeleted", DeviceDeleteEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(AxiomDeviceSettingActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshLanguage", RefreshLanguageEvent.class, ThreadMode.MAIN)}));

        // RefreshCardEvent here is the class from the axiom2 eventbus package, the same class that
        // CardListActivity subscribes to in the axiom2 index.
        register(new SimpleSubscriberInfo(CardManagementActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refresh", RefreshCardEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(LanguageSwitchProgressActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("upgradeProgress", UpgradeProgressEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(AlarmHostDelayActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", UpdateDelayInfoEvent.class, ThreadMode.MAIN)}));

        // The two-argument form leaves the thread mode at POSTING. So onEvent runs on whichever
        // thread posts LinkIpcEvent, unlike the main-thread handlers around it.
        register(new SimpleSubscriberInfo(DetectorBindCameraActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", LinkIpcEvent.class)}));

        register(new SimpleSubscriberInfo(DefendSettingActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", LinkIpcEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onEventMainThread", DefendDelayTimeUpdateEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(ChannelListActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshChannel", UpdateChannelListEvent.class, ThreadMode.MAIN)}));

        // Written fully qualified because the imported axiom.view class already uses the simple
        // name. As a different Class key, it does not overwrite the entry registered above.
        register(new SimpleSubscriberInfo(com.hikvision.hikconnect.alarmhost.axiom2.language.LanguageSwitchProgressActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("upgradeProgress", UpgradeProgressEvent.class, ThreadMode.MAIN)}));
    }

    private static void register(SubscriberInfo subscriberInfo) {
        // HashMap.put replaces any earlier entry for the same class, so registering a class twice
        // keeps only the last method list.
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }


    @Override
    public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class missing from the table yields null. EventBus then tries its other indexes, or
        // finds @Subscribe methods by reflection.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
