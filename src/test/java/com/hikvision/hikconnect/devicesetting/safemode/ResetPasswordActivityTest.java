/*
 * Robolectric tests of the screen that sets a new device verification code, run under the app's
 * real application class. setUp first runs LocalDeviceManagerTest's preparation, then points the
 * app at a stub cloud and saves a session for account ann. It also gives her device an ISAPI
 * config at CONFIG holding the old code. One test types a new code, taps OK, waits for the screen
 * to finish, then parses the stub's stored XML and reads the code back. The other checks the eye's
 * first tap.
 */
package com.hikvision.hikconnect.devicesetting.safemode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.text.method.HideReturnsTransformationMethod;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.XmlUtils;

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

/** Setting a new device verification code writes it into the device's cloud-access config. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class ResetPasswordActivityTest {
    /**
     * Path under which the stub keeps the device's config XML; setUp seeds it and the first test
     * reads it back.
     */
    private static final String CONFIG = "/ISAPI/System/Network/EZVIZ";

    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        // Reuses the other test class's preparation by calling its setUp directly, before the
        // server URL is set here.
        new LocalDeviceManagerTest().setUp();
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Cached Retrofit clients are dropped after the URL changes, so requests reach this stub.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        device = cloud.state.addDevice(ann, "Q11223344", "ABCDEF", 1);
        // The seeded XML carries the old code, which the Intent below also passes as the current
        // password.
        device.isapi.put(CONFIG, "<EZVIZ><enabled>true</enabled><verificationCode>OLDCODE1</verificationCode></EZVIZ>");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aNewCodeReachesTheDeviceAndIsReadBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "Q11223344");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", "OLDCODE1");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // Lays out the content so the title bar's top and the button's text can be checked with
        // real positions.
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        assertShows(activity.findViewById(android.R.id.content), R.id.ensure_btn, "OK");

        ((EditText) activity.findViewById(R.id.edit_device_password)).setText("Kq72mzPw");
        activity.findViewById(R.id.ensure_btn).performClick();
        // Finishing marks a completed save; up to 300 rounds of 50 ms, idling the main looper each
        // time.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        // Parses what the stub now holds with the app's own XML mapper, so the check covers the
        // form the device would read.
        DeviceConfigRequest stored = XmlUtils.fromXml(device.isapi.get(CONFIG), DeviceConfigRequest.class);
        assertEquals("Kq72mzPw", stored.getVerificationCode());
    }

    /** The new code starts hidden, and the first tap on its eye shows it. */
    @Test
    public void theEyesFirstTapShowsTheCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "Q11223344");
        intent.putExtra("com.hikvision.hikconnect.EXTRA_PASSWORD", "OLDCODE1");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        EditText code = activity.findViewById(R.id.edit_device_password);
        // The code must start masked before the eye is tapped.
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);

        // pwd_status_cb is the eye; one click must switch the field from password masking to
        // HideReturnsTransformationMethod, which shows the characters.
        activity.findViewById(R.id.pwd_status_cb).performClick();

        assertTrue(code.getTransformationMethod() instanceof HideReturnsTransformationMethod);
    }
}
