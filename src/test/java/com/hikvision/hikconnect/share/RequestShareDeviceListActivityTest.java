/*
 * Drives a share request from scanning to the owner's list. Ann is signed in against a stub cloud
 * and bob owns a device there. A share QR string is handed to the camera list service as a search
 * keyword, which starts the request page. Pressing its button should leave one pending request in
 * the stub, naming that device, ann as asker and the permission from the code.
 */
package com.hikvision.hikconnect.share;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.CameraListService;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Another user's device QR code scanned: the device is asked for, and its owner gets the request with the permission asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RequestShareDeviceListActivityTest {
    private CloudServer cloud;
    private CloudState.Account ann;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aScannedDeviceIsAskedOfItsOwner() throws Exception {
        CloudState.Account bob = cloud.state.addAccount("bob", "secret2");
        CloudState.Device device = cloud.state.addDevice(bob, "Q80808080", "ABCDEF", 1);

        // The keyword carries the share prefix and a JSON body naming bob's serial and permission
        // 1. The page it opens is read from the application's started intents.
        ARouter.getInstance().navigation(CameraListService.class).setSearchKeyword(
                "HC_DEVICE_SHARE:{\"subSerial\":\"Q80808080\",\"name\":\"Bob's hall\",\"account\":\"bob\",\"permission\":1}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestShareDeviceListActivity activity =
                Robolectric.buildActivity(RequestShareDeviceListActivity.class, opened).setup().get();
        assertShows(activity.findViewById(android.R.id.content),
                com.hikvision.hikconnect.cameralist.R.id.request_share_device_btn, "Request share");
        activity.findViewById(com.hikvision.hikconnect.cameralist.R.id.request_share_device_btn).performClick();

        // The main looper is idled every 50 ms until a dialog shows, for at most 200 rounds (about
        // 10 seconds), so that callbacks posted by the request get to run.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // True selects requests made for bob's devices, as opposed to offers made to him, matching
        // how the received-list tests use the flag.
        List<CloudState.Share> asked = cloud.state.pendingShares(bob, true);
        assertEquals(1, asked.size());
        assertEquals(device, asked.get(0).device);
        assertEquals(ann, asked.get(0).to);
        assertEquals(1, asked.get(0).permission);
    }
}
