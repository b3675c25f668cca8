package com.hikvision.hikconnect.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.cameralist.home.HomeChannelListFragment;
import com.hikvision.hikconnect.login.selectcountry.LoginAutoSelectCountryActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.others.CameraListUtils;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import android.Manifest;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/** The launcher screen as the phone opens it after the Application has started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadingActivityTest {
    /**
     * Only aSavedAccountLogsInAndOpensTheMainTab sets this field, so it stays null in the other
     * tests and tearDown checks for that.
     */
    private CloudServer cloud;

    /** The storage permission that every screen asks for on start is granted, as on a phone in use. */
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The account manager keeps a session in memory; a phone starting the app has none.
        AccountManager.INSTANCE.logout();
    }

    @After
    public void tearDown() {
        if (cloud != null) {
            cloud.close();
        }
    }

    @Test
    public void aFirstRunAsksToAcceptThePrivacyPolicy() {
        // Clearing the flag makes this launch count as one whose privacy policy has not been
        // accepted yet.
        CommonVariables.launchPrivacyDialogShowed.set(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginAutoSelectCountryActivity choice = Robolectric.buildActivity(LoginAutoSelectCountryActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        // Idling lets the dialog fragment's transaction commit so that findFragmentByTag can see
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment policy = choice.getSupportFragmentManager().findFragmentByTag("LaunchPrivacyPolicyDialog");
        assertNotNull("no privacy policy asked", policy);
        // Agreeing must set the flag to TRUE and remove the dialog fragment.
        policy.requireView().findViewById(R.id.tv_launch_privacy_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Boolean.TRUE, CommonVariables.launchPrivacyDialogShowed.get());
        assertNull(choice.getSupportFragmentManager().findFragmentByTag("LaunchPrivacyPolicyDialog"));
    }

    @Test
    public void aFirstRunsPrivacyPolicySurvivesTurningThePhone() {
        CommonVariables.launchPrivacyDialogShowed.set(false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ActivityController<LoginAutoSelectCountryActivity> choice = Robolectric.buildActivity(
                LoginAutoSelectCountryActivity.class, shadowOf(loading).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as turning the phone does. Afterwards the
        // dialog must be present, and once it is agreed to none may remain, so a second copy added
        // on recreation fails the last check.
        choice.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment policy = choice.get().getSupportFragmentManager().findFragmentByTag("LaunchPrivacyPolicyDialog");
        assertNotNull("no privacy policy asked after turning", policy);
        policy.requireView().findViewById(R.id.tv_launch_privacy_policy_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, CommonVariables.launchPrivacyDialogShowed.get());
        assertNull("a second copy is left", choice.get().getSupportFragmentManager().findFragmentByTag("LaunchPrivacyPolicyDialog"));
    }

    @Test
    public void aFirstRunOpensTheAreaChoice() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        Intent next = shadowOf(loading).getNextStartedActivity();
        System.out.println("First run, the launcher opens: " + next.getComponent().getClassName());
        assertEquals(LoginAutoSelectCountryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFirstRunsRegionRowOpensTheRegionList() {
        // The privacy flag is not set here, so the region row is clicked on whatever choice page
        // the launcher opened.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LoginAutoSelectCountryActivity choice = Robolectric.buildActivity(LoginAutoSelectCountryActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        choice.findViewById(R.id.select_country).performClick();

        Intent next = shadowOf(choice).getNextStartedActivity();
        assertEquals(AreaSelectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSavedAccountLogsInAndOpensTheMainTab() throws Exception {
        cloud = CloudServer.start();
        // The cloud gets area 1 and ann with one device. The local side is then pointed at the
        // server through the custom server URL and the saved area, and RetrofitFactory.clearCache
        // is called after the URL change.
        cloud.state.addArea(1, "Home", "1");
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        cloud.state.addDevice(ann, "D00000001", "ABCDEF", 1);
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        // The policy is marked as accepted so this launch does not stop at the privacy dialog.
        CommonVariables.launchPrivacyDialogShowed.set(true);
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        AccountManager.INSTANCE.saveLoginInfo(0, null, "ann", "secret");
        // the password a login remembers (a log-out forgets it)
        LocalInfo.setPwd("secret");

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Intent next = null;
        StringBuilder started = new StringBuilder();
        // Polls up to 100 times at 100 ms. The loop goes on past an Intent with no component, and
        // each started Intent is logged with its extras so the failure message shows what the
        // launcher did.
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(loading).getNextStartedActivity();
            if (next != null) {
                started.append(next).append(next.getExtras()).append('\n');
            }
        }

        assertNotNull(started.toString(), next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HOME");
        assertTrue(String.valueOf(home), home instanceof HomeChannelListFragment);
        // Waits up to 150 rounds of 100 ms for the cloud device list to fill; if it stays empty,
        // get(0) below throws.
        for (int i = 0; i < 150 && CameraListUtils.Companion.getCloudDeviceList().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Saved account, the launcher opens: " + next.getComponent().getClassName()
                + "; its device tab lists " + CameraListUtils.Companion.getCloudDeviceList().get(0).getDeviceSerial());
        assertEquals("D00000001", CameraListUtils.Companion.getCloudDeviceList().get(0).getDeviceSerial());
    }
}
