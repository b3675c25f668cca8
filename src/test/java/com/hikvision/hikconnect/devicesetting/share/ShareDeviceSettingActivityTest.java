package com.hikvision.hikconnect.devicesetting.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Quitting a device shared with me, from its settings: the cloud no longer shares it and it leaves the local list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ShareDeviceSettingActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Account bob = cloud.state.addAccount("bob", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(bob, "Q55667788", "ABCDEF", 1);
        ann.sharedDevices.add(device);
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void quittingTheShareTakesTheDeviceOffTheAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDeviceSettingActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q55667788");
        ShareDeviceSettingActivity page = Robolectric.buildActivity(ShareDeviceSettingActivity.class, intent).setup().get();
        page.findViewById(R.id.delete_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.elvoro.iVMS.R.id.dialog_positive_btn).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.detail_del_device_success), ShadowToast.getTextOfLatestToast());
        assertFalse(ann.sharedDevices.contains(device));
        assertNull(DeviceManager.getDevice("Q55667788").local());
    }
}
