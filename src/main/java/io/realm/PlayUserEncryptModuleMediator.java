/*
 * Dispatches Realm mediator calls for four model classes, PlayVtduInfo, PlayP2pInfo,
 * PlayP2pInfoGroup and PlayTokenInfo, to their generated RealmProxy counterparts. Every method
 * settles on a model class, given directly or read from an object, then tests it against the four
 * in a fixed order and calls that proxy's static method or no-argument constructor; anything else
 * reaches throw d(clazz). When an object implements RealmObjectProxy, its superclass stands in for
 * its own class. MODEL_CLASSES is the only field, filled once in the static block and read-only
 * afterwards.
 */
package io.realm;

import com.ys.ezplayer.param.model.PlayP2pInfo;
import com.ys.ezplayer.param.model.internal.PlayP2pInfoGroup;
import com.ys.ezplayer.param.model.internal.PlayTokenInfo;
import com.ys.ezplayer.param.model.internal.PlayVtduInfo;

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
class PlayUserEncryptModuleMediator extends RealmProxyMediator {

    /**
     * The four handled classes behind an unmodifiable view; add or remove on it throws
     * UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Initial capacity 4 equals the entry count. The if/else chains below list the same
        // classes by hand, so a new model class has to be added here and in each chain.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(4);
        modelClasses.add(PlayVtduInfo.class);
        modelClasses.add(PlayP2pInfo.class);
        modelClasses.add(PlayP2pInfoGroup.class);
        modelClasses.add(PlayTokenInfo.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        // A new map is built on each call, keyed by the four classes and valued by each proxy's
        // static a() with no arguments, so changes a caller makes to it do not touch
        // MODEL_CLASSES.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(4);
        infoMap.put(PlayVtduInfo.class, com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a());
        infoMap.put(PlayP2pInfo.class, com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a());
        infoMap.put(PlayP2pInfoGroup.class, com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a());
        infoMap.put(PlayTokenInfo.class, com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a());
        return infoMap;
    }

    @Override
    public final ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        c(clazz);
        if (clazz.equals(PlayVtduInfo.class)) {
            return com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(PlayP2pInfo.class)) {
            return com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(PlayP2pInfoGroup.class)) {
            return com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a(schemaInfo);
        } else if (clazz.equals(PlayTokenInfo.class)) {
            return com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a(schemaInfo);
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final String a(Class<? extends RealmModel> clazz) {
        c(clazz);
        if (clazz.equals(PlayVtduInfo.class)) {
            return "PlayVtduInfo";
        } else if (clazz.equals(PlayP2pInfo.class)) {
            return "PlayP2pInfo";
        } else if (clazz.equals(PlayP2pInfoGroup.class)) {
            return "PlayP2pInfoGroup";
        } else if (clazz.equals(PlayTokenInfo.class)) {
            return "PlayTokenInfo";
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final <E extends RealmModel> E a(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.f.get();
        try {
            objectContext.a((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            c(clazz);
            if (clazz.equals(PlayVtduInfo.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy());
            } else if (clazz.equals(PlayP2pInfo.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy());
            } else if (clazz.equals(PlayP2pInfoGroup.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy());
            } else if (clazz.equals(PlayTokenInfo.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy());
            } else {
                throw d(clazz);
            }
        } finally {
            objectContext.a();
        }
    }

    @Override
    public final Set<Class<? extends RealmModel>> b() {
        // Hands out the same unmodifiable instance every time, not a copy.
        return MODEL_CLASSES;
    }

    @Override
    public final <E extends RealmModel> E a(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // obj is either a generated proxy or the model class itself
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(PlayVtduInfo.class)) {
            com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.PlayVtduInfoColumnInfo columnInfo = (com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.PlayVtduInfoColumnInfo) realm.g.c(PlayVtduInfo.class);
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a(realm, columnInfo, (PlayVtduInfo) obj, update, cache, flags));
        } else if (clazz.equals(PlayP2pInfo.class)) {
            com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.PlayP2pInfoColumnInfo columnInfo = (com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.PlayP2pInfoColumnInfo) realm.g.c(PlayP2pInfo.class);
            // Here, unlike the other three branches, update is left out of the proxy call, so the
            // caller's update value is not forwarded for PlayP2pInfo.
            return clazz.cast(com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a(realm, columnInfo, (PlayP2pInfo) obj, cache, flags));
        } else if (clazz.equals(PlayP2pInfoGroup.class)) {
            com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.PlayP2pInfoGroupColumnInfo columnInfo = (com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.PlayP2pInfoGroupColumnInfo) realm.g.c(PlayP2pInfoGroup.class);
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a(realm, columnInfo, (PlayP2pInfoGroup) obj, update, cache, flags));
        } else if (clazz.equals(PlayTokenInfo.class)) {
            com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.PlayTokenInfoColumnInfo columnInfo = (com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.PlayTokenInfoColumnInfo) realm.g.c(PlayTokenInfo.class);
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a(realm, columnInfo, (PlayTokenInfo) obj, update, cache, flags));
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final void a(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(PlayVtduInfo.class)) {
            com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a(realm, (PlayVtduInfo) object, cache);
        } else if (clazz.equals(PlayP2pInfo.class)) {
            com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a(realm, (PlayP2pInfo) object, cache);
        } else if (clazz.equals(PlayP2pInfoGroup.class)) {
            com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a(realm, (PlayP2pInfoGroup) object, cache);
        } else if (clazz.equals(PlayTokenInfo.class)) {
            com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a(realm, (PlayTokenInfo) object, cache);
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final void a(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        // Both proxy calls share this one map, sized to the collection, e.g. 25 objects give an
        // initial capacity of 25.
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  We access the first object to find the Class of the RealmModels
            object = iterator.next();
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(PlayVtduInfo.class)) {
                com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a(realm, (PlayVtduInfo) object, cache);
            } else if (clazz.equals(PlayP2pInfo.class)) {
                com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a(realm, (PlayP2pInfo) object, cache);
            } else if (clazz.equals(PlayP2pInfoGroup.class)) {
                com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a(realm, (PlayP2pInfoGroup) object, cache);
            } else if (clazz.equals(PlayTokenInfo.class)) {
                com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a(realm, (PlayTokenInfo) object, cache);
            } else {
                throw d(clazz);
            }
            // A one-element collection returns here; for longer ones the iterator has already
            // moved past the first element, so the proxy's iterator form receives only elements
            // two onward.
            if (!iterator.hasNext()) {
                return;
            }
            if (clazz.equals(PlayVtduInfo.class)) {
                com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a(realm, iterator, cache);
            } else if (clazz.equals(PlayP2pInfo.class)) {
                com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a(realm, iterator, cache);
            } else if (clazz.equals(PlayP2pInfoGroup.class)) {
                com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a(realm, iterator, cache);
            } else if (clazz.equals(PlayTokenInfo.class)) {
                com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a(realm, iterator, cache);
            } else {
                throw d(clazz);
            }
        }
    }

    @Override
    public final <E extends RealmModel> E a(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(PlayVtduInfo.class)) {
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayVtduInfoRealmProxy.a((PlayVtduInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(PlayP2pInfo.class)) {
            // Only the PlayP2pInfo proxy is given an extra leading 0 ahead of maxDepth; the other
            // three receive maxDepth and cache alone.
            return clazz.cast(com_ys_ezplayer_param_model_PlayP2pInfoRealmProxy.a((PlayP2pInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PlayP2pInfoGroup.class)) {
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayP2pInfoGroupRealmProxy.a((PlayP2pInfoGroup) realmObject, maxDepth, cache));
        } else if (clazz.equals(PlayTokenInfo.class)) {
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayTokenInfoRealmProxy.a((PlayTokenInfo) realmObject, maxDepth, cache));
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final boolean c() {
        return true;
    }
}
