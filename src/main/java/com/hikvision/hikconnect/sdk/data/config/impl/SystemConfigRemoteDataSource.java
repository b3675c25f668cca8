/*
 * Fetches server info, but only when AccountManager reports a cached session, using the
 * alternate-domain ConfigApi. It stamps the result with the current server area name, saves it
 * locally through SystemConfigRepository and returns it. With no session, an empty reply or a
 * YSNetSDKException, it returns null.
 */
package com.hikvision.hikconnect.sdk.data.config.impl;

import com.hikvision.hikconnect.sdk.data.config.SystemConfigDataSource;
import com.hikvision.hikconnect.sdk.data.config.SystemConfigRepository;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.api.ConfigApi;
import com.hikvision.hikconnect.sdk.pre.http.bean.config.ServerInfoResp;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.model.config.ServerInfo;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.ys.ezdatasource.BaseDataSource;
import com.ys.ezdatasource.BaseRepository;

public class SystemConfigRemoteDataSource extends BaseDataSource implements SystemConfigDataSource {
    /**
     * The two ApiS come from different Retrofit factories; fetchServerInfo calls only the second.
     */
    public ConfigApi configApi = RetrofitFactory.getDomainRetrofit().create(ConfigApi.class);
    private ConfigApi secureConfigApi = RetrofitFactory.getDomainRetrofitAlt().create(ConfigApi.class);

    public SystemConfigRemoteDataSource(BaseRepository repository) {
        super(repository);
    }

    public final ServerInfo fetchServerInfo() {
        // Without a cached session no request is sent at all.
        if (AccountManager.INSTANCE.hasCachedSession()) {
            try {
                ServerInfoResp response = secureConfigApi.getServerInfo().execute();
                if (response != null && response.systemConfigInfo != null) {
                    // The area is set before saving so the stored copy carries it too.
                    response.systemConfigInfo.setArea(AreaDomainManager.INSTANCE.getServerArea2().name());
                    SystemConfigRepository.saveServerInfo(response.systemConfigInfo).local();
                    return response.systemConfigInfo;
                }
            } catch (YSNetSDKException e) {
                // The exception is logged and swallowed, so callers see null, the same as when
                // there is no session.
                LogUtil.debugThrowable("SystemConfigRemoteDataSource", e);
            }
        }
        return null;
    }
}
