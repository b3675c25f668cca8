/*
 * Robolectric tests of the network reconfiguration page, run against a local cloud stub that is
 * started before each test and closed after it. The first test seeds an offline cloud device and a
 * matching LAN device. It waits for the page to open the activation page for a result, sets both
 * devices as set up, returns the activation success code, and waits for the page to finish with
 * the success toast. failedReconfig() moves the page straight to its failure step for a given
 * model. The last two tests check the words offered on that step.
 */
package com.hikvision.hikconnect.add.netconnect.reconfig.activity;

import com.ys.devicemgr.DeviceManager;
import android.view.View;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.component.activate.ActivateActivity;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.sadp.Sadp;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Redoing the network setup: a camera on the LAN with its platform access off is set up on the activation page, then comes online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ReconfigNetworkActivityTest {
    /**
     * The cloud device uses this short serial; the LAN device's full serial is a longer string
     * that ends with it.
     */
    private static final String SERIAL = "Q24680135";
    private CloudServer cloud;
    private CloudState.Account ann;

    /**
     * Each test gets a new cloud stub and the account from SignedInAccount.ann. That account is
     * passed to addDevice when the tests seed devices.
     */
    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
    }

    /**
     * JUnit runs this even when a test fails, so a stub never outlives its test.
     */
    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theActivationPageHandsTheReconfigOnUntilTheCameraIsOnline() throws Exception {
        // The device starts offline on the cloud and is set online only after activation, just
        // before the success result is returned.
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.online = false;
        Sadp.Device lan = Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWR" + SERIAL, "aa:bb:cc:dd:ee:61", "192.0.2.61", 8000);
        // what the reconfig entry leaves
        AddDeviceDataInstance.getInstance().setDeviceSerial(SERIAL);
        AddDeviceDataInstance.getInstance().setWifiSsid(SERIAL);

        // The countdown extra is 90 here and 1 in failedReconfig.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReconfigNetworkActivity.class)
                .putExtra("SerialNo", SERIAL).putExtra("bunde_count_time", 90);
        ReconfigNetworkActivity reconfig = Robolectric.buildActivity(ReconfigNetworkActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult activate = null;
        // Polls up to 200 rounds of 50 ms, about 10 seconds. Each round runs the main looper and
        // checks whether the page has started an activity for a result.
        for (int i = 0; i < 200 && activate == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            activate = shadowOf(reconfig).getNextStartedActivityForResult();
        }
        assertNotNull(activate);
        assertEquals(ActivateActivity.class.getName(), activate.intent.getComponent().getClassName());

        // set up there: the platform access is on and the camera registers with the cloud
        lan.hcPlatformEnabled = true;
        device.online = true;
        // Hands the activation page's success code back to the reconfig page, as if the activation
        // page had returned.
        shadowOf(reconfig).receiveResult(activate.intent, ActivateActivity.RESULT_CODE_ACTIVATE_SUCCESS, new Intent());
        // Waits up to 300 rounds of 50 ms, about 15 seconds, for the page to finish after the
        // result.
        for (int i = 0; i < 300 && !reconfig.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(reconfig.isFinishing());
        // The page must be finishing, and the last toast must be the success string.
        assertEquals(reconfig.getString(R.string.param_success), ShadowToast.getTextOfLatestToast());
    }

    /** The reconfig of a device not on the LAN runs out of time: the failure page. */
    private ReconfigNetworkActivity failedReconfig(String model) throws Exception {
        // The model is the only thing that differs between the failure tests. It is set on the
        // cloud record before the page starts.
        cloud.state.addDevice(ann, "Q24680136", "ABCDEF", 1).model = model;
        DeviceManager.getDevice("Q24680136").remote();
        AddDeviceDataInstance.getInstance().setDeviceSerial("Q24680136");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReconfigNetworkActivity.class)
                .putExtra("SerialNo", "Q24680136").putExtra("bunde_count_time", 1);
        ReconfigNetworkActivity reconfig = Robolectric.buildActivity(ReconfigNetworkActivity.class, intent).setup().get();
        // what the countdown's end does (Robolectric's CountDownTimer does not end by itself)
        reconfig.setCurrentStep(1);
        // The step is set first and then shown. Idling the main looper afterwards runs any work
        // that showing the step posted before the page is returned.
        reconfig.showCurrentStep();
        shadowOf(Looper.getMainLooper()).idle();
        return reconfig;
    }

    @Test
    public void aW2sWhoseReconfigFailedIsOfferedItsWaysOn() throws Exception {
        // A W2S model must offer both Retry and the network-cable option.
        View page = failedReconfig("CS-W2S").findViewById(android.R.id.content);
        assertShows(page, R.id.retry_btn, "Retry");
        assertShows(page, R.id.wired_connect_failed_tips, "Use a network cable");
    }

    @Test
    public void aDoorbellWhoseReconfigFailedIsOfferedItsRetry() throws Exception {
        // For a doorbell only the Retry button is checked.
        assertShows(failedReconfig("CS-DB1").findViewById(android.R.id.content), R.id.retry_btn, "Retry");
    }
}
