package com.hikvision.hikconnect.sdk.data.hikconvergence;

import com.hikvision.hikconnect.sdk.util.JsonUtils;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.TenantSiteConsumeRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteRejectAuthorizeInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasSiteAuthorizeInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSPermissionAuthorizeInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcInfoRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.PermissionAuthorizeInfo;
import android.os.Build;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.DeviceSiteListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ArcCapabilityResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSAccountInfoRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCameraAbilityRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSCountryAbilityResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasDeviceInfoResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CamerasAbilityResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PeoplecountingGroupListResp;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.data.PageList;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.LinkageRecordListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaaSMessageListRequest;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.LinkageRecordInfoResult;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaaSMessageListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.ComponyListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasOperationRequest;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.ThermometryMessageListReq;
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageListResp;
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageResp;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.CompanyInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SiteInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Dao;
import com.ys.ezdatasource.db.Query;
import com.ys.yslog.Utils;

import java.util.List;

/**
 * Requests of the converged cloud (sites and their devices). The site of each device is kept
 * locally, one DeviceSiteInfo per device serial.
 */
public class HikConvergenceRepository extends BaseRepository {
    private static volatile HikConvergenceRepository instance;

    private HikConvergenceRepository() {
    }

    static HikConvergenceRepository getInstance() {
        if (instance == null) {
            synchronized (HikConvergenceRepository.class) {
                if (instance == null) {
                    instance = new HikConvergenceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the device is trusted by its site (its stored trust status is 1); false when no site
     * is stored for it.
     */
    public static DataRequest<Boolean, Exception> isDeviceTrusted(final String deviceSerial) {
        return new BaseDataRequest<Boolean, Exception>() {
            @Override
            public Boolean rawLocal(Object preResult) {
                DeviceSiteInfo info = loadDeviceSiteInfo(deviceSerial);
                return info != null && info.getTrustStatus() == 1;
            }
        };
    }

    /**
     * The id of the site the device belongs to; null when none is stored for it.
     */
    public static DataRequest<String, Exception> getSiteIdByDeviceSerial(final String deviceSerial) {
        return new BaseDataRequest<String, Exception>() {
            @Override
            public String rawLocal(Object preResult) {
                DeviceSiteInfo info = loadDeviceSiteInfo(deviceSerial);
                return info == null ? null : info.getSiteId();
            }
        };
    }

    /**
     * The first site of the account (a page of one, from the server; nothing is kept locally):
     * enough to tell whether the account has any site.
     */
    public static DataRequest<PageList<SiteInfo>, YSNetSDKException> getSiteList() {
        return new BaseDataRequest<PageList<SiteInfo>, YSNetSDKException>() {
            @Override
            public PageList<SiteInfo> rawRemote(Object preResult) throws YSNetSDKException {
                return new HikConvergenceRemoteDataSource(getInstance()).loadSitePage(0, 1);
            }
        };
    }

    /**
     * The SaaS operation info of one operation type, asked of the server with this client's OS,
     * app version, channel and area; nothing is kept locally.
     */
    public static DataRequest<SaasOperationResp, YSNetSDKException> getSaasOperation(final int operationType) {
        return new BaseDataRequest<SaasOperationResp, YSNetSDKException>() {
            @Override
            public SaasOperationResp rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                SaasOperationRequest request = new SaasOperationRequest("0", 340, Build.VERSION.RELEASE,
                        Utils.getVersionName(LocalInfo.getInstance().context), AppChannelManager.getChannel(),
                        AreaDomainManager.getAreaId(), operationType);
                return source.hikConvergenceApi.getSaasOperationInfo(request).execute();
            }
        };
    }

    /**
     * The companies this account trusts, asked of the server; nothing is kept locally.
     */
    public static DataRequest<List<CompanyInfo>, YSNetSDKException> getTrustCompanyList() {
        return new BaseDataRequest<List<CompanyInfo>, YSNetSDKException>() {
            @Override
            public List<CompanyInfo> rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                ComponyListResp resp = source.hikConvergenceApi.getTrustCompanyInfo().execute();
                return resp.installList;
            }
        };
    }

    /**
     * Removes the stored sites of these devices (for example when the devices were deleted); it
     * works on the local store only.
     */
    public static DataRequest<Null, Exception> deleteDeviceSiteInfo(final String[] deviceSerials) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                HikConvergenceLocalDataSource local = new HikConvergenceLocalDataSource(getInstance());
                local.executeTransaction(session -> {
                    Dao<DeviceSiteInfo> dao = session.dao(DeviceSiteInfo.class);
                    dao.delete(dao.select(new Query().in("deviceSerial", deviceSerials)));
                    return null;
                });
                return Null.INSTANCE;
            }
        };
    }

    /**
     * Stores the site of each device, replacing what was stored for the same device serial; it
     * works on the local store only.
     */
    public static DataRequest<Null, Exception> saveDeviceSiteInfo(final List<DeviceSiteInfo> infoList) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawLocal(Object preResult) {
                HikConvergenceLocalDataSource local = new HikConvergenceLocalDataSource(getInstance());
                local.executeTransaction(session -> {
                    session.dao(DeviceSiteInfo.class).insertOrUpdate(infoList);
                    return null;
                });
                return Null.INSTANCE;
            }
        };
    }

    /**
     * One page (15 records) of linkage records: position is the number of records already held,
     * repeatCount the server's count from the previous page and lastRecordTime the execute time of
     * the last record held (0, 0, 0 for the first page). Asked of the server; nothing is kept.
     */
    public static DataRequest<LinkageRecordInfoResult, YSNetSDKException> getLinkageRecordInfo(final int position,
            final int repeatCount, final long lastRecordTime) {
        return new BaseDataRequest<LinkageRecordInfoResult, YSNetSDKException>() {
            @Override
            public LinkageRecordInfoResult rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                LinkageRecordListResp resp = source.hikConvergenceApi
                        .getLinkageRecordList(position / 15, 15, repeatCount, lastRecordTime).execute();
                PageList<LinkageRecordInfo> pageList = new PageList<>();
                pageList.applyPage(resp);
                pageList.items = resp.getHcInterconnectRecordVos();
                LinkageRecordInfoResult result = new LinkageRecordInfoResult();
                result.setLinkageRecords(pageList);
                result.setRepeatCount(resp.getRepeatCount());
                return result;
            }
        };
    }

    /**
     * One page of the SaaS user's messages (push type 0), asked of the server.
     */
    public static DataRequest<SaaSMessageListResp, YSNetSDKException> getSaaSMessageList(final SaaSMessageListRequest request) {
        return new BaseDataRequest<SaaSMessageListResp, YSNetSDKException>() {
            @Override
            public SaaSMessageListResp rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getMessageListFromSaas(0, request).blockingFirst();
            }
        };
    }

    /**
     * Marks one SaaS message read on the server; true once the server accepted it.
     */
    public static DataRequest<Boolean, Exception> setSaasMessageRead(final String msgId) {
        return new BaseDataRequest<Boolean, Exception>() {
            @Override
            public Boolean rawRemote(Object preResult) throws Exception {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                source.hikConvergenceApi.setSaasMessageRead(msgId).execute();
                return true;
            }
        };
    }

    /**
     * One page of thermometry records matching the request (devices, time range, attributes,
     * paging offset), asked of the server.
     */
    public static DataRequest<ThermometryMessageListResp, YSNetSDKException> getThermometryRecordList(final ThermometryMessageListReq request) {
        return new BaseDataRequest<ThermometryMessageListResp, YSNetSDKException>() {
            @Override
            public ThermometryMessageListResp rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getThermometryRecordList(request).execute();
            }
        };
    }

    /**
     * One thermometry record, asked of the server by its message id.
     */
    public static DataRequest<ThermometryMessageResp, YSNetSDKException> getThermometryRecord(final String messageId) {
        return new BaseDataRequest<ThermometryMessageResp, YSNetSDKException>() {
            @Override
            public ThermometryMessageResp rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getThermometryRecord(messageId).execute();
            }
        };
    }

    /**
     * The SaaS policy of these devices (tenant, enabled, temperature, health check and the
     * policies of each), asked of the server; nothing is kept locally.
     */
    public static DataRequest<SaasDeviceInfoResp, Exception> getDeviceInfo(final List<String> deviceSerials) {
        return new BaseDataRequest<SaasDeviceInfoResp, Exception>() {
            @Override
            public SaasDeviceInfoResp rawRemote(Object preResult) throws Exception {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getDevicePolicyFromSaas(new SaasDeviceInfo(deviceSerials)).execute();
            }
        };
    }

    /**
     * Asks the server for the site of each of these devices and stores what it answers, replacing
     * what was stored for the same serial.
     */
    public static DataRequest<Null, Exception> syncDeviceSerials(final List<String> deviceSerials) {
        return new BaseDataRequest<Null, Exception>() {
            @Override
            public Null rawRemote(Object preResult) throws Exception {
                if (deviceSerials.isEmpty()) {
                    return Null.INSTANCE;
                }
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                DeviceSiteListResp resp = source.hikConvergenceApi
                        .getDeviceSiteInfo(TextUtils.join(",", deviceSerials)).execute();
                if (resp != null && resp.resultList != null) {
                    saveDeviceSiteInfo(resp.resultList).local();
                }
                return Null.INSTANCE;
            }
        };
    }

    /**
     * The SaaS services open in the country of the request, asked of the server.
     */
    public static DataRequest<SaaSCountryAbilityResp, Exception> getCountryAbility(final SaaSCountryAbilityRequest request) {
        return new BaseDataRequest<SaaSCountryAbilityResp, Exception>() {
            @Override
            public SaaSCountryAbilityResp rawRemote(Object preResult) throws Exception {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getCountrySupportService(request).execute();
            }
        };
    }

    /**
     * Whether the account supports ARC (alarm receiving centre), asked of the server.
     */
    public static DataRequest<ArcCapabilityResp, Exception> getArcAbility() {
        return new BaseDataRequest<ArcCapabilityResp, Exception>() {
            @Override
            public ArcCapabilityResp rawRemote(Object preResult) throws Exception {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getArcCapabilities().execute();
            }
        };
    }

    /**
     * The people counting (flow) groups of the account, asked of the server.
     */
    public static DataRequest<PeoplecountingGroupListResp, Exception> getFlowAbility(final SaaSAccountInfoRequest request) {
        return new BaseDataRequest<PeoplecountingGroupListResp, Exception>() {
            @Override
            public PeoplecountingGroupListResp rawRemote(Object preResult) throws Exception {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getSaasPeopleCountingGroups(request).execute();
            }
        };
    }

    /**
     * The temperature and flow services of each channel of the asked devices, asked of the server.
     */
    public static DataRequest<CamerasAbilityResp, YSNetSDKException> getCameraAbility(final SaaSCameraAbilityRequest request) {
        return new BaseDataRequest<CamerasAbilityResp, YSNetSDKException>() {
            @Override
            public CamerasAbilityResp rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getAbilityForSaasCameras(request).execute();
            }
        };
    }

    /**
     * The ARC (alarm receiving centre) of the site, asked of the server.
     */
    public static DataRequest<Object, YSNetSDKException> getArcInfo(final String siteId) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.getArcInfoFromSite(new ArcInfoRequest(siteId)).execute();
            }
        };
    }

    /**
     * Removes the ARC of the site on the server.
     */
    public static DataRequest<Object, YSNetSDKException> deleteArcInfo(final String siteId) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.deleteArcInfoFromSite(new ArcInfoRequest(siteId)).execute();
            }
        };
    }

    /**
     * Marks the site message handled: acceptance 1 accepted, 0 refused.
     */
    public static DataRequest<Object, YSNetSDKException> setSaasMessageConsume(final String msgId, final int acceptance,
            final TenantSiteConsumeRequest request) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.setSaasMessageConsume(msgId, acceptance, request).execute();
            }
        };
    }

    /**
     * Accepts a site's trust request: the permissions of the local devices go as authorizeInfo,
     * the policies of the other devices as ext.
     */
    public static DataRequest<Object, YSNetSDKException> authorizePermissionTrust(final String msgId, final String appKey,
            final PermissionAuthorizeInfo permissionInfo, final SaasSiteAuthorizeInfo saasInfo) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.authorizeTrust(msgId, appKey, JsonUtils.toJson3(permissionInfo),
                        JsonUtils.toJson3(saasInfo), saasInfo.version).execute();
            }
        };
    }

    /**
     * Refuses a site's trust request, with the same fields as authorizePermissionTrust.
     */
    public static DataRequest<Object, YSNetSDKException> rejectPermissionTrust(final String msgId, final String appKey,
            final PermissionAuthorizeInfo permissionInfo, final SaasSiteRejectAuthorizeInfo saasInfo) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.rejectTrust(msgId, appKey, JsonUtils.toJson3(permissionInfo),
                        JsonUtils.toJson3(saasInfo), saasInfo.version).execute();
            }
        };
    }

    /**
     * Asks the installer's site for trust on the local devices with the given permissions.
     */
    public static DataRequest<Object, YSNetSDKException> applyC2bTrust(final SaaSPermissionAuthorizeInfo info,
            final String appKey) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.applyC2bTrust(JsonUtils.toJson3(info), appKey).execute();
            }
        };
    }

    /**
     * Adds the account's own devices (serials joined by commas) to the site's resource group.
     */
    public static DataRequest<Object, YSNetSDKException> addSelfDeviceToGroup(final String groupId, final String deviceSerials) {
        return new BaseDataRequest<Object, YSNetSDKException>() {
            @Override
            public Object rawRemote(Object preResult) throws YSNetSDKException {
                HikConvergenceRemoteDataSource source = new HikConvergenceRemoteDataSource(getInstance());
                return source.hikConvergenceApi.addSelfDeviceToGroup(groupId, deviceSerials).execute();
            }
        };
    }

    private static DeviceSiteInfo loadDeviceSiteInfo(final String deviceSerial) {
        HikConvergenceLocalDataSource local = new HikConvergenceLocalDataSource(getInstance());
        return local.execute(session -> session.dao(DeviceSiteInfo.class)
                .selectOne(new Query().equalTo("deviceSerial", deviceSerial)));
    }
}
