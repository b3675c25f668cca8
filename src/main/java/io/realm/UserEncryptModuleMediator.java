/*
 * Dispatches Realm schema, object-creation, copy, insert and detach operations for eight model
 * classes to the generated proxy class of each one. Every method tests the incoming class against
 * the same eight classes with equals(), in one fixed order, and hands the work to the matching
 * proxy's static method or constructor. A class outside the eight ends in throw d(...). Where a
 * caller may pass a managed object, the model class is first taken from the proxy's superclass.
 * The only shared state is the immutable MODEL_CLASSES set built once in the static initializer,
 * so adding a model means extending that set and every branch chain.
 */
package io.realm;

import com.hikvision.hikconnect.sdk.pre.model.camera.TicketInfo;
import com.hikvision.hikconnect.sdk.pre.model.config.GrayConfig;
import com.hikvision.hikconnect.sdk.pre.model.config.PlayToken;
import com.hikvision.hikconnect.sdk.pre.model.device.CasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.LocalDeviceMapInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.NoiseCancellingInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;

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
class UserEncryptModuleMediator extends RealmProxyMediator {
    /**
     * Holds exactly the eight model classes that the branch chains below handle. Because it is
     * wrapped unmodifiable, any attempt by a caller of b() to add or remove a class throws
     * UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    static {
        // Being a HashSet, its iteration order is unspecified and need not follow the add order,
        // so only membership matters to callers. Each class is added once, so the set ends with
        // eight elements.
        Set hashSet = new HashSet(8);
        hashSet.add(GrayConfig.class);
        hashSet.add(PlayToken.class);
        hashSet.add(SiteInfo.class);
        hashSet.add(CasDeviceInfo.class);
        hashSet.add(NoiseCancellingInfo.class);
        hashSet.add(TicketInfo.class);
        hashSet.add(LocalDeviceMapInfo.class);
        hashSet.add(DeviceSiteInfo.class);
        MODEL_CLASSES = Collections.unmodifiableSet(hashSet);
    }

    /**
     * Builds a new map on each call, so the caller may modify it without affecting MODEL_CLASSES
     * or later calls. Its keys are the same eight classes, each paired with the value returned by
     * the static no-argument a() of that class's proxy.
     */
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        Map hashMap = new HashMap(8);
        hashMap.put(GrayConfig.class, com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a());
        hashMap.put(PlayToken.class, com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a());
        hashMap.put(SiteInfo.class, com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a());
        hashMap.put(CasDeviceInfo.class, com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a());
        hashMap.put(NoiseCancellingInfo.class, com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a());
        hashMap.put(TicketInfo.class, com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a());
        hashMap.put(LocalDeviceMapInfo.class, com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a());
        hashMap.put(DeviceSiteInfo.class, com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a());
        return hashMap;
    }

    /**
     * Returns the column info for one model class by passing osSchemaInfo to the matching proxy's
     * static a(OsSchemaInfo). The method declares no checked exceptions, so whatever d(cls)
     * returns for an unmatched class must be an unchecked throwable.
     */
    @Override
    public final ColumnInfo a(Class<? extends RealmModel> cls, OsSchemaInfo osSchemaInfo) {
        // c(cls) runs before any comparison, for matching and non-matching classes alike. A class
        // that c lets through but that is not one of the eight still reaches the final throw.
        c(cls);
        if (cls.equals(GrayConfig.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(PlayToken.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(SiteInfo.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(CasDeviceInfo.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(NoiseCancellingInfo.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(TicketInfo.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(LocalDeviceMapInfo.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a(osSchemaInfo);
        } else if (cls.equals(DeviceSiteInfo.class)) {
            return com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a(osSchemaInfo);
        } else {
            // The equals checks compare Class objects exactly, so a subclass of a model, such as
            // its proxy class, also ends up here.
            throw d(cls);
        }
    }

    /**
     * Maps a model class to a fixed string equal to its simple class name, e.g.
     * CasDeviceInfo.class gives "CasDeviceInfo". These are literals rather than getSimpleName(),
     * so renaming a model class does not change what is returned, and any rename must be mirrored
     * here by hand.
     */
    @Override
    public final String a(Class<? extends RealmModel> cls) {
        c(cls);
        if (cls.equals(GrayConfig.class)) {
            return "GrayConfig";
        } else if (cls.equals(PlayToken.class)) {
            return "PlayToken";
        } else if (cls.equals(SiteInfo.class)) {
            return "SiteInfo";
        } else if (cls.equals(CasDeviceInfo.class)) {
            return "CasDeviceInfo";
        } else if (cls.equals(NoiseCancellingInfo.class)) {
            return "NoiseCancellingInfo";
        } else if (cls.equals(TicketInfo.class)) {
            return "TicketInfo";
        } else if (cls.equals(LocalDeviceMapInfo.class)) {
            return "LocalDeviceMapInfo";
        } else if (cls.equals(DeviceSiteInfo.class)) {
            return "DeviceSiteInfo";
        } else {
            throw d(cls);
        }
    }

    /**
     * Creates an empty proxy instance for cls. The realm, row, column info, flag and string list
     * go only to the context object from BaseRealm.f; the proxy constructors themselves take no
     * arguments.
     */
    @Override
    public final <E extends RealmModel> E a(Class<E> cls, Object obj, Row row, ColumnInfo columnInfo, boolean z, List<String> list) {
        // This cast sits outside the try, so if it fails the finally block is never reached. The
        // cast of obj to BaseRealm on the next line is inside the try, so a ClassCastException
        // there still runs the finally.
        BaseRealm.RealmObjectContext realmObjectContext = (BaseRealm.RealmObjectContext) BaseRealm.f.get();
        try {
            realmObjectContext.a((BaseRealm) obj, row, columnInfo, z, list);
            // The context is filled before cls is checked, so it is set even when cls is later
            // rejected; the finally below covers that path too.
            c(cls);
            if (cls.equals(GrayConfig.class)) {
                // With cls equal to GrayConfig.class, this returns the new GrayConfig proxy typed
                // as E. Every branch repeats the same runtime cast pattern.
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy());
            } else if (cls.equals(PlayToken.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy());
            } else if (cls.equals(SiteInfo.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy());
            } else if (cls.equals(CasDeviceInfo.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy());
            } else if (cls.equals(NoiseCancellingInfo.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy());
            } else if (cls.equals(TicketInfo.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy());
            } else if (cls.equals(LocalDeviceMapInfo.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy());
            } else if (cls.equals(DeviceSiteInfo.class)) {
                return cls.cast(new com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy());
            } else {
                throw d(cls);
            }
        } finally {
            // Runs after every return and after every exception thrown inside the try, including
            // throw d(cls). This pairs the context call at the top of the try with this one on
            // every path past that point.
            realmObjectContext.a();
        }
    }

    /**
     * Returns the shared unmodifiable set itself, not a copy, so every call gets the same object.
     */
    @Override
    public final Set<Class<? extends RealmModel>> b() {
        return MODEL_CLASSES;
    }

    /**
     * Copies or updates e into realm through the matching proxy. Each branch fetches the column
     * info for its model from realm.g.c and casts it to that proxy's own ColumnInfo subclass. It
     * then forwards z, map and set unchanged, so every branch receives the caller's map and flag
     * set as they are.
     */
    @Override
    public final <E extends RealmModel> E a(Realm realm, E e, boolean z, Map<RealmModel, RealmObjectProxy> map, Set<ImportFlag> set) {
        // Managed proxies subclass the model, so look at their superclass
        Class cls = e instanceof RealmObjectProxy ? e.getClass().getSuperclass() : e.getClass();
        // Example: a managed PlayToken proxy fails this test, and its superclass PlayToken.class
        // matches the PlayToken branch below. An unmanaged PlayToken reaches the same branch
        // through getClass().
        if (cls.equals(GrayConfig.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.GrayConfigColumnInfo) realm.g.c(GrayConfig.class), (GrayConfig) e, z, map, set));
        } else if (cls.equals(PlayToken.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.PlayTokenColumnInfo) realm.g.c(PlayToken.class), (PlayToken) e, z, map, set));
        } else if (cls.equals(SiteInfo.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.SiteInfoColumnInfo) realm.g.c(SiteInfo.class), (SiteInfo) e, z, map, set));
        } else if (cls.equals(CasDeviceInfo.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.CasDeviceInfoColumnInfo) realm.g.c(CasDeviceInfo.class), (CasDeviceInfo) e, z, map, set));
        } else if (cls.equals(NoiseCancellingInfo.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.NoiseCancellingInfoColumnInfo) realm.g.c(NoiseCancellingInfo.class), (NoiseCancellingInfo) e, z, map, set));
        } else if (cls.equals(TicketInfo.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.TicketInfoColumnInfo) realm.g.c(TicketInfo.class), (TicketInfo) e, z, map, set));
        } else if (cls.equals(LocalDeviceMapInfo.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.LocalDeviceMapInfoColumnInfo) realm.g.c(LocalDeviceMapInfo.class), (LocalDeviceMapInfo) e, z, map, set));
        } else if (cls.equals(DeviceSiteInfo.class)) {
            return (E) cls.cast(com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a(realm, (com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.DeviceSiteInfoColumnInfo) realm.g.c(DeviceSiteInfo.class), (DeviceSiteInfo) e, z, map, set));
        } else {
            throw d(cls);
        }
    }

    /**
     * Inserts one object. The model class is resolved in the same way as above, and the object is
     * passed with the caller's Long-valued map to the matching proxy. Nothing is returned, and an
     * unknown class ends in throw d.
     */
    @Override
    public final void a(Realm realm, RealmModel realmModel, Map<RealmModel, Long> map) {
        Class superclass = realmModel instanceof RealmObjectProxy ? realmModel.getClass().getSuperclass() : realmModel.getClass();
        if (superclass.equals(GrayConfig.class)) {
            com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a(realm, (GrayConfig) realmModel, map);
        } else if (superclass.equals(PlayToken.class)) {
            com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a(realm, (PlayToken) realmModel, map);
        } else if (superclass.equals(SiteInfo.class)) {
            com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a(realm, (SiteInfo) realmModel, map);
        } else if (superclass.equals(CasDeviceInfo.class)) {
            com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a(realm, (CasDeviceInfo) realmModel, map);
        } else if (superclass.equals(NoiseCancellingInfo.class)) {
            com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a(realm, (NoiseCancellingInfo) realmModel, map);
        } else if (superclass.equals(TicketInfo.class)) {
            com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a(realm, (TicketInfo) realmModel, map);
        } else if (superclass.equals(LocalDeviceMapInfo.class)) {
            com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a(realm, (LocalDeviceMapInfo) realmModel, map);
        } else if (superclass.equals(DeviceSiteInfo.class)) {
            com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a(realm, (DeviceSiteInfo) realmModel, map);
        } else {
            throw d(superclass);
        }
    }

    /**
     * Inserts a whole collection. An empty collection skips the if block and does nothing beyond
     * allocating an empty map. Otherwise the first element goes through the single-object proxy
     * method, and the iterator is then handed to the same proxy's iterator method for the rest.
     */
    @Override
    public final void a(Realm realm, Collection<? extends RealmModel> collection) {
        Iterator it = collection.iterator();
        // This one map, presized to the element count, is given both to the first-element call and
        // to the iterator call within this invocation. It is dropped when the method returns.
        Map hashMap = new HashMap(collection.size());
        if (it.hasNext()) {
            RealmModel realmModel = (RealmModel) it.next();
            Class superclass = realmModel instanceof RealmObjectProxy ? realmModel.getClass().getSuperclass() : realmModel.getClass();
            if (superclass.equals(GrayConfig.class)) {
                com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a(realm, (GrayConfig) realmModel, hashMap);
            } else if (superclass.equals(PlayToken.class)) {
                com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a(realm, (PlayToken) realmModel, hashMap);
            } else if (superclass.equals(SiteInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a(realm, (SiteInfo) realmModel, hashMap);
            } else if (superclass.equals(CasDeviceInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a(realm, (CasDeviceInfo) realmModel, hashMap);
            } else if (superclass.equals(NoiseCancellingInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a(realm, (NoiseCancellingInfo) realmModel, hashMap);
            } else if (superclass.equals(TicketInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a(realm, (TicketInfo) realmModel, hashMap);
            } else if (superclass.equals(LocalDeviceMapInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a(realm, (LocalDeviceMapInfo) realmModel, hashMap);
            } else if (superclass.equals(DeviceSiteInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a(realm, (DeviceSiteInfo) realmModel, hashMap);
            } else {
                throw d(superclass);
            }
            // A one-element collection stops here after the single insert, with no second
            // dispatch.
            if (!it.hasNext()) {
                return;
            }
            // The first element's class decides which proxy handles the remaining ones
            if (superclass.equals(GrayConfig.class)) {
                // The iterator passed here has already yielded the first element, so that element
                // is not handed over a second time.
                com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(PlayToken.class)) {
                com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(SiteInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(CasDeviceInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(NoiseCancellingInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(TicketInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(LocalDeviceMapInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a(realm, it, hashMap);
            } else if (superclass.equals(DeviceSiteInfo.class)) {
                com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a(realm, it, hashMap);
            } else {
                throw d(superclass);
            }
        }
    }

    /**
     * Produces a copy of e through the matching proxy, forwarding i and map unchanged. Unlike the
     * methods above, the class always comes from getSuperclass() with no RealmObjectProxy check,
     * so e is expected to be a proxy instance. For a plain model object, the superclass matches
     * only if it is itself one of the eight; otherwise the call ends in throw d.
     */
    @Override
    public final <E extends RealmModel> E a(E e, int i, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> map) {
        Class superclass = e.getClass().getSuperclass();
        if (superclass.equals(GrayConfig.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_config_GrayConfigRealmProxy.a((GrayConfig) e, i, map));
        } else if (superclass.equals(PlayToken.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_config_PlayTokenRealmProxy.a((PlayToken) e, i, map));
        } else if (superclass.equals(SiteInfo.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_hikconvergence_SiteInfoRealmProxy.a((SiteInfo) e, i, map));
        } else if (superclass.equals(CasDeviceInfo.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_device_CasDeviceInfoRealmProxy.a((CasDeviceInfo) e, i, map));
        } else if (superclass.equals(NoiseCancellingInfo.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_device_NoiseCancellingInfoRealmProxy.a((NoiseCancellingInfo) e, i, map));
        } else if (superclass.equals(TicketInfo.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_camera_TicketInfoRealmProxy.a((TicketInfo) e, i, map));
        } else if (superclass.equals(LocalDeviceMapInfo.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_device_LocalDeviceMapInfoRealmProxy.a((LocalDeviceMapInfo) e, i, map));
        } else if (superclass.equals(DeviceSiteInfo.class)) {
            return (E) superclass.cast(com_hikvision_hikconnect_sdk_pre_model_hikconvergence_DeviceSiteInfoRealmProxy.a((DeviceSiteInfo) e, i, map));
        } else {
            throw d(superclass);
        }
    }

    /**
     * Returns the constant true on every call; no field or argument affects it.
     */
    @Override
    public final boolean c() {
        return true;
    }
}
