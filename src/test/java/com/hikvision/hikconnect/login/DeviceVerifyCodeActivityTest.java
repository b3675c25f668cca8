/*
 * Signs ann in on a fresh CloudServer, registers one of ann's devices and opens the device
 * verify-code page through the IHcCommonService route that a message screen uses. The page asks
 * the cloud to send a code for the account. The test polls the cloud state for that code, types it
 * and presses Next, then polls until the page finishes. The result Intent must carry the device's
 * key as encryptKey. tearDown closes the server and logs out, because AccountManager.INSTANCE is a
 * shared object that would otherwise carry the session into later tests.
 */
package com.hikvision.hikconnect.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.IHcCommonService;
import com.hikvision.hikconnect.sdk.main.AccountManager;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The device verify-code page a message's "forgot the device password" opens (IHcCommonService), against
 * the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceVerifyCodeActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
        AccountManager.INSTANCE.logout();
    }

    @Test
    public void theCodeSentToTheAccountGivesTheDevicesKey() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // the restful client's posts begin with "/"
        LocalInfo.getInstance().setCustomServerUrl(cloud.url().substring(0, cloud.url().length() - 1));
        // The same email is set on the cloud account and on the local user info, and the tip text
        // below must name it.
        ann.email = "ann@example.com";
        // the account's contact as the login leaves it
        AccountManager.INSTANCE.getOrCreateUserInfo().setEmail(ann.email);
        // The key ABCDEF given to the device here is the value the finished page must return.
        cloud.state.addDevice(ann, "D00000001", "ABCDEF", 1);
        DeviceManager.getDevice("D00000001").remote();
        // A plain Activity serves as the message screen, and the page is built from the Intent
        // that the route starts from it.
        Activity message = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IHcCommonService.class).openCommonPage(message, "D00000001");
        DeviceVerifyCodeActivity verify = Robolectric.buildActivity(DeviceVerifyCodeActivity.class,
                shadowOf(message).getNextStartedActivity()).setup().get();
        String code = null;
        // Polls up to 300 times at 50 ms for the code the cloud recorded under DEVICE_OP:ann. If
        // none appears, the latest toast becomes the failure message, showing any error the page
        // reported.
        for (int i = 0; i < 300 && code == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            code = cloud.state.verifyCode("DEVICE_OP:ann");
        }
        assertNotNull(String.valueOf(ShadowToast.getTextOfLatestToast()), code);
        assertTrue(((TextView) verify.findViewById(R.id.verify_code_tip_tv)).getText().toString()
                .contains("ann@example.com"));
        ((EditText) verify.findViewById(R.id.verify_code_et)).setText(code);
        OnScreen.assertShows(verify.findViewById(android.R.id.content), R.id.del_verify_bt, "Clear");
        OnScreen.assertShows(verify.findViewById(android.R.id.content), R.id.next_btn, "Next");
        assertEquals("the title bar stands on top", 0, verify.findViewById(R.id.title_bar).getTop());
        verify.findViewById(R.id.next_btn).performClick();
        // After Next, the test waits the same way for the page to finish, and the toast again
        // serves as the failure message.
        for (int i = 0; i < 300 && !verify.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), verify.isFinishing());
        // A finished page is not enough on its own: it must also set RESULT_OK and return the
        // device's key.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertEquals("ABCDEF", shadowOf(verify).getResultIntent().getStringExtra("encryptKey"));
    }
}
