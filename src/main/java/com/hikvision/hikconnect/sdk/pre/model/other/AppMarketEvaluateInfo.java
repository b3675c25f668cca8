/*
 * Holds one Realm-stored record per version string, with whether a page was viewed, whether the
 * user was prompted, and an evaluation time. The public getters and setters go only through the
 * realmGet$ and realmSet$ methods, which read and write the plain fields here. Realm's generated
 * proxy overrides those methods to reach the database when the object is managed.
 */
package com.hikvision.hikconnect.sdk.pre.model.other;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class AppMarketEvaluateInfo implements RealmModel, com_hikvision_hikconnect_sdk_pre_model_other_AppMarketEvaluateInfoRealmProxyInterface {

    /**
     * Primary key, so Realm keeps at most one record per version value.
     */
    @PrimaryKey
    String version;
    boolean pageViewed;
    long evaluateTime;
    boolean prompted;

    public AppMarketEvaluateInfo() {
        // Only a Realm proxy subclass passes this check, and it is given its Realm object context
        // here in the constructor.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getVersion() {
        return realmGet$version();
    }

    public void setVersion(String version) {
        realmSet$version(version);
    }

    public boolean isPageViewed() {
        return realmGet$pageViewed();
    }

    public void setPageViewed(boolean pageViewed) {
        realmSet$pageViewed(pageViewed);
    }

    public long getEvaluateTime() {
        return realmGet$evaluateTime();
    }

    public void setEvaluateTime(long evaluateTime) {
        realmSet$evaluateTime(evaluateTime);
    }

    public boolean isPrompted() {
        return realmGet$prompted();
    }

    public void setPrompted(boolean prompted) {
        realmSet$prompted(prompted);
    }

    /**
     * These bodies only touch the Java fields, which is what an unmanaged instance relies on.
     */
    @Override
    public long realmGet$evaluateTime() {
        return evaluateTime;
    }

    @Override
    public boolean realmGet$pageViewed() {
        return pageViewed;
    }

    @Override
    public boolean realmGet$prompted() {
        return prompted;
    }

    @Override
    public String realmGet$version() {
        return version;
    }

    @Override
    public void realmSet$evaluateTime(long value) {
        this.evaluateTime = value;
    }

    @Override
    public void realmSet$pageViewed(boolean value) {
        this.pageViewed = value;
    }

    @Override
    public void realmSet$prompted(boolean value) {
        this.prompted = value;
    }

    @Override
    public void realmSet$version(String value) {
        this.version = value;
    }
}
