package com.hikvision.hikconnect.main;

import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

/** The app signed in to the cloud stand-in as the account "ann" of the area "Home", as login leaves it. */
public final class SignedInAccount {
    private SignedInAccount() {
    }

    public static CloudState.Account ann(CloudServer cloud) {
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Retrofit instances are cached per client flag: drop those of an earlier server
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        UserVariables.reset();
        // a password login's mode
        CommonVariables.loginMode.set(1);
        return ann;
    }
}
