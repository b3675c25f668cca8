package com.hikvision.hikconnect.sdk.data.hikconvergence;

import android.os.Build;

import com.hikvision.hikconnect.sdk.channel.AppChannelManager;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceLocalDataSource;
import com.hikvision.hikconnect.sdk.data.hikconvergence.impl.HikConvergenceRemoteDataSource;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SaasOperationRequest;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DeviceSiteInfo;
import com.ys.ezdatasource.BaseDataRequest;
import com.ys.ezdatasource.BaseRepository;
import com.ys.ezdatasource.DataRequest;
import com.ys.ezdatasource.Null;
import com.ys.ezdatasource.db.Dao;
import com.ys.ezdatasource.db.Query;
import com.ys.yslog.Utils;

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

    private static DeviceSiteInfo loadDeviceSiteInfo(final String deviceSerial) {
        HikConvergenceLocalDataSource local = new HikConvergenceLocalDataSource(getInstance());
        return local.execute(session -> session.dao(DeviceSiteInfo.class)
                .selectOne(new Query().equalTo("deviceSerial", deviceSerial)));
    }
}
