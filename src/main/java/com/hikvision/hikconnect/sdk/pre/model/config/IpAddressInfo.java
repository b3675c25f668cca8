/*
 * Caches the IP address found for one domain on one network as a Realm row, stamped with the time
 * it was made. The primary key joins network and domain, so the database holds at most one record
 * per pair. The three-argument constructor fills the fields and builds the key. After the no-arg
 * constructor, or after setNetwork or setDomain, generateKey has to run again, or the stored key
 * no longer matches those fields.
 */
package com.hikvision.hikconnect.sdk.pre.model.config;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * 服务器IP地址属性<br/>
 *
 */
@RealmClass
public class IpAddressInfo implements RealmModel,
        com_hikvision_hikconnect_sdk_pre_model_config_IpAddressInfoRealmProxyInterface {

    /**
     * 网络环境
     */
    String network;

    /**
     * 域名
     */
    String domain;

    /**
     * ip地址
     */
    String ip;

    /**
     * 网络环境和域名，主键
     */
    @PrimaryKey
    String key;

    /**
     * 最后更新时间
     */
    long updateTime;

    public IpAddressInfo(){
        // Managed Realm proxies need their object context injected
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public IpAddressInfo(String network, String domain, String ip) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$network(network);
        realmSet$domain(domain);
        realmSet$ip(ip);
        // Stamps the creation time. setIp does not refresh it, so updateTime keeps the creation
        // moment unless setUpdateTime is called.
        realmSet$updateTime(System.currentTimeMillis());
        generateKey();
    }

    public void generateKey() {
        // Joins the two parts with "|": network "lan" and domain "api" give "lan|api", and a null
        // part becomes the text "null". Neither part is escaped, so ("a|b", "c") and ("a", "b|c")
        // both produce the key "a|b|c".
        realmSet$key(realmGet$network() + "|" + realmGet$domain());
    }

    public String getKey() {
        return realmGet$key();
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public String getNetwork() {
        return realmGet$network();
    }

    public void setNetwork(String network) {
        realmSet$network(network);
    }

    public String getDomain() {
        return realmGet$domain();
    }

    public void setDomain(String domain) {
        realmSet$domain(domain);
    }

    public String getIp() {
        return realmGet$ip();
    }

    public void setIp(String ip) {
        realmSet$ip(ip);
    }

    public long getUpdateTime() {
        return realmGet$updateTime();
    }

    public void setUpdateTime(long updateTime) {
        realmSet$updateTime(updateTime);
    }

    @Override
    public String realmGet$domain() {
        return domain;
    }

    @Override
    public String realmGet$ip() {
        return ip;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$network() {
        return network;
    }

    @Override
    public long realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$domain(String domain) {
        this.domain = domain;
    }

    @Override
    public void realmSet$ip(String ip) {
        this.ip = ip;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$network(String network) {
        this.network = network;
    }

    @Override
    public void realmSet$updateTime(long updateTime) {
        this.updateTime = updateTime;
    }

}
