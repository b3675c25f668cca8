/*
 * Robolectric tests of the page that switches DHCP on for a device found on the LAN. Each test
 * builds a fresh page through open() and then checks either layout sizes or the words on a button.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig;

import static org.junit.Assert.assertEquals;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.ys.pub.sadp.SadpDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Turning DHCP on for a device found on the LAN. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DhcpConfigOpenActivityTest {

    /**
     * Builds the page and takes it through its start-up lifecycle. The intent carries the two
     * extras the page is given: a device record holding only a serial number, and the admin
     * password. Every call returns a new activity.
     */
    private static DhcpConfigOpenActivity open() {
        SadpDeviceInfo info = new SadpDeviceInfo();
        info.setFullSerialNo("IPC000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DhcpConfigOpenActivity.class)
                .putExtra("KEY_SADP_DATA", info)
                .putExtra("KEY_ADMIN_PASSWORD", "Abcdef123");
        return Robolectric.buildActivity(DhcpConfigOpenActivity.class, intent).setup().get();
    }

    @Test
    public void theDhcpSwitchTakesASwitchsSizeAndTheTitleStaysOnScreen() {
        DhcpConfigOpenActivity activity = open();
        View page = activity.findViewById(android.R.id.content);
        // Widths and heights are read only after the content view is laid out, because views that
        // have not been laid out report zero.
        layOut(page);
        View dhcpSwitch = activity.findViewById(R.id.switch_btn);
        View title = activity.findViewById(R.id.title_bar);
        // The switch must be wider than nothing and narrower than a quarter of the page. On a
        // 320-pixel page that means 1 to 79 pixels, since 320 / 4 = 80 and the test is strictly
        // less than.
        assertTrue(dhcpSwitch.getWidth() > 0 && dhcpSwitch.getWidth() < page.getWidth() / 4);
        assertTrue(title.getHeight() > 0 && title.getBottom() <= page.getHeight());
        // The title bar must start at the top edge of the content, with nothing pushing it down.
        assertEquals(0, title.getTop());
    }

    @Test
    public void theNextButtonShowsItsWord() {
        assertShows(open().findViewById(android.R.id.content), R.id.btn_next, "Next");
    }

    @Test
    public void theManualAddressLinkShowsItsWord() {
        assertShows(open().findViewById(android.R.id.content), R.id.manual_set_ip_link, "Manual config ip");
    }
}
