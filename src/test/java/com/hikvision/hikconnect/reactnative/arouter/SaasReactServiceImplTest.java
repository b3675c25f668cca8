/*
 * Tests that the sites entry on the More tab of MainTabActivity starts EZReactActivity for the
 * installer sites page. The test uses a stub cloud in which Ann owns one device and has one device
 * shared with her by Bob. Both devices are fetched into DeviceManager, so the page's device list
 * can only leave out the shared one by choice. The test reads the started Intent and checks the
 * biz, the entry and the deviceList JSON.
 */
package com.hikvision.hikconnect.reactnative.arouter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.videogo.ezhybridnativesdk.EZReactActivity;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The More tab's sites entry opens the installer sites page with the account's own devices to host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SaasReactServiceImplTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Storage permissions are granted in advance, so the activity's setup does not stop to ask
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSitesPageGetsTheOwnDevicesOnly() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device own = cloud.state.addDevice(ann, "Q60606060", "ABCDEF", 1);
        // A name is set so the test can check that deviceName is copied into the page's list.
        own.name = "Porch";
        CloudState.Device bobs = cloud.state.addDevice(cloud.state.addAccount("bob", "secret2"), "Q61616161", "ABCDEF", 1);
        // Bob's device is shared to Ann, so she can see it while not owning it.
        ann.sharedDevices.add(bobs);
        // Both devices are fetched, so leaving one out of the list is a filtering choice and not a
        // missing-data effect.
        DeviceManager.getDevice("Q60606060").remote();
        DeviceManager.getDevice("Q61616161").remote();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Runs the main looper's pending work so that the fragment for the More tab is attached
        // and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        View more = main.getSupportFragmentManager().findFragmentByTag("MORE").getView();
        more.findViewById(com.hikvision.hikconnect.localmgt.R.id.saas_layout).performClick();

        // Robolectric records the Intent started by the click instead of launching it.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(EZReactActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("HCOverseaSAAS", page.getStringExtra("biz"));
        assertEquals("overseaSAASlist", page.getStringExtra("entry"));
        // Exactly one entry is expected, Ann's own Porch device; the shared Q61616161 must be left
        // out.
        JSONArray devices = new JSONArray(page.getStringExtra("deviceList"));
        assertEquals(1, devices.length());
        assertEquals("Q60606060", devices.getJSONObject(0).getString("serialNo"));
        assertEquals("Porch", devices.getJSONObject(0).getString("deviceName"));
    }
}
