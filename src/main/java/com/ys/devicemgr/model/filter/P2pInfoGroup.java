/*
 * Realm-stored, parcelable grouping of the P2pInfo entries for one device, keyed by deviceSerial
 * as the Realm primary key. Fields are accessed through realmGet$/realmSet$ pairs that a Realm
 * proxy overrides for managed objects. When the group is parceled, its list goes through
 * P2pInfo.RealmListParcelConverter. save passes the group to P2pInfoRepository.
 */
package com.ys.devicemgr.model.filter;

import com.ys.devicemgr.data.datasource.P2pInfoRepository;
import com.ys.devicemgr.model.DataModel;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelPropertyConverter;

@RealmClass
@Parcel
public class P2pInfoGroup implements DataModel, RealmModel,
        com_ys_devicemgr_model_filter_P2pInfoGroupRealmProxyInterface {
    @PrimaryKey
    String deviceSerial;
    /**
     * This annotation sends the list field through the named converter when parceling, instead of
     * the default handling.
     */
    @ParcelPropertyConverter(value = P2pInfo.RealmListParcelConverter.class)
    RealmList<P2pInfo> p2pInfos;

    public P2pInfoGroup() {
        // Realm proxies set up their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies the given entries into a new RealmList, so later changes to the caller's list do not
     * reach this group. A null argument leaves p2pInfos null rather than empty, while an empty
     * list gives an empty RealmList.
     */
    public P2pInfoGroup(String deviceSerial, List<P2pInfo> p2pInfos) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$deviceSerial(deviceSerial);
        if (p2pInfos != null) {
            realmSet$p2pInfos(new RealmList<>());
            realmGet$p2pInfos().addAll(p2pInfos);
        }
    }

    public String getDeviceSerial() {
        return realmGet$deviceSerial();
    }

    public void setDeviceSerial(String deviceSerial) {
        realmSet$deviceSerial(deviceSerial);
    }

    public RealmList<P2pInfo> getP2pInfos() {
        return realmGet$p2pInfos();
    }

    public void setP2pInfos(RealmList<P2pInfo> p2pInfos) {
        realmSet$p2pInfos(p2pInfos);
    }

    @Override
    public void save() {
        // Delegates to P2pInfoRepository.saveP2pInfo with this group and calls local() on the
        // result; nothing is stored in this method itself.
        P2pInfoRepository.saveP2pInfo(this).local();
    }

    @Override
    public String realmGet$deviceSerial() {
        return deviceSerial;
    }

    @Override
    public RealmList<P2pInfo> realmGet$p2pInfos() {
        return p2pInfos;
    }

    @Override
    public void realmSet$deviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    @Override
    public void realmSet$p2pInfos(RealmList<P2pInfo> p2pInfos) {
        this.p2pInfos = p2pInfos;
    }
}
