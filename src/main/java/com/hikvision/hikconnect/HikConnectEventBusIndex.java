package com.hikvision.hikconnect;

import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's subscriber index: joins the subscriber indexes of the former modules (alarm host,
 * album, Axiom 2, camera list, entrance). A module index is taken by its class name, so the app
 * starts with the modules that are built; the subscribers of a module left out are found by
 * EventBus through reflection instead.
 */
public class HikConnectEventBusIndex implements SubscriberInfoIndex {

    private static final String[] MODULE_INDEXES = {
            "com.hikvision.hikconnect.hcalarmhostEventBusIndex",
            "com.hikvision.hikconnect.hcalbumEventBusIndex",
            "com.hikvision.hikconnect.hcaxiom2EventBusIndex",
            "com.hikvision.hikconnect.hccameralistEventBusIndex",
            "com.hikvision.hikconnect.hcentranceEventBusIndex",
    };

    private final List<SubscriberInfoIndex> indexes = new ArrayList<>();

    public HikConnectEventBusIndex() {
        for (String name : MODULE_INDEXES) {
            try {
                indexes.add((SubscriberInfoIndex) Class.forName(name).newInstance());
            } catch (ClassNotFoundException e) {
                // module not in this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
        }
    }

    /**
     * The first module index that knows the class answers; null when none does.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        for (SubscriberInfoIndex index : indexes) {
            SubscriberInfo info = index.getSubscriberInfo(subscriberClass);
            if (info != null) {
                return info;
            }
        }
        return null;
    }
}
