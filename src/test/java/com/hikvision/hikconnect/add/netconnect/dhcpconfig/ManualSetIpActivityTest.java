/*
 * Robolectric tests of the page that gives a LAN device a fixed IPv4 address instead of DHCP.
 * setUp puts a device into the shared Sadp singleton with DHCP on. open() starts the page with a
 * record that describes the same device. apply() types an address, taps Next and runs the main
 * looper until the page finishes or a toast appears. The tests then read the Sadp device's own
 * fields to see what reached it.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import android.widget.ImageView;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.ys.pub.sadp.SadpDeviceInfo;
import com.sadp.Sadp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Giving a device found on the LAN a fixed address instead of DHCP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ManualSetIpActivityTest {
    /**
     * The same serial and MAC go into both the Sadp device and the record given to the page, so
     * both describe one device.
     */
    private static final String SERIAL = "IPC000001";
    private static final String MAC = "aa:bb:cc:dd:ee:02";
    private Sadp.Device device;

    @Before
    public void setUp() {
        // Sadp is a singleton that outlives each test. Removing the serial before adding it means
        // every test starts from a newly added device, not one that an earlier test changed.
        Sadp.getInstance().removeDevice(SERIAL);
        device = Sadp.getInstance().addDevice(SERIAL, MAC, "192.0.2.20", 8000);
        // These values are the starting state the tests compare against: address .20, password
        // set, DHCP on. The refusal test expects them unchanged.
        device.activated = true;
        device.password = "Abcdef123";
        device.dhcpEnabled = true;
        device.ipv4Gateway = "192.0.2.1";
    }

    /**
     * The record carries the address, mask, gateway and ports that match the Sadp device. The only
     * input a test changes is the address it types.
     */
    private ManualSetIpActivity open() {
        SadpDeviceInfo info = new SadpDeviceInfo();
        info.setFullSerialNo(SERIAL);
        info.setIpV4Address("192.0.2.20");
        info.setMMacAddress(MAC);
        info.setMIPV4SubnetMask("255.255.255.0");
        info.setMIPV4GateWay("192.0.2.1");
        info.setPort(8000);
        info.setHttpPort(80);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManualSetIpActivity.class);
        intent.putExtra("KEY_SADP_DATA", info);
        intent.putExtra("KEY_ADMIN_PASSWORD", "Abcdef123");
        return Robolectric.buildActivity(ManualSetIpActivity.class, intent).setup().get();
    }

    /**
     * Types the address and taps Next, then waits. The wait has no failure of its own; the
     * assertions after the call decide the outcome.
     */
    private static void apply(ManualSetIpActivity activity, String ip) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.ip_address_tv)).setText(ip);
        activity.findViewById(R.id.btn_next).performClick();
        // Runs up to 300 rounds of 50 ms, about 15 seconds. It stops early when the page is
        // finishing (success) or any toast has appeared (refusal). Each round runs the main looper
        // so that posted results are delivered.
        for (int i = 0; i < 300 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aValidAddressIsSetOnTheDeviceWithDhcpOff() throws Exception {
        ManualSetIpActivity activity = open();

        apply(activity, "192.0.2.55");

        // Success shows on the device itself: it has the typed address and DHCP is off.
        assertEquals("192.0.2.55", device.ipv4Address);
        assertFalse(device.dhcpEnabled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInvalidAddressIsRefusedAndNothingIsSent() throws Exception {
        ManualSetIpActivity activity = open();

        // The last part, 555, is above 255, the largest value one part of an IPv4 address can
        // hold.
        apply(activity, "192.0.2.555");

        // The refusal toast must match the string resource. The device keeps its .20 address and
        // DHCP stays on, so no change reached it.
        assertEquals(activity.getString(R.string.kErrorIpAddressInvalid), ShadowToast.getTextOfLatestToast());
        assertEquals("192.0.2.20", device.ipv4Address);
        assertTrue(device.dhcpEnabled);
    }

    @Test
    public void theClearButtonsOfFilledFieldsShowTheirArt() {
        ManualSetIpActivity activity = open();
        ((EditText) activity.findViewById(R.id.ip_address_tv)).setText("192.0.2.55");
        ((EditText) activity.findViewById(R.id.ip_gateway_tv)).setText("192.0.2.1");
        layOut(activity.findViewById(android.R.id.content));
        assertEquals(0, activity.findViewById(R.id.title_bar).getTop());
        // Both fields are filled before layout. Each clear button must then have a picture and a
        // nonzero width and height.
        for (int id : new int[] {R.id.ip_address_clear, R.id.ip_gateway_clear}) {
            ImageView clear = activity.findViewById(id);
            assertNotNull(clear.getDrawable());
            assertTrue(clear.getWidth() > 0 && clear.getHeight() > 0);
        }
    }

    @Test
    public void theNextButtonShowsItsWord() {
        assertShows(open().findViewById(android.R.id.content), R.id.btn_next, "Next");
    }
}
