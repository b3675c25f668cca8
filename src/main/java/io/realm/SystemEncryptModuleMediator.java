/*
 * Maps Realm's per-model mediator calls for four model classes, ServerInfo, P2PConfigInfo,
 * P2PSecret and UserInfo, onto their generated proxy classes. Most methods take a Class or an
 * object and settle on one model class. They test it against the four in a fixed order and forward
 * to the matching proxy's static method. A class that matches none ends in throwing the value
 * returned by d. Proxy objects are mapped back to their model class through getSuperclass, which
 * works because each proxy extends its model type, as the clazz.cast calls require. The
 * unmodifiable MODEL_CLASSES set is the only state kept between calls; schema maps and column info
 * are produced fresh on each call.
 */
package io.realm;

import com.hikvision.hikconnect.sdk.pre.model.config.P2PConfigInfo;
import com.hikvision.hikconnect.sdk.pre.model.config.P2PSecret;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;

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

/**
 * Registered as a Realm module. Its class list must stay in step with every dispatch chain below:
 * a model added to MODEL_CLASSES but not to the schema map and each if-else chain reaches the
 * throw in those methods.
 */
@RealmModule
class SystemEncryptModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the four handled model classes, wrapped unmodifiable, so any attempt by a
     * caller of b() to change it throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 4 matches the four classes added below.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(4);
        modelClasses.add(ServerInfo.class);
        modelClasses.add(P2PConfigInfo.class);
        modelClasses.add(P2PSecret.class);
        modelClasses.add(UserInfo.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call with one entry per model class. Each entry holds the object
     * schema returned by that class's proxy from its static no-argument a(), and the keys match
     * MODEL_CLASSES.
     */
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(4);
        infoMap.put(ServerInfo.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a());
        infoMap.put(P2PConfigInfo.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a());
        infoMap.put(P2PSecret.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a());
        infoMap.put(UserInfo.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a());
        return infoMap;
    }

    /**
     * Returns column info for one model class by handing the given schema info to that class's
     * proxy. c(clazz) runs before any comparison, and a class outside the four reaches the throw.
     */
    @Override
    public final ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        c(clazz);

        if (clazz.equals(ServerInfo.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(P2PConfigInfo.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(P2PSecret.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a(schemaInfo);
        } else if (clazz.equals(UserInfo.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a(schemaInfo);
        }
        throw d(clazz);
    }

    /**
     * Returns a literal name per model class, equal in each case to the class's simple name; for
     * example, P2PConfigInfo.class yields "P2PConfigInfo". Because the strings are literals,
     * renaming a class does not change them.
     */
    @Override
    public final String a(Class<? extends RealmModel> clazz) {
        c(clazz);

        if (clazz.equals(ServerInfo.class)) {
            return "ServerInfo";
        } else if (clazz.equals(P2PConfigInfo.class)) {
            return "P2PConfigInfo";
        } else if (clazz.equals(P2PSecret.class)) {
            return "P2PSecret";
        } else if (clazz.equals(UserInfo.class)) {
            return "UserInfo";
        }
        throw d(clazz);
    }

    /**
     * Creates a proxy instance for a row. The object context taken from BaseRealm.f is loaded
     * first with the realm, row, column info, default-value flag and excluded fields, and only
     * then is the matching proxy constructed with no arguments.
     */
    @Override
    public final <E extends RealmModel> E a(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.f.get();
        try {
            objectContext.a((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            c(clazz);

            if (clazz.equals(ServerInfo.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy());
            } else if (clazz.equals(P2PConfigInfo.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy());
            } else if (clazz.equals(P2PSecret.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy());
            } else if (clazz.equals(UserInfo.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy());
            }
            throw d(clazz);
        } finally {
            objectContext.a();
        }
    }

    /**
     * Returns the shared set itself, so every caller receives the same unmodifiable instance.
     */
    @Override
    public final Set<Class<? extends RealmModel>> b() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm through its proxy, passing the column info looked up with
     * realm.g.c for that class. Only the ServerInfo and P2PConfigInfo calls receive the update
     * flag, so update does not reach the P2PSecret or UserInfo calls.
     */
    @Override
    public final <E extends RealmModel> E a(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Example: a managed ServerInfo arrives as its generated proxy, whose superclass is
        // ServerInfo.class, so this first branch is taken. An unmanaged ServerInfo gives the same
        // class directly.
        if (clazz.equals(ServerInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.ServerInfoColumnInfo) realm.g.c(ServerInfo.class), (ServerInfo) obj, update, cache, flags));
        } else if (clazz.equals(P2PConfigInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.P2PConfigInfoColumnInfo) realm.g.c(P2PConfigInfo.class), (P2PConfigInfo) obj, update, cache, flags));
        } else if (clazz.equals(P2PSecret.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.P2PSecretColumnInfo) realm.g.c(P2PSecret.class), (P2PSecret) obj, cache, flags));
        } else if (clazz.equals(UserInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.UserInfoColumnInfo) realm.g.c(UserInfo.class), (UserInfo) obj, cache, flags));
        }
        throw d(clazz);
    }

    /**
     * Inserts one object, routing by its model class. The caller's object-to-Long cache map goes
     * straight to the proxy's insert method.
     */
    @Override
    public final void a(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(ServerInfo.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a(realm, (ServerInfo) object, cache);
        } else if (clazz.equals(P2PConfigInfo.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a(realm, (P2PConfigInfo) object, cache);
        } else if (clazz.equals(P2PSecret.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a(realm, (P2PSecret) object, cache);
        } else if (clazz.equals(UserInfo.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a(realm, (UserInfo) object, cache);
        } else {
            throw d(clazz);
        }
    }

    /**
     * Inserts a collection whose type is decided by its first element alone. That element is
     * inserted on its own, then the same iterator, already past it, goes to the matching proxy's
     * iterator method. Example: three ServerInfo objects give one single insert followed by one
     * iterator call covering the other two. One element gives only the single insert, and an empty
     * collection inserts nothing.
     */
    @Override
    public final void a(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // A single cache sized to the collection is shared by the single-object call and the
        // iterator call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(ServerInfo.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a(realm, (ServerInfo) object, cache);
            } else if (clazz.equals(P2PConfigInfo.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a(realm, (P2PConfigInfo) object, cache);
            } else if (clazz.equals(P2PSecret.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a(realm, (P2PSecret) object, cache);
            } else if (clazz.equals(UserInfo.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a(realm, (UserInfo) object, cache);
            } else {
                throw d(clazz);
            }
            // Later elements are not type-checked here; all of them go to the proxy chosen for the
            // first element.
            if (iterator.hasNext()) {
                if (clazz.equals(ServerInfo.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a(realm, iterator, cache);
                } else if (clazz.equals(P2PConfigInfo.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a(realm, iterator, cache);
                } else if (clazz.equals(P2PSecret.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a(realm, iterator, cache);
                } else if (clazz.equals(UserInfo.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a(realm, iterator, cache);
                } else {
                    throw d(clazz);
                }
                return;
            }
        }
    }

    /**
     * Makes a detached copy to maxDepth. Unlike the methods above there is no instanceof check, so
     * the class is always the passed object's superclass, which for a generated proxy is its model
     * class.
     */
    @Override
    public final <E extends RealmModel> E a(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {

        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(ServerInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_ServerInfoRealmProxy.a((ServerInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(P2PConfigInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PConfigInfoRealmProxy.a((P2PConfigInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(P2PSecret.class)) {
            // The P2PSecret proxy takes an extra int argument, passed as 0, ahead of maxDepth; the
            // other three take maxDepth directly.
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_P2PSecretRealmProxy.a((P2PSecret) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_user_UserInfoRealmProxy.a((UserInfo) realmObject, maxDepth, cache));
        }
        throw d(clazz);
    }

    /**
     * Hard-coded to true; nothing in this class varies it.
     */
    @Override
    public final boolean c() {
        return true;
    }
}
