/*
 * Tells EventBus which AlbumFragment methods handle playback-download and image-deletion events,
 * all on the main thread, so registration need not reflect over the fragment. The static block
 * fills a one-entry map, and getSubscriberInfo reads it and returns null for any other class.
 */
package com.hikvision.hikconnect;

import com.hikvision.hikconnect.album.AlbumFragment;
import com.hikvision.hikconnect.events.DeleteAllImageEvent;
import com.hikvision.hikconnect.events.DeleteImageInPreviewEvent;
import com.hikvision.hikconnect.sdk.eventbus.PlaybackDownloadEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class hcalbumEventBusIndex implements SubscriberInfoIndex {
  private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

  static {
    SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

    // Two of these handlers share the name onEventMainThread and are told apart only by parameter
    // type, PlaybackDownloadEvent versus DeleteAllImageEvent.
    SubscriberInfo info = new SimpleSubscriberInfo(AlbumFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onEventMainThread", PlaybackDownloadEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onDeleteInPreview", DeleteImageInPreviewEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onEventMainThread", DeleteAllImageEvent.class, ThreadMode.MAIN),
    });
    SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);

  }

  @Override
  public final SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
    SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
    if (info != null) {
      return info;
    } else {
      return null;
    }
  }
}
