/*
 * Walks the safe-mode code reset from start to finish against an in-process cloud stub and a LAN
 * search stub. The check page's forgot link opens the search page. The test polls that page until
 * the found device's address and serial appear, then clicks the title bar's Next until the reset
 * page starts. The code typed there is then read back from the device's stored config XML. setUp
 * must seed the account, session, device, old code and LAN entry before any page is built, since
 * the pages read that state. The idle helper paces every wait loop, and tearDown closes the
 * server.
 */
package com.hikvision.hikconnect.devicesetting.safemode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.restful.bean.resp.DeviceConfigRequest;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.XmlUtils;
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

/**
 * A forgotten verification code, reset in safe mode: the device is found on the phone's LAN, and the
 * new code typed after it reaches the device's cloud-access config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ResetPasswordCheckActivityTest {
    /**
     * Key under which the stub device keeps its cloud-access XML; setUp seeds it, and the test's
     * last assertion parses it back.
     */
    private static final String CONFIG = "/ISAPI/System/Network/EZVIZ";

    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        // Sets the network state before any page is built; ResetPasswordWifiErrorTest shows that
        // off Wi-Fi the search page stops at a settings prompt.
        LocalDeviceManagerTest.onWifi();
        cloud = CloudServer.start();
        // Points the app at the stub, then drops cached Retrofit clients so none built for an
        // earlier base URL is reused.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // Stores the stub's session ids in the app, so its requests belong to this account.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        device = cloud.state.addDevice(ann, "Q11223344", "ABCDEF", 1);
        // The old code differs from the one typed later, so the final assertion can only pass if
        // the reset replaced it.
        device.isapi.put(CONFIG, "<EZVIZ><enabled>true</enabled><verificationCode>OLDCODE1</verificationCode></EZVIZ>");
        Sadp.getInstance().addDevice("DS-2CD2032-I20200101AAWRQ11223344", "00:11:22:33:44:55", "192.0.2.64", 8000);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Sleeping first gives background work time to post its results, and the idle then runs those
     * posts on the main looper; 200 rounds of this cap each wait at roughly ten seconds.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar's button with this text. */
    private static Button button(View view, CharSequence text) {
        // Depth-first search: the first matching Button in child order wins, and null comes back
        // when none matches. Texts are compared as strings, because getText may return a styled
        // CharSequence that equals would not match.
        if (view instanceof Button && text.toString().equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDeviceFoundOnTheLanTakesTheNewCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOldSafeModeActivity.class);
        intent.putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", "Q11223344");
        CheckOldSafeModeActivity check = Robolectric.buildActivity(CheckOldSafeModeActivity.class, intent).setup().get();
        // Layout must run before getTop reports a real position; unlaid views all read 0.
        layOut(check.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, check.findViewById(R.id.title_bar).getTop());
        assertShows(check.findViewById(android.R.id.content), R.id.forget_tv, "Forgot the code?");
        assertShows(check.findViewById(android.R.id.content), R.id.next_btn, "Next");
        check.findViewById(R.id.forget_tv).performClick();
        // getNextStartedActivity consumes the intent, so only the link's start is checked here.
        Intent opened = shadowOf(check).getNextStartedActivity();
        assertEquals(ResetPasswordCheckActivity.class.getName(), opened.getComponent().getClassName());

        ResetPasswordCheckActivity search = Robolectric.buildActivity(ResetPasswordCheckActivity.class, opened).setup().get();
        layOut(search.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, search.findViewById(R.id.title_bar).getTop());
        TextView ip = null;
        // The address fills in only after the LAN search answers, so the loop waits until the text
        // is non-empty.
        for (int i = 0; i < 200 && (ip == null || ip.getText().length() == 0); i++) {
            idle();
            ip = search.findViewById(R.id.device_ip_tv);
        }
        assertEquals("192.0.2.64", ip.getText().toString());
        assertEquals("Q11223344", ((TextView) search.findViewById(R.id.device_serial_tv)).getText().toString());

        // The button is looked up by its resource text, scoped to the title bar, so a Next
        // elsewhere on the page cannot match.
        Button next = button(search.findViewById(R.id.title_bar), search.getText(R.string.hc_public_next_button_txt));
        assertNotNull(next);
        Intent reset = null;
        // Next is clicked again on each round, because the first starts may be permission requests
        // with no component; only a start naming an activity ends the loop.
        for (int i = 0; i < 200 && reset == null; i++) {
            next.performClick();
            idle();
            Intent started = shadowOf(search).getNextStartedActivity();
            if (started != null && started.getComponent() != null) { // not the permission request
                reset = started;
            }
        }
        assertNotNull(reset);
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());

        ResetPasswordActivity page = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        ((EditText) page.findViewById(R.id.edit_device_password)).setText("Kq72mzPw");
        // Confirming sends the new code through the stub; the page finishes only after that, which
        // the next loop waits for.
        page.findViewById(R.id.ensure_btn).performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            idle();
        }
        assertTrue(page.isFinishing());
        // Parses the device's stored XML rather than matching a substring, so the check reads the
        // verificationCode element itself.
        assertEquals("Kq72mzPw", XmlUtils.fromXml(device.isapi.get(CONFIG), DeviceConfigRequest.class).getVerificationCode());
    }
}
