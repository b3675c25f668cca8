/*
 * Tests that ShareReactService, obtained through ARouter, opens the device-sharing React page for
 * a device. The test adds a device with two cameras to Ann's account on a stub cloud and fetches
 * it through DeviceManager. It then calls gotoShareDevice from a plain activity and inspects the
 * Intent that activity started, including the shares JSON with the camera channel numbers.
 */
package com.hikvision.hikconnect.reactnative.arouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.reactnative.ShareReactService;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Sharing a device opens the sharing page with the device and the channel numbers of its cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ShareReactServiceImplTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSharingPageGetsTheDevicesChannels() throws Exception {
        // The last argument, 2, is what gives the device the two channels that are checked below
        // as [1,2].
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q50505050", "ABCDEF", 2);
        DeviceInfoExt device = DeviceManager.getDevice("Q50505050").remote();

        // A bare Activity stands in for the device list page; it only needs to record the Intent
        // that is started from it.
        Activity deviceList = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(ShareReactService.class).gotoShareDevice(deviceList, device.getDeviceInfoEx());

        Intent page = shadowOf(deviceList).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("HCShareDevice", page.getStringExtra("biz"));
        assertEquals("shareUser", page.getStringExtra("entry"));
        // shares is a JSON array; its first entry names the device as subSerial and lists its
        // channels.
        JSONObject share = new JSONArray(page.getStringExtra("shares")).getJSONObject(0);
        assertEquals("Q50505050", share.getString("subSerial"));
        // The channels are compared as JSON text, so both their order and their format matter.
        assertEquals("[1,2]", share.getJSONArray("channels").toString());
    }
}
