/*
 * Supplies EventBus with prebuilt handler lists for the axiom2 screens and fragments, naming for
 * each class the method, the event class it takes and the delivery thread. register fills one map
 * keyed by subscriber class during class initialization, and getSubscriberInfo answers lookups
 * from that map alone. Most entries deliver on the main thread; two use the default posting
 * thread.
 */
package com.hikvision.hikconnect;

import com.hikvision.hikconnect.axiom2.add.qrcode.activity.QrCodeCaptureActivity;
import com.zijunlin.Zxing.Demo.camera.ResetSurfaceSizeEvent;
import com.hikvision.hikconnect.axiom2.eventbus.DeleteDeviceEvent;
import com.hikvision.hikconnect.axiom2.eventbus.DetecterDeleteEvent;
import com.hikvision.hikconnect.axiom2.eventbus.LinkIpcEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshAX2Event;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevAllEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevBypassEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtStatusEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshLanguageEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshPhoneEvent;
import com.hikvision.hikconnect.axiom2.eventbus.RefreshSubsystemList;
import com.hikvision.hikconnect.axiom2.eventbus.UpdateChannelListEvent;
import com.hikvision.hikconnect.axiom2.external.ExternalDeviceActivity;
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity;
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingActivity;
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.PhonePushFragment;
import com.hikvision.hikconnect.axiom2.setting.ipc.ChannelListActivity;
import com.hikvision.hikconnect.axiom2.setting.subsystem.fragment.SubsystemEnableFragment;
import com.hikvision.hikconnect.axiom2.setting.system.SystemConfigActivity;
import com.hikvision.hikconnect.axiom2.setting.usermanage.card.CardListActivity;
import com.hikvision.hikconnect.axiom2.setting.zone.DetectorBindCameraActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class hcaxiom2EventBusIndex implements SubscriberInfoIndex {
    /**
     * The ChannelListActivity and DetectorBindCameraActivity keyed here are the axiom2 classes,
     * distinct from their alarm-host namesakes. Each is bound to the axiom2 event types imported
     * above.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<Class<?>, SubscriberInfo>();

    static {
        register(new SimpleSubscriberInfo(SubsystemEnableFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onNeedRefresh", RefreshSubsystemList.class, ThreadMode.MAIN)}));

        // LinkIpcEvent here is the axiom2 class. With no thread mode given, onEvent runs on the
        // posting thread.
        register(new SimpleSubscriberInfo(DetectorBindCameraActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEvent", LinkIpcEvent.class)}));

        // ResetSurfaceSizeEvent is imported from a camera package outside hikconnect. Any post of
        // that class reaches this handler on the main thread.
        register(new SimpleSubscriberInfo(QrCodeCaptureActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", ResetSurfaceSizeEvent.class, ThreadMode.MAIN)}));

        // ExternalDeviceActivity below also subscribes to RefreshExtDevNameEvent and
        // RefreshExtDevAllEvent. One post of either reaches both screens if both are registered at
        // that moment.
        register(new SimpleSubscriberInfo(Axiom2MainActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refresh", RefreshAX2Event.class, ThreadMode.MAIN), new SubscriberMethodInfo("refreshDevName", RefreshExtDevNameEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("refreshDetector", RefreshExtDevAllEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("refreshExtDevStatus", RefreshExtStatusEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(Axiom2SettingActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onEventMainThread", DeleteDeviceEvent.class, ThreadMode.MAIN)}));

        // Each of the four event classes maps to exactly one method here. Because lookup is by
        // name plus parameter type, renaming any of these methods means editing its string too.
        register(new SimpleSubscriberInfo(ExternalDeviceActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDetectorDelete", DetecterDeleteEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRefreshTitle", RefreshExtDevNameEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRefreshBypassOrTitle", RefreshExtDevBypassEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRefreshAll", RefreshExtDevAllEvent.class, ThreadMode.MAIN)}));

        // With no thread mode, refreshPhone runs on the thread that posts RefreshPhoneEvent. Any
        // view work inside it therefore depends on the poster being on the main thread.
        register(new SimpleSubscriberInfo(PhonePushFragment.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshPhone", RefreshPhoneEvent.class)}));

        register(new SimpleSubscriberInfo(ChannelListActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshChannel", UpdateChannelListEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(SystemConfigActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refreshLanguage", RefreshLanguageEvent.class, ThreadMode.MAIN)}));

        register(new SimpleSubscriberInfo(CardListActivity.class, true,
                new SubscriberMethodInfo[]{new SubscriberMethodInfo("refresh", RefreshCardEvent.class, ThreadMode.MAIN)}));
    }

    private static void register(SubscriberInfo info) {
        // A second register call for the same class replaces the first, since HashMap.put keeps
        // one value per key.
        subscriberInfos.put(info.getSubscriberClass(), info);
    }

    @Override
    public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes not listed. EventBus can then consult other indexes before
        // reflecting on the class.
        SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
