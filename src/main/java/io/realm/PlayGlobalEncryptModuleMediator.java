/*
 * Routes Realm mediator calls for three model classes, PlayNatType, PlayP2pConfigInfo and
 * PlayP2pSecret, to their generated RealmProxy classes. Each method settles on a model class,
 * either passed in or taken from an object, and walks a fixed if/else chain to the matching
 * proxy's static method or constructor, with any other class ending at throw d(clazz). Objects
 * that implement RealmObjectProxy are mapped back to their model class through getSuperclass. The
 * only field, MODEL_CLASSES, is built once in the static initializer and never changed afterwards.
 */
package io.realm;

import com.ys.ezplayer.param.model.PlayP2pConfigInfo;
import com.ys.ezplayer.param.model.PlayP2pSecret;
import com.ys.ezplayer.param.model.internal.PlayNatType;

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
class PlayGlobalEncryptModuleMediator extends RealmProxyMediator {

    /**
     * The classes handled here, wrapped with Collections.unmodifiableSet, so any add or remove
     * through this view throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Capacity 3 matches the three entries; the if/else chains below repeat these classes by
        // hand, so a new model class has to be added here and in each chain.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(3);
        modelClasses.add(PlayNatType.class);
        modelClasses.add(PlayP2pConfigInfo.class);
        modelClasses.add(PlayP2pSecret.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(3);
        infoMap.put(PlayNatType.class, com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a());
        infoMap.put(PlayP2pConfigInfo.class, com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a());
        infoMap.put(PlayP2pSecret.class, com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a());
        return infoMap;
    }

    @Override
    public final ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        c(clazz);
        if (clazz.equals(PlayNatType.class)) {
            return com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a(schemaInfo);
        } else if (clazz.equals(PlayP2pConfigInfo.class)) {
            return com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(PlayP2pSecret.class)) {
            return com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a(schemaInfo);
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final String a(Class<? extends RealmModel> clazz) {
        c(clazz);
        if (clazz.equals(PlayNatType.class)) {
            return "PlayNatType";
        } else if (clazz.equals(PlayP2pConfigInfo.class)) {
            return "PlayP2pConfigInfo";
        } else if (clazz.equals(PlayP2pSecret.class)) {
            return "PlayP2pSecret";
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
            if (clazz.equals(PlayNatType.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy());
            } else if (clazz.equals(PlayP2pConfigInfo.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy());
            } else if (clazz.equals(PlayP2pSecret.class)) {
                return clazz.cast(new com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy());
            } else {
                throw d(clazz);
            }
        } finally {
            objectContext.a();
        }
    }

    @Override
    public final Set<Class<? extends RealmModel>> b() {
        // Returns the shared unmodifiable set itself, so every caller gets the same instance
        // rather than a copy.
        return MODEL_CLASSES;
    }

    /**
     * Looks up the typed ColumnInfo for the model class through realm.g.c and hands realm, that
     * info, the object, cache and flags to the matching proxy's static a.
     */
    @Override
    public final <E extends RealmModel> E a(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // obj is either a generated proxy or the model class itself
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(PlayNatType.class)) {
            com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.PlayNatTypeColumnInfo columnInfo = (com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.PlayNatTypeColumnInfo) realm.g.c(PlayNatType.class);
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a(realm, columnInfo, (PlayNatType) obj, update, cache, flags));
        } else if (clazz.equals(PlayP2pConfigInfo.class)) {
            com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.PlayP2pConfigInfoColumnInfo columnInfo = (com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.PlayP2pConfigInfoColumnInfo) realm.g.c(PlayP2pConfigInfo.class);
            return clazz.cast(com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a(realm, columnInfo, (PlayP2pConfigInfo) obj, update, cache, flags));
        } else if (clazz.equals(PlayP2pSecret.class)) {
            com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.PlayP2pSecretColumnInfo columnInfo = (com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.PlayP2pSecretColumnInfo) realm.g.c(PlayP2pSecret.class);
            // This branch calls the proxy without the update argument, so for PlayP2pSecret the
            // caller's update value is not forwarded.
            return clazz.cast(com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a(realm, columnInfo, (PlayP2pSecret) obj, cache, flags));
        } else {
            throw d(clazz);
        }
    }

    /**
     * Dispatches a single object with the caller's object-to-Long cache map; the class is resolved
     * the same way as in the previous method and nothing is returned.
     */
    @Override
    public final void a(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(PlayNatType.class)) {
            com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a(realm, (PlayNatType) object, cache);
        } else if (clazz.equals(PlayP2pConfigInfo.class)) {
            com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a(realm, (PlayP2pConfigInfo) object, cache);
        } else if (clazz.equals(PlayP2pSecret.class)) {
            com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a(realm, (PlayP2pSecret) object, cache);
        } else {
            throw d(clazz);
        }
    }

    /**
     * An empty collection does nothing; otherwise only the first element's class picks the proxy,
     * and all later elements go to that same proxy without a per-element class check here.
     */
    @Override
    public final void a(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        // Both proxy calls share this map, sized to the collection, e.g. 10 objects give new
        // HashMap<>(10).
        Map<RealmModel, Long> cache = new HashMap<>(objects.size());
        if (iterator.hasNext()) {
            //  We access the first object to find the Class of the RealmModels
            object = iterator.next();
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(PlayNatType.class)) {
                com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a(realm, (PlayNatType) object, cache);
            } else if (clazz.equals(PlayP2pConfigInfo.class)) {
                com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a(realm, (PlayP2pConfigInfo) object, cache);
            } else if (clazz.equals(PlayP2pSecret.class)) {
                com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a(realm, (PlayP2pSecret) object, cache);
            } else {
                throw d(clazz);
            }
            // With one element the method ends here; otherwise the iterator, already past the
            // first element, goes to the proxy, so the first object is not handed over twice.
            if (!iterator.hasNext()) {
                return;
            }
            if (clazz.equals(PlayNatType.class)) {
                com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a(realm, iterator, cache);
            } else if (clazz.equals(PlayP2pConfigInfo.class)) {
                com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a(realm, iterator, cache);
            } else if (clazz.equals(PlayP2pSecret.class)) {
                com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a(realm, iterator, cache);
            } else {
                throw d(clazz);
            }
        }
    }

    /**
     * Here getSuperclass is taken without the RealmObjectProxy test used above, so a plain model
     * object is compared by its parent class and, unless that matches one of the three, reaches
     * throw d(clazz).
     */
    @Override
    public final <E extends RealmModel> E a(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(PlayNatType.class)) {
            return clazz.cast(com_ys_ezplayer_param_model_internal_PlayNatTypeRealmProxy.a((PlayNatType) realmObject, maxDepth, cache));
        } else if (clazz.equals(PlayP2pConfigInfo.class)) {
            return clazz.cast(com_ys_ezplayer_param_model_PlayP2pConfigInfoRealmProxy.a((PlayP2pConfigInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(PlayP2pSecret.class)) {
            // The PlayP2pSecret proxy takes an extra leading 0 before maxDepth, which the other
            // two branches do not pass.
            return clazz.cast(com_ys_ezplayer_param_model_PlayP2pSecretRealmProxy.a((PlayP2pSecret) realmObject, 0, maxDepth, cache));
        } else {
            throw d(clazz);
        }
    }

    @Override
    public final boolean c() {
        return true;
    }
}
