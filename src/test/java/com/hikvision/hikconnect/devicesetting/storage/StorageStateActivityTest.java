package com.hikvision.hikconnect.devicesetting.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The cloud row of a device's storage status opens the cloud-storage page of that device, with the account's session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class StorageStateActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        device.supportExt = "{\"12\":\"1\"}"; // cloud storage version 1
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theCloudRowOpensTheDevicesCloudPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorageStateActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        StorageStateActivity status = Robolectric.buildActivity(StorageStateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        status.findViewById(R.id.cloud_layout).performClick();
        Intent opened = shadowOf(status).getNextStartedActivity();
        while (opened != null && opened.getComponent() == null) { // the permission request
            opened = shadowOf(status).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(CloudManageActivity.class.getName(), opened.getComponent().getClassName());

        CloudManageActivity page = Robolectric.buildActivity(CloudManageActivity.class, opened).setup().get();
        Uri url = Uri.parse(shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(url.toString(), url.toString().startsWith(cloud.url()));
        assertTrue(url.toString(), url.getPath().endsWith("/service/cloud/mobile/index_en.html"));
        assertEquals("Q55667788", url.getQueryParameter("serial"));
        // the session the app is signed in with (the stand-in's sessions are refreshed meanwhile)
        assertTrue(url.toString(), url.getQueryParameter("sessionId").matches("[0-9a-f]{32}"));
    }
}
