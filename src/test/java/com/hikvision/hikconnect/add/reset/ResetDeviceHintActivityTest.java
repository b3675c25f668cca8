/*
 * Walks a wireless camera through three guide screens by clicking each one's button and building
 * the next activity from the intent the click started. The next helper pops that intent from the
 * Robolectric shadow and checks its target class, so each step both proves the navigation and
 * supplies the following build. The device type and serial sit in the shared add-device singleton
 * and are set before the first screen is built.
 */
package com.hikvision.hikconnect.add.reset;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.choose.WirelessDeviceConfigTypeChooseActivity;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reset guides of a wireless camera: how to reset it, then restart it, then on to choosing its network setup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ResetDeviceHintActivityTest {

    /**
     * getNextStartedActivity removes the intent it returns, so two calls on one activity look at
     * two different starts. A screen that started nothing fails the assertNotNull.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aWirelessCameraIsGuidedThroughResetAndRestart() {
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        AddDeviceDataInstance.getInstance().setDeviceSerial("Q11223344");

        // The reset link is clicked while the confirm button is still disabled, so the path to the
        // reset guide does not depend on ticking the started box.
        ResetDeviceHintActivity hint = Robolectric.buildActivity(ResetDeviceHintActivity.class).setup().get();
        // confirming needs the box that the camera has started
        assertFalse(hint.findViewById(R.id.sure_btn).isEnabled());
        hint.findViewById(R.id.reset_tv).performClick();
        Intent how = next(hint, HowToResetDeviceAcivity.class);
        HowToResetDeviceAcivity guide = Robolectric.buildActivity(HowToResetDeviceAcivity.class, how).setup().get();
        // Drains the main looper after the build so that work the guide posts at start has run
        // before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.reset_tv).performClick();
        Intent restart = next(guide, IpcRestartHintActivity.class);
        IpcRestartHintActivity restartHint = Robolectric.buildActivity(IpcRestartHintActivity.class, restart).setup().get();
        restartHint.findViewById(R.id.restart_tv).performClick();

        // The walk ends at the network setup chooser. That screen is not built; only its start is
        // checked.
        next(restartHint, WirelessDeviceConfigTypeChooseActivity.class);
    }

    @Test
    public void theConfirmButtonShowsItsWord() {
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        ResetDeviceHintActivity hint = Robolectric.buildActivity(ResetDeviceHintActivity.class).setup().get();
        assertShows(hint.findViewById(android.R.id.content), R.id.sure_btn, "Next");
    }

    @Test
    public void aCameraHintSaysWhatToDoAndNamesTheResetLinkAndStartedBox() {
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        ResetDeviceHintActivity hint = Robolectric.buildActivity(ResetDeviceHintActivity.class).setup().get();
        View page = hint.findViewById(android.R.id.content);
        assertShows(page, R.id.init_device_introduce_tv, "Power on the device and wait until it starts.");
        assertShows(page, R.id.reset_tv, "How to reset");
        assertShows(page, R.id.device_started_checkbox, "The device has started");
    }
}
