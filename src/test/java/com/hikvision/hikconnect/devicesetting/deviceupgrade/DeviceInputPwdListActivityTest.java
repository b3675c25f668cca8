/*
 * Opens the upgrade flow's device password page with the extras the upgrade page passes, for a
 * device loaded from a stub cloud. One test checks the words on the two buttons. The other taps
 * confirm with no password typed and polls until the page either finishes or shows an AlertDialog.
 * It then checks that the page stayed open and that the dialog's status text is the
 * password-failure string.
 */
package com.hikvision.hikconnect.devicesetting.deviceupgrade;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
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
import org.robolectric.shadows.ShadowDialog;

/** The upgrade's password page, as the upgrade page opens it on error 400021, names its two buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceInputPwdListActivityTest {
    /**
     * Started in setUp and closed in tearDown, so each test gets its own stub.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q55667790", "ABCDEF", 1);
        // Loads the device locally so the page can find the serial in its extras.
        DeviceManager.getDevice("Q55667790").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theButtonsShowTheirWords() {
        // The extras the upgrade page passes: the serial to ask a password for and the deviceInfo
        // flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInputPwdListActivity.class)
                .putExtra("inputPwdSerials", "Q55667790")
                .putExtra("deviceInfo", true);
        DeviceInputPwdListActivity page = Robolectric.buildActivity(DeviceInputPwdListActivity.class, intent).setup().get();

        assertShows(page.findViewById(android.R.id.content), R.id.cancel_btn, "Cancel");
        assertShows(page.findViewById(android.R.id.content), R.id.confirm_btn, "OK");
    }

    /** Confirmed with the password left blank, the page asks again instead of saving an empty password. */
    @Test
    public void aBlankPasswordIsAskedForAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInputPwdListActivity.class)
                .putExtra("inputPwdSerials", "Q55667790")
                .putExtra("deviceInfo", true);
        DeviceInputPwdListActivity page = Robolectric.buildActivity(DeviceInputPwdListActivity.class, intent).setup().get();

        page.findViewById(R.id.confirm_btn).performClick();
        // Stops early once the page finishes or an AlertDialog is shown; 200 passes of 20 ms wait
        // at most about 4 s of sleep.
        for (int i = 0; i < 200 && !page.isFinishing() && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page must stay open, so a blank password is neither saved nor accepted.
        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.device_input_pwd_fail),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.status_tv)).getText().toString());
    }
}
