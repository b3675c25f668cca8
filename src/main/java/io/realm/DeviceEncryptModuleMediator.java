/*
 * Routes Realm schema and object operations for a fixed set of 21 model classes, each to its own
 * proxy class. Every routing method tests the incoming Class with equals in an if/else chain that
 * follows the MODEL_CLASSES order, then calls a static method of the matching proxy. A class that
 * matches no branch ends at throw d(clazz). The methods that take objects first turn the object's
 * runtime class back into a model class before routing. The only shared state is the unmodifiable
 * MODEL_CLASSES set, built once in the static initializer and handed out by b(). Supporting
 * another model class means adding it to the set, the schema map and every chain; a class missing
 * from a chain reaches throw d(clazz).
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
class DeviceEncryptModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the 21 model classes this mediator handles. Each equals chain below tests
     * exactly these classes, and b() returns this one instance instead of building a new set.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 21: HashSet rounds it up to a table of 32 buckets. With the default
        // 0.75 load factor the resize threshold is 24, so adding the 21 classes below never
        // triggers a rehash.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(21);
        // Insertion order does not affect a HashSet's iteration order. The same sequence of
        // classes is repeated in the schema map and in every chain, so all the lists can be
        // compared line by line when a class is added or removed.
        modelClasses.add(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.CloudInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class);
        modelClasses.add(com.ys.devicemgr.model.camera.VtmInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.timeplan.TimePlan.class);
        modelClasses.add(com.ys.devicemgr.model.camera.ShareInfo.class);
        modelClasses.add(com.ys.devicemgr.model.DeviceInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.DeviceWifiInfo.class);
        modelClasses.add(com.ys.devicemgr.model.camera.VideoQualityInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.DeviceStatusInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.P2pInfoGroup.class);
        modelClasses.add(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.P2pInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class);
        modelClasses.add(com.ys.devicemgr.model.camera.CameraInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.KmsInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class);
        modelClasses.add(com.ys.devicemgr.model.camera.ChannelInfo.class);
        modelClasses.add(com.ys.devicemgr.model.filter.SwitchStatusInfo.class);
        // Wrapping the set in Collections.unmodifiableSet makes add or remove on the result of b()
        // throw UnsupportedOperationException. The backing modelClasses set is local to this
        // initializer, so no other code holds a reference that could change it after class
        // loading.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call. Each of the 21 model classes is a key, and its value is the
     * OsObjectSchemaInfo returned by that class's proxy's static a(). The caller owns the returned
     * HashMap and may change it without affecting later calls.
     */
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        // Capacity 21 rounds up to 32 buckets with a threshold of 24, so the 21 puts below fit
        // without a resize.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(21);
        // Each key appears once, so no put overwrites another. A repeated key would silently
        // replace the earlier value and leave the map with fewer than 21 entries.
        map.put(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class, com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.CloudInfo.class, com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class, com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.camera.VtmInfo.class, com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.timeplan.TimePlan.class, com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a());
        map.put(com.ys.devicemgr.model.camera.ShareInfo.class, com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.DeviceInfo.class, com_ys_devicemgr_model_DeviceInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class, com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.DeviceWifiInfo.class, com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.camera.VideoQualityInfo.class, com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class, com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.DeviceStatusInfo.class, com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.P2pInfoGroup.class, com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class, com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.P2pInfo.class, com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class, com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a());
        map.put(com.ys.devicemgr.model.camera.CameraInfo.class, com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.KmsInfo.class, com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class, com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a());
        map.put(com.ys.devicemgr.model.camera.ChannelInfo.class, com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a());
        map.put(com.ys.devicemgr.model.filter.SwitchStatusInfo.class, com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a());
        // The returned map has exactly one entry per member of MODEL_CLASSES, so its key set
        // equals the set returned by b().
        return map;
    }

    /**
     * Returns the ColumnInfo for one model class by forwarding schemaInfo to the matching proxy's
     * static a(OsSchemaInfo). No value is cached here, so each call goes to the proxy again.
     */
    @Override
    public final ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // c(clazz) is called before any comparison, so it receives every input, including classes
        // that later match no branch.
        c(clazz);
        // Classes are compared with equals in MODEL_CLASSES order. The last entry,
        // SwitchStatusInfo, needs 21 comparisons, and a class outside the set also makes 21
        // comparisons before it reaches the else branch.
        if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
            return com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
            return com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
            return com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
            return com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
            return com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
            return com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
            return com_ys_devicemgr_model_DeviceInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
            return com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
            return com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
            return com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
            return com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
            return com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
            return com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
            return com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
            return com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
            return com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
            return com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
            return com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
            return com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
            return com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
            return com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a(schemaInfo);
        } else {
            // The value returned by d(clazz) is thrown, so for an unlisted class this method never
            // returns normally and never returns null.
            throw d(clazz);
        }
    }

    /**
     * Maps a model class to a fixed string. For each of the 21 classes the string is that class's
     * simple name without its package; for example, the TimePlan class in the timeplan package
     * gives "TimePlan".
     */
    @Override
    public final String a(Class<? extends RealmModel> clazz) {
        // As in the schema method, c(clazz) runs before the chain, so it receives even classes
        // that match no branch.
        c(clazz);
        // The strings are literals rather than clazz.getSimpleName(). Moving or renaming a Java
        // class therefore leaves the result unchanged until the literal is edited too. All 21
        // names differ, so no two classes map to the same string.
        if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
            return "AlarmNodisturbInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
            return "CloudInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
            return "DeviceStatusExtInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
            return "VtmInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
            return "TimePlan";
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
            return "ShareInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
            return "DeviceInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
            return "DeviceConnectionInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
            return "DeviceWifiInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
            return "VideoQualityInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
            return "TimePlanInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
            return "DeviceStatusInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
            return "P2pInfoGroup";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
            return "DeviceHiddnsInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
            return "P2pInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
            return "WeekPlan";
        } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
            return "CameraInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
            return "KmsInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
            return "DeviceStatusOptionals";
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
            return "ChannelInfo";
        } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
            return "SwitchStatusInfo";
        } else {
            // Same fallback as the schema method: an unlisted class is never given a name and the
            // result of d(clazz) is thrown instead.
            throw d(clazz);
        }
    }

    /**
     * Creates a proxy instance of the requested model class. The proxy constructors here take no
     * arguments, so the realm, row, column info, acceptDefaultValue and excludeFields are passed
     * to objectContext.a before construction rather than to the constructor.
     */
    @Override
    public final <E extends RealmModel> E a(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // objectContext comes from BaseRealm.f.get() on each call. The same object receives both
        // the setup call in the try block and the closing call in finally.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        try {
            // baseRealm is typed as Object and is cast to BaseRealm here. A value of another type
            // throws ClassCastException inside the try, so the finally block still runs.
            objectContext.a((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // c(clazz) runs after the context call, so if c or the chain throws, the finally block
            // still follows the setup call that already happened.
            c(clazz);
            if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
                // clazz.cast gives the new proxy the static type E without an unchecked cast. It
                // succeeds because each proxy created in this chain is an instance of the model
                // class it is paired with.
                return clazz.cast(new com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_CloudInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_camera_VtmInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_camera_ShareInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_DeviceInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_P2pInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_camera_CameraInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_KmsInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_camera_ChannelInfoRealmProxy());
            } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
                return clazz.cast(new com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy());
            } else {
                // An unlisted class reaches this throw after the context setup call, so the
                // exception also passes through the finally block below.
                throw d(clazz);
            }
        } finally {
            // Runs on every exit from the try block, whether a proxy is returned, d(clazz) is
            // thrown or a cast fails, so each setup call above is paired with this call.
            objectContext.a();
        }
    }

    /**
     * Returns the shared unmodifiable MODEL_CLASSES instance rather than a copy. Every call
     * returns the identical object, and its size is always 21.
     */
    @Override
    public final Set<Class<? extends RealmModel>> b() {
        return MODEL_CLASSES;
    }

    /**
     * Hands obj to the matching proxy's static a method together with realm, the class's column
     * info, cache and flags, and returns the result as type E. The update flag is forwarded for 13
     * classes. The other eight (VtmInfo, TimePlan, ShareInfo, VideoQualityInfo, P2pInfo, WeekPlan,
     * DeviceStatusOptionals and ChannelInfo) call a proxy overload without it, so update does not
     * reach their proxies from here.
     */
    @Override
    public final <E extends RealmModel> E a(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Unlike the schema, name and instance-creation methods, this method does not call
        // c(clazz) before the chain. An unlisted class still ends at throw d(clazz).
        if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
            // The value from realm.g.c for this class is cast to this proxy's own ColumnInfo
            // subclass. If it were another ColumnInfo type, ClassCastException would be thrown
            // before the proxy is called.
            com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.AlarmNodisturbInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.AlarmNodisturbInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.AlarmNodisturbInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
            com_ys_devicemgr_model_filter_CloudInfoRealmProxy.CloudInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_CloudInfoRealmProxy.CloudInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.CloudInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.CloudInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.DeviceStatusExtInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.DeviceStatusExtInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.DeviceStatusExtInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
            com_ys_devicemgr_model_camera_VtmInfoRealmProxy.VtmInfoColumnInfo columnInfo = (com_ys_devicemgr_model_camera_VtmInfoRealmProxy.VtmInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.camera.VtmInfo.class);
            // No update argument: VtmInfo goes to a proxy overload that takes only realm,
            // columnInfo, obj, cache and flags. It is the first of the eight classes routed this
            // way.
            return clazz.cast(com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.camera.VtmInfo) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
            com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.TimePlanColumnInfo columnInfo = (com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.TimePlanColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.timeplan.TimePlan.class);
            return clazz.cast(com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.timeplan.TimePlan) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
            com_ys_devicemgr_model_camera_ShareInfoRealmProxy.ShareInfoColumnInfo columnInfo = (com_ys_devicemgr_model_camera_ShareInfoRealmProxy.ShareInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.camera.ShareInfo.class);
            return clazz.cast(com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.camera.ShareInfo) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
            com_ys_devicemgr_model_DeviceInfoRealmProxy.DeviceInfoColumnInfo columnInfo = (com_ys_devicemgr_model_DeviceInfoRealmProxy.DeviceInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.DeviceInfo.class);
            // DeviceInfo takes the update flag, like the other 12 classes whose overload accepts
            // it.
            return clazz.cast(com_ys_devicemgr_model_DeviceInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.DeviceInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.DeviceConnectionInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.DeviceConnectionInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.DeviceConnectionInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.DeviceWifiInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.DeviceWifiInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.DeviceWifiInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.DeviceWifiInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
            com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.VideoQualityInfoColumnInfo columnInfo = (com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.VideoQualityInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.camera.VideoQualityInfo.class);
            return clazz.cast(com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.camera.VideoQualityInfo) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
            com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.TimePlanInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.TimePlanInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.timeplan.TimePlanInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.DeviceStatusInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.DeviceStatusInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.DeviceStatusInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.DeviceStatusInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
            com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.P2pInfoGroupColumnInfo columnInfo = (com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.P2pInfoGroupColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.P2pInfoGroup.class);
            return clazz.cast(com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.P2pInfoGroup) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.DeviceHiddnsInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.DeviceHiddnsInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.DeviceHiddnsInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
            com_ys_devicemgr_model_filter_P2pInfoRealmProxy.P2pInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_P2pInfoRealmProxy.P2pInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.P2pInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.P2pInfo) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
            com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.WeekPlanColumnInfo columnInfo = (com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.WeekPlanColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class);
            return clazz.cast(com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.timeplan.WeekPlan) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
            com_ys_devicemgr_model_camera_CameraInfoRealmProxy.CameraInfoColumnInfo columnInfo = (com_ys_devicemgr_model_camera_CameraInfoRealmProxy.CameraInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.camera.CameraInfo.class);
            return clazz.cast(com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.camera.CameraInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
            com_ys_devicemgr_model_filter_KmsInfoRealmProxy.KmsInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_KmsInfoRealmProxy.KmsInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.KmsInfo.class);
            return clazz.cast(com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.KmsInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
            com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.DeviceStatusOptionalsColumnInfo columnInfo = (com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.DeviceStatusOptionalsColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class);
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.DeviceStatusOptionals) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
            com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.ChannelInfoColumnInfo columnInfo = (com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.ChannelInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.camera.ChannelInfo.class);
            // ChannelInfo is the last of the eight classes whose proxy overload takes no update
            // argument.
            return clazz.cast(com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.camera.ChannelInfo) obj, cache, flags));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
            com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.SwitchStatusInfoColumnInfo columnInfo = (com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.SwitchStatusInfoColumnInfo) realm.g.c(com.ys.devicemgr.model.filter.SwitchStatusInfo.class);
            // SwitchStatusInfo is the final branch. An unlisted class needs 21 failed comparisons
            // to reach the else below.
            return clazz.cast(com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a(realm, columnInfo, (com.ys.devicemgr.model.filter.SwitchStatusInfo) obj, update, cache, flags));
        } else {
            throw d(clazz);
        }
    }

    /**
     * Passes one object to the matching proxy's static a(realm, obj, cache) overload. All 21
     * branches use the same three arguments, and no column info is fetched here. The caller
     * supplies the cache map of objects to Long values, so one map can be shared across several
     * calls.
     */
    @Override
    public final void a(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // No c(clazz) call precedes this chain; an unlisted class is only caught by the final
        // else.
        if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
            com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.AlarmNodisturbInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
            com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.CloudInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceStatusExtInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
            com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.VtmInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
            com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a(realm, (com.ys.devicemgr.model.filter.timeplan.TimePlan) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
            com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.ShareInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
            com_ys_devicemgr_model_DeviceInfoRealmProxy.a(realm, (com.ys.devicemgr.model.DeviceInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceConnectionInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceWifiInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
            com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.VideoQualityInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
            com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.timeplan.TimePlanInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceStatusInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
            com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a(realm, (com.ys.devicemgr.model.filter.P2pInfoGroup) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
            com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceHiddnsInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
            com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.P2pInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
            com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a(realm, (com.ys.devicemgr.model.filter.timeplan.WeekPlan) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
            com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.CameraInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
            com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.KmsInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
            com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceStatusOptionals) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
            com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.ChannelInfo) obj, cache);
        } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
            com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.SwitchStatusInfo) obj, cache);
        } else {
            // Thrown before any proxy is called, so the object is never passed to a proxy when its
            // class is unlisted.
            throw d(clazz);
        }
    }

    /**
     * Handles a whole collection by routing on the first element only. That element goes to the
     * single-object overload a(realm, object, cache). If more elements remain, the same iterator,
     * already past the first element, goes to the proxy's a(realm, iterator, cache) overload. A
     * null collection throws NullPointerException at iterator().
     */
    @Override
    public final void a(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to objects.size(), is passed to both the first-element call and the
        // remaining-elements call, so both work with the same map. For three objects, element 1
        // goes through the single-object overload, then the iterator call receives elements 2 and
        // 3 along with the same cache.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Empty collection: hasNext is false, so no class is derived, no proxy is called and the
        // cache built above is simply dropped.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // The first element is routed exactly as in the single-object method, but with the
            // cache created above instead of one from a caller.
            if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
                com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.AlarmNodisturbInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
                com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.CloudInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
                com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceStatusExtInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
                com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.VtmInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
                com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a(realm, (com.ys.devicemgr.model.filter.timeplan.TimePlan) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
                com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.ShareInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
                com_ys_devicemgr_model_DeviceInfoRealmProxy.a(realm, (com.ys.devicemgr.model.DeviceInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
                com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceConnectionInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
                com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceWifiInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
                com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.VideoQualityInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
                com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.timeplan.TimePlanInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
                com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceStatusInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
                com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a(realm, (com.ys.devicemgr.model.filter.P2pInfoGroup) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
                com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceHiddnsInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
                com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.P2pInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
                com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a(realm, (com.ys.devicemgr.model.filter.timeplan.WeekPlan) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
                com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.CameraInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
                com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.KmsInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
                com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a(realm, (com.ys.devicemgr.model.filter.DeviceStatusOptionals) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
                com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a(realm, (com.ys.devicemgr.model.camera.ChannelInfo) object, cache);
            } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
                com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a(realm, (com.ys.devicemgr.model.filter.SwitchStatusInfo) object, cache);
            } else {
                // If the first element's class is unlisted, the exception is thrown before any
                // later element is read from the iterator.
                throw d(clazz);
            }
            // A one-element collection skips this block. With two or more elements, the iterator,
            // now positioned after the first element, is handed over whole, so the proxy receives
            // the rest of the elements rather than this method looping over them.
            if (iterator.hasNext()) {
                // This second chain repeats the test on clazz, which was fixed by the first
                // element. Each branch returns right after its call, so nothing in this method
                // runs after the hand-over.
                if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
                    // AlarmNodisturbInfo's iterator overload receives the same cache map that its
                    // single-object overload just used for the first element.
                    com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
                    com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
                    com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
                    com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
                    com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
                    com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
                    com_ys_devicemgr_model_DeviceInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
                    com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
                    com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
                    com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
                    com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
                    com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
                    com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
                    com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
                    com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
                    com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
                    com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
                    com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
                    com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
                    com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
                    com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a(realm, iterator, cache);
                    return;
                } else {
                    throw d(clazz);
                }
            }
        }
    }

    /**
     * Routes realmObject to the matching proxy's static a method with maxDepth and the caller's
     * cache of RealmObjectProxy.CacheData entries, and returns the result cast to the model type.
     * The class always comes from the runtime class's superclass, with no instanceof check.
     * realmObject must therefore be a proxy instance for the chain to match; a plain model
     * instance would be routed by its parent class instead. A null realmObject throws
     * NullPointerException at getClass().
     */
    @Override
    public final <E extends RealmModel> E a(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: a CameraInfo proxy has CameraInfo as its superclass, so it matches the
        // CameraInfo branch and goes to the CameraInfo proxy.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // No c(clazz) call precedes this chain either; routing depends only on the equals
        // comparisons.
        if (clazz.equals(com.ys.devicemgr.model.filter.AlarmNodisturbInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_AlarmNodisturbInfoRealmProxy.a((com.ys.devicemgr.model.filter.AlarmNodisturbInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.CloudInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_CloudInfoRealmProxy.a((com.ys.devicemgr.model.filter.CloudInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusExtInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceStatusExtInfoRealmProxy.a((com.ys.devicemgr.model.filter.DeviceStatusExtInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VtmInfo.class)) {
            // VtmInfo is one of eight classes whose proxy overload takes an extra int argument,
            // passed here as the literal 0 before maxDepth. They are the same eight that get no
            // update flag in the copy method; the other 13 receive only realmObject, maxDepth and
            // cache.
            return clazz.cast(com_ys_devicemgr_model_camera_VtmInfoRealmProxy.a((com.ys.devicemgr.model.camera.VtmInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlan.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_timeplan_TimePlanRealmProxy.a((com.ys.devicemgr.model.filter.timeplan.TimePlan) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ShareInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_camera_ShareInfoRealmProxy.a((com.ys.devicemgr.model.camera.ShareInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.DeviceInfo.class)) {
            // DeviceInfo uses the three-argument overload, with maxDepth passed on unchanged.
            return clazz.cast(com_ys_devicemgr_model_DeviceInfoRealmProxy.a((com.ys.devicemgr.model.DeviceInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceConnectionInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceConnectionInfoRealmProxy.a((com.ys.devicemgr.model.filter.DeviceConnectionInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceWifiInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceWifiInfoRealmProxy.a((com.ys.devicemgr.model.filter.DeviceWifiInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.VideoQualityInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_camera_VideoQualityInfoRealmProxy.a((com.ys.devicemgr.model.camera.VideoQualityInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.TimePlanInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_timeplan_TimePlanInfoRealmProxy.a((com.ys.devicemgr.model.filter.timeplan.TimePlanInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceStatusInfoRealmProxy.a((com.ys.devicemgr.model.filter.DeviceStatusInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfoGroup.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxy.a((com.ys.devicemgr.model.filter.P2pInfoGroup) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceHiddnsInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceHiddnsInfoRealmProxy.a((com.ys.devicemgr.model.filter.DeviceHiddnsInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.P2pInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_P2pInfoRealmProxy.a((com.ys.devicemgr.model.filter.P2pInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.timeplan.WeekPlan.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_timeplan_WeekPlanRealmProxy.a((com.ys.devicemgr.model.filter.timeplan.WeekPlan) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.CameraInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_camera_CameraInfoRealmProxy.a((com.ys.devicemgr.model.camera.CameraInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.KmsInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_KmsInfoRealmProxy.a((com.ys.devicemgr.model.filter.KmsInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.DeviceStatusOptionals.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxy.a((com.ys.devicemgr.model.filter.DeviceStatusOptionals) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.camera.ChannelInfo.class)) {
            // ChannelInfo is the last of the eight classes called with the extra literal 0.
            return clazz.cast(com_ys_devicemgr_model_camera_ChannelInfoRealmProxy.a((com.ys.devicemgr.model.camera.ChannelInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ys.devicemgr.model.filter.SwitchStatusInfo.class)) {
            return clazz.cast(com_ys_devicemgr_model_filter_SwitchStatusInfoRealmProxy.a((com.ys.devicemgr.model.filter.SwitchStatusInfo) realmObject, maxDepth, cache));
        } else {
            // Any superclass outside the 21 model classes ends here, including the parent class of
            // a plain model instance.
            throw d(clazz);
        }
    }

    /**
     * Returns the constant true on every call; this class has no field or condition that could
     * make it return false.
     */
    @Override
    public final boolean c() {
        return true;
    }
}
