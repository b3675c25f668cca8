/*
 * Checks the reset guide screen's texts for several device types. Each test writes the device type
 * into the shared add-device singleton, starts the guide with one boolean extra, and matches a
 * view's text by id through assertShows. The guide helper keeps a fixed order: set the type, build
 * the activity, then drain the main looper so posted work has run before any view is read.
 */
package com.hikvision.hikconnect.add.reset;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reset guide names the button the user taps once the device is reset, for each kind of device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HowToResetDeviceAcivityTest {

    /**
     * Returns the content view rather than the activity, since every check here only looks views
     * up by id. The type is set before the build so it is in place when the activity starts.
     */
    private static View guide(AddDeviceType type, boolean afterFailedAdd) {
        AddDeviceDataInstance.getInstance().setAddDeviceType(type);
        Intent intent = new Intent().putExtra("key_is_wifi_doorbell_reset_hint", afterFailedAdd);
        View page = Robolectric.buildActivity(HowToResetDeviceAcivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        shadowOf(Looper.getMainLooper()).idle();
        // a doorbell's reset animation is a small picture on a phone; here it does not decode and would fill the page
        View animation = page.findViewById(R.id.gif_iv);
        // The animation view is present only in some layouts, so a null lookup is skipped rather
        // than failing the test.
        if (animation != null) animation.setVisibility(View.GONE);
        return page;
    }

    @Test
    public void aCameraGuideSaysWhatToDoAndNamesAlreadyReset() {
        View page = guide(AddDeviceType.WIRELESS_IPC, false);
        assertShows(page, R.id.ipc_reset_introduce1, "Press and hold the camera's reset button until it restarts.");
        assertShows(page, R.id.reset_tv, "Already reset");
    }

    @Test
    public void aDoorbellGuideNamesAlreadyReset() {
        assertShows(guide(AddDeviceType.DOORBELL_FIRST_GENERAL_WIRELESS, false), R.id.reset_tv, "Already reset");
    }

    /**
     * This is the only test that passes true for the extra, and the button checked there is
     * next_btn instead of reset_tv.
     */
    @Test
    public void aDoorbellGuideAfterAFailedAddNamesNext() {
        assertShows(guide(AddDeviceType.DOORBELL_SECOND_GENERAL, true), R.id.next_btn, "Next");
    }

    @Test
    public void aHubGuideSaysWhatToDoAndNamesAlreadyReset() {
        View page = guide(AddDeviceType.WIRELESS_ALARMHOST, false);
        assertShows(page, R.id.common_introduce_tv, "Reset the hub to its factory state.");
        assertShows(page, R.id.reset_tv, "Already reset");
    }

    @Test
    public void aDoorStationGuideSaysWhatToDo() {
        View page = guide(AddDeviceType.ENTRACEDOOR_GENERAL, false);
        assertShows(page, R.id.entrance_reset_introduce1, "Press and hold the door station's reset button.");
        assertShows(page, R.id.entrance_reset_introduce2, "Wait until the door station restarts.");
    }
}
