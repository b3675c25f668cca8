/*
 * Forwards Realm's per-model mediator calls for AreaDomain, MulLanInfo, AppMarketEvaluateInfo and
 * IpAddressInfo to each class's generated proxy. Routing methods find a model class from a Class
 * argument or from an object, resolving proxies to their model class via getSuperclass. They
 * compare it against the four classes in a fixed order and call the matching proxy's static
 * method; no match ends in throwing what d returns. The unmodifiable MODEL_CLASSES set persists
 * across calls, while schema maps and column info are rebuilt on each request. Unlike a mediator
 * whose proxies take differing arguments, all four proxies here share the same call shapes.
 */
package io.realm;

import com.hikvision.hikconnect.sdk.pre.model.config.AreaDomain;
import com.hikvision.hikconnect.sdk.pre.model.config.IpAddressInfo;
import com.hikvision.hikconnect.sdk.pre.model.file.MulLanInfo;
import com.hikvision.hikconnect.sdk.pre.model.other.AppMarketEvaluateInfo;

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
 * Marked as a Realm module. Every class in MODEL_CLASSES needs a branch in each if-else chain and
 * an entry in the schema map, or calls for it end at the throw.
 */
@RealmModule
class SystemModuleMediator extends RealmProxyMediator {

    /**
     * The four model classes handled here, exposed read-only through b(); any change attempt
     * throws UnsupportedOperationException.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Sized for exactly the four classes added next.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(4);
        modelClasses.add(AreaDomain.class);
        modelClasses.add(MulLanInfo.class);
        modelClasses.add(AppMarketEvaluateInfo.class);
        modelClasses.add(IpAddressInfo.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Returns a freshly built map on every call, pairing each model class with the object schema
     * its proxy's static a() produces; its keys are the same four classes as MODEL_CLASSES.
     */
    @Override
    public final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> a() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(4);
        infoMap.put(AreaDomain.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a());
        infoMap.put(MulLanInfo.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a());
        infoMap.put(AppMarketEvaluateInfo.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a());
        infoMap.put(IpAddressInfo.class, io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a());
        return infoMap;
    }

    /**
     * Delegates column-info creation to the proxy of the given class using the supplied schema
     * info. c(clazz) is called first, and an unlisted class falls through to the throw.
     */
    @Override
    public final ColumnInfo a(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        c(clazz);

        if (clazz.equals(AreaDomain.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a(schemaInfo);
        } else if (clazz.equals(MulLanInfo.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a(schemaInfo);
        } else if (clazz.equals(IpAddressInfo.class)) {
            return io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a(schemaInfo);
        }
        throw d(clazz);
    }

    /**
     * Gives back a literal string per class, matching its simple name; for example,
     * IpAddressInfo.class returns "IpAddressInfo". Renaming a class leaves these strings as they
     * are.
     */
    @Override
    public final String a(Class<? extends RealmModel> clazz) {
        c(clazz);

        if (clazz.equals(AreaDomain.class)) {
            return "AreaDomain";
        } else if (clazz.equals(MulLanInfo.class)) {
            return "MulLanInfo";
        } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
            return "AppMarketEvaluateInfo";
        } else if (clazz.equals(IpAddressInfo.class)) {
            return "IpAddressInfo";
        }
        throw d(clazz);
    }

    /**
     * Builds a new proxy for a row in two steps. It fills the context from BaseRealm.f with the
     * realm, row, column info, default-value flag and excluded fields, and only afterwards checks
     * the class and constructs the proxy with no arguments.
     */
    @Override
    public final <E extends RealmModel> E a(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = (BaseRealm.RealmObjectContext) BaseRealm.f.get();
        try {
            objectContext.a((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // Runs after the context is filled, so a class rejected here still leads to the
            // finally call below.
            c(clazz);

            if (clazz.equals(AreaDomain.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy());
            } else if (clazz.equals(MulLanInfo.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy());
            } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy());
            } else if (clazz.equals(IpAddressInfo.class)) {
                return clazz.cast(new io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy());
            }
            throw d(clazz);
        } finally {
            objectContext.a();
        }
    }

    /**
     * Hands out the one shared unmodifiable set rather than a copy.
     */
    @Override
    public final Set<Class<? extends RealmModel>> b() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm through the matching proxy, with column info from realm.g.c for
     * that class. Here every branch passes the update flag along with cache and flags.
     */
    @Override
    public final <E extends RealmModel> E a(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(AreaDomain.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.AreaDomainColumnInfo) realm.g.c(AreaDomain.class), (AreaDomain) obj, update, cache, flags));
        } else if (clazz.equals(MulLanInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.MulLanInfoColumnInfo) realm.g.c(MulLanInfo.class), (MulLanInfo) obj, update, cache, flags));
        } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.AppMarketEvaluateInfoColumnInfo) realm.g.c(AppMarketEvaluateInfo.class), (AppMarketEvaluateInfo) obj, update, cache, flags));
        } else if (clazz.equals(IpAddressInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a(realm, (io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.IpAddressInfoColumnInfo) realm.g.c(IpAddressInfo.class), (IpAddressInfo) obj, update, cache, flags));
        }
        throw d(clazz);
    }

    /**
     * Inserts a single object through its model's proxy. The caller's map from model objects to
     * Long values is passed on as is.
     */
    @Override
    public final void a(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(AreaDomain.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a(realm, (AreaDomain) object, cache);
        } else if (clazz.equals(MulLanInfo.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a(realm, (MulLanInfo) object, cache);
        } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a(realm, (AppMarketEvaluateInfo) object, cache);
        } else if (clazz.equals(IpAddressInfo.class)) {
            io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a(realm, (IpAddressInfo) object, cache);
        } else {
            throw d(clazz);
        }
    }

    /**
     * Inserts a collection, taking the routing class from its first element only. That element is
     * inserted by itself, and the iterator, now positioned on the second element, is passed to the
     * same proxy's iterator-based insert for the rest. Example: four MulLanInfo items mean one
     * single insert plus one iterator call covering three. A single item stops after the first
     * insert, and an empty collection does nothing.
     */
    @Override
    public final void a(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One map, sized to the collection, serves both the first insert and the iterator insert,
        // so both see the same entries.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(AreaDomain.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a(realm, (AreaDomain) object, cache);
            } else if (clazz.equals(MulLanInfo.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a(realm, (MulLanInfo) object, cache);
            } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a(realm, (AppMarketEvaluateInfo) object, cache);
            } else if (clazz.equals(IpAddressInfo.class)) {
                io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a(realm, (IpAddressInfo) object, cache);
            } else {
                throw d(clazz);
            }
            // Reached only with at least two elements. The remaining ones are not checked
            // individually and all go to the first element's proxy.
            if (iterator.hasNext()) {
                if (clazz.equals(AreaDomain.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a(realm, iterator, cache);
                } else if (clazz.equals(MulLanInfo.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a(realm, iterator, cache);
                } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a(realm, iterator, cache);
                } else if (clazz.equals(IpAddressInfo.class)) {
                    io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a(realm, iterator, cache);
                } else {
                    throw d(clazz);
                }
                return;
            }
        }
    }

    /**
     * Produces a detached copy limited to maxDepth. All four proxies take the same arguments, so
     * each branch differs only in the class and proxy used.
     */
    @Override
    public final <E extends RealmModel> E a(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {

        // No instanceof test here: the class is always the passed object's superclass, which is
        // the model class when a generated proxy is passed.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(AreaDomain.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_AreaDomainRealmProxy.a((AreaDomain) realmObject, maxDepth, cache));
        } else if (clazz.equals(MulLanInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_file_MulLanInfoRealmProxy.a((MulLanInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(AppMarketEvaluateInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxy.a((AppMarketEvaluateInfo) realmObject, maxDepth, cache));
        } else if (clazz.equals(IpAddressInfo.class)) {
            return clazz.cast(io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxy.a((IpAddressInfo) realmObject, maxDepth, cache));
        }
        throw d(clazz);
    }

    /**
     * Returns true unconditionally; no state in this class affects it.
     */
    @Override
    public final boolean c() {
        return true;
    }
}
