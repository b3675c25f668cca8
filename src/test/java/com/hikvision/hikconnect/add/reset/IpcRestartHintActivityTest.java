/*
 * Starts the wireless camera restart guide with no intent extras and checks its texts. The device
 * type is read from the shared add-device singleton, which each test writes before building the
 * page. A camera type shows two numbered hints, and a door station type shows one reboot hint.
 */
package com.hikvision.hikconnect.add.reset;

import static org.junit.Assert.assertEquals;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The restart guide of a wireless camera names the button that goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class IpcRestartHintActivityTest {

    @Test
    public void theGoOnButtonShowsItsWord() {
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        // The page is built without an intent, so only the device type decides what it shows.
        IpcRestartHintActivity hint = Robolectric.buildActivity(IpcRestartHintActivity.class).setup().get();
        assertShows(hint.findViewById(android.R.id.content), R.id.restart_tv, "Next");
        // getTop is measured from the parent, so 0 means nothing is laid out above the title bar
        // within its container.
        assertEquals(0, hint.findViewById(R.id.title_bar).getTop());
    }

    @Test
    public void aCameraShowsBothRestartHints() {
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.WIRELESS_IPC);
        IpcRestartHintActivity hint = Robolectric.buildActivity(IpcRestartHintActivity.class).setup().get();
        assertShows(hint.findViewById(android.R.id.content), R.id.ipc_restart1,
                "Unplug the camera's power and plug it in again.");
        assertShows(hint.findViewById(android.R.id.content), R.id.ipc_restart2,
                "When the camera has started, tap Next.");
    }

    @Test
    public void aDoorStationShowsItsRebootHint() {
        // Writing a different type to the same singleton is enough to switch the page to the door
        // station text. No other setup differs from the camera tests.
        AddDeviceDataInstance.getInstance().setAddDeviceType(AddDeviceType.ENTRACEDOOR_GENERAL);
        IpcRestartHintActivity hint = Robolectric.buildActivity(IpcRestartHintActivity.class).setup().get();
        assertShows(hint.findViewById(android.R.id.content), R.id.entrance_reboot_introduce,
                "Unplug the door station's power and plug it in again, then tap Next.");
    }
}
