/*
 * Tells EventBus which methods of three entrance screens receive ModifyNameEvent,
 * UpdateEntranceStatusEvent and DeviceDeleteEvent, each delivered on the main thread. Entries go
 * into one class-keyed map at class initialization, and getSubscriberInfo reads from it.
 */
package com.hikvision.hikconnect;

import com.hikvision.hikconnect.entrance.main.EntranceGuardMainActivity;
import com.hikvision.hikconnect.entrance.main.EntranceMainActivity;
import com.hikvision.hikconnect.entrance.main.EntranceMainPadActivity;
import com.hikvision.hikconnect.sdk.eventbus.DeviceDeleteEvent;
import com.hikvision.hikconnect.sdk.eventbus.ModifyNameEvent;
import com.hikvision.hikconnect.sdk.eventbus.UpdateEntranceStatusEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class hcentranceEventBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // The handler named updateDoorStatus here takes ModifyNameEvent. Each entry binds a method by
    // its name and parameter class, whatever the name suggests.
    register(new SimpleSubscriberInfo(EntranceMainActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateDoorStatus", ModifyNameEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onDeviceDelete", DeviceDeleteEvent.class, ThreadMode.MAIN),
    }));

    // Two overloads of updateDoorStatus, one per event class. Both must exist on
    // EntranceGuardMainActivity with exactly these parameter types.
    register(new SimpleSubscriberInfo(EntranceGuardMainActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateDoorStatus", UpdateEntranceStatusEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateDoorStatus", ModifyNameEvent.class, ThreadMode.MAIN),
    }));

    // DeviceDeleteEvent goes to deviceDeleted here but to onDeviceDelete in EntranceMainActivity.
    // Each string must follow its own class's method name.
    register(new SimpleSubscriberInfo(EntranceMainPadActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("updateDoorStatus", ModifyNameEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("deviceDeleted", DeviceDeleteEvent.class, ThreadMode.MAIN),
    }));

  }

  private static void register(SubscriberInfo info) {
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
  }

  @Override
  public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    // Gives null for unlisted classes, leaving EventBus to its other indexes or to reflection.
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
