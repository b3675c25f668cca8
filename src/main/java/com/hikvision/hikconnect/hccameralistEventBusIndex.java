/*
 * Lists which methods EventBus should call for which event classes on three camera-list and share
 * screens, all on the main thread. A static block fills a class-keyed map through register, and
 * getSubscriberInfo serves lookups from it, returning null for unknown classes.
 */
package com.hikvision.hikconnect;

import com.hikvision.hikconnect.cameralist.base.page.BaseChannelListFragment;
import com.hikvision.hikconnect.cameralist.home.HomeChannelListFragment;
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent;
import com.hikvision.hikconnect.sdk.eventbus.DisableFlowGroupEvent;
import com.hikvision.hikconnect.sdk.eventbus.DisableTempDeviceEvent;
import com.hikvision.hikconnect.sdk.eventbus.ListRefreshIntervalEvent;
import com.hikvision.hikconnect.sdk.eventbus.LogoutEvent;
import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent;
import com.hikvision.hikconnect.sdk.eventbus.ShareDeviceListEvent;
import com.hikvision.hikconnect.sdk.eventbus.TenantDeviceEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateCameraAdapterEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateShareStatusEvent;
import com.hikvision.hikconnect.sdk.eventbus.device.DeviceUpdateEvent;
import com.hikvision.hikconnect.share.ShareReceiveListActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class hccameralistEventBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    // Filled only here, during class initialization, so later reads from getSubscriberInfo see a
    // complete map.
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // The last argument marks the handler as sticky (priority 0). On registration it also
    // receives the last ShareDeviceListEvent posted with postSticky, not only later events.
    register(new SimpleSubscriberInfo(ShareReceiveListActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEventMainThread", ShareDeviceListEvent.class, ThreadMode.MAIN, 0, true),
    }));

    register(new SimpleSubscriberInfo(HomeChannelListFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEventMainThread", UpdateShareStatusEvent.class, ThreadMode.MAIN),
    }));

    // BaseChannelListFragment receives ten event classes through one overloaded name,
    // onEventMainThread. Each entry is resolved by name plus its event class, so this list and the
    // overload set must stay in step. An eleventh overload added without an entry here is not
    // called, because EventBus takes this class's handlers from the entry instead of reflecting.
    register(new SimpleSubscriberInfo(BaseChannelListFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEventMainThread", UpdateCameraAdapterEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", LogoutEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", RefreshChannelListViewEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", SetRefreshingChannelListViewEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", DeviceUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", DisableFlowGroupEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", DisableTempDeviceEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", TenantDeviceEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", DeviceDeleteEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", ListRefreshIntervalEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void register(SubscriberInfo info) {
    // put overwrites on a repeated class key, so only the last list for a class survives.
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Gives null for unlisted classes, for which EventBus falls back to other indexes or
    // reflection.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
