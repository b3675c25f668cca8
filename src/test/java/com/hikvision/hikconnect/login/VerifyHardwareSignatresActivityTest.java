/*
 * Checks that when ann's cloud account has terminal binding on, launchApp from a plain activity
 * opens the hardware signature screen, and that entering the code the cloud issued leads to the
 * main tab with this phone's hardware code stored as the account's one terminal. setUp points the
 * app's server URL and saved area at a freshly started local CloudServer. tearDown closes that
 * server and logs out, so each test starts signed out against its own server. Each asynchronous
 * step is awaited by polling: sleep, idle the main looper so posted callbacks run, then check
 * again.
 */
package com.hikvision.hikconnect.login;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The hardware signature check a device screen opens (launchApp) when the cloud does not trust this
 * phone, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VerifyHardwareSignatresActivityTest {
    /**
     * Started anew in setUp and closed in tearDown; its url() is the base for both the custom
     * server URL and the saved area's domains.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // Granted before any screen starts, so checks for external storage permission see them as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        cloud.state.addArea(1, "Home", "1");
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Drops Retrofit instances built against an earlier test's server, so requests reach this
        // test's url.
        RetrofitFactory.clearCache();
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void theCodeSentToTheAccountLogsInAndTrustsThisPhone() throws Exception {
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        ann.email = "ann@example.com";
        // Binding on for ann is what the test relies on to make launchApp open the signature check
        // rather than the main tab.
        ann.terminalBinding = true;
        AccountManager.INSTANCE.saveLoginInfo(2, null, "ann", "secret");
        Activity device = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(ActivityUtilsService.class).launchApp(device);
        // The screen is built from the intent launchApp actually started, so it receives the
        // extras the app put there.
        VerifyHardwareSignatresActivity verify = Robolectric.buildActivity(VerifyHardwareSignatresActivity.class,
                shadowOf(device).getNextStartedActivity()).setup().get();
        assertShows(verify.findViewById(android.R.id.content), R.id.cancel_btn, "Cancel");
        assertShows(verify.findViewById(android.R.id.content), R.id.finish_btn, "Done");
        assertEquals("Verification code", String.valueOf(((EditText) verify.findViewById(R.id.sms_code_et)).getHint()));
        String code = null;
        // At most 300 rounds of 50 ms, about 15 s; each round idles the main looper so the code
        // request's callbacks run, then asks the cloud state for a code under ann's key.
        for (int i = 0; i < 300 && code == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            code = cloud.state.verifyCode("TERMINAL_BIND:ann");
        }
        // The latest toast's text is the failure message, so a request the app reported as failed
        // shows why.
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), code);
        ((EditText) verify.findViewById(R.id.sms_code_et)).setText(code);
        verify.findViewById(R.id.finish_btn).performClick();
        Intent next = null;
        // Same bound; the first activity the screen starts after Done ends the wait.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(verify).getNextStartedActivity();
        }

        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), next);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // One terminal whose sign equals this phone's hardware code shows the cloud recorded the
        // binding for this phone.
        assertEquals(1, ann.terminals.size());
        assertEquals(LocalInfo.getInstance().getHardwareCode(), ann.terminals.get(0).sign);
    }
}
