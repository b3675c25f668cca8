/*
 * Scans a share code for a device the signed-in account owns and asks for it. The stub cloud lists
 * the serial under ann, although the code names bob as its account. The page is expected to answer
 * with a toast whose text is the already-added message.
 */
package com.hikvision.hikconnect.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.CameraListService;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The QR code of a device of one's own scanned and asked for: the page says it is added already. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RequestShareOwnDeviceTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // Ann's own device, with the same serial that the scanned code carries.
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q80808081", "ABCDEF", 1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void askingForOnesOwnDeviceSaysItIsAddedAlready() throws Exception {
        ARouter.getInstance().navigation(CameraListService.class).setSearchKeyword(
                "HC_DEVICE_SHARE:{\"subSerial\":\"Q80808081\",\"name\":\"Hall\",\"account\":\"bob\",\"permission\":1}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RequestShareDeviceListActivity activity =
                Robolectric.buildActivity(RequestShareDeviceListActivity.class, opened).setup().get();
        activity.findViewById(com.hikvision.hikconnect.cameralist.R.id.request_share_device_btn).performClick();

        // Waits for a toast, sleeping 50 ms and idling the main looper each round, for at most 300
        // rounds (about 15 seconds). If no toast appears, the comparison below fails.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected text is read from the string resource through the activity, so the check
        // follows whatever that resource holds.
        assertEquals(activity.getString(com.hikvision.hikconnect.cameralist.R.string.unable_to_share_for_added),
                ShadowToast.getTextOfLatestToast());
    }
}
