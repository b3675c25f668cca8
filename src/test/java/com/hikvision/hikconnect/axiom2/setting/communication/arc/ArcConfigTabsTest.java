/*
 * Checks that the ARC configuration page, loaded for a hub with two enabled centres, labels its
 * second tab with the formatted name for centre 2, and that clicking that tab moves the view pager
 * to its second page. The test starts a local CloudServer and registers the hub for the signed-in
 * account. It then seeds the hub's capability and configuration answers and sets the hub's serial
 * number in Axiom2DataManager. All of this happens before the activity is built, because setup
 * starts the page at once.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.arc;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The receiving centre page names its two centre tabs, and tapping the second shows its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ArcConfigTabsTest {
    /**
     * Base path of the hub's ARC configuration; the capabilities answer is served under this path
     * plus "/capabilities".
     */
    private static final String ARC = "/ISAPI/SecurityCP/Configuration/ARC";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSecondCentreTabOpensItsPage() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024686", "ABCDEF", 1);
        // The capabilities carry only a port range of 1 to 65535, enough for the page to load.
        hub.isapi.put(ARC + "/capabilities", "{\"ARCCap\":{\"port\":{\"min\":1,\"max\":65535}}}");
        // Two centres with ids 1 and 2 and different IP addresses, so the address shown on the
        // first page tells which centre is bound there.
        hub.isapi.put(ARC, "{\"List\":[{\"ARC\":{\"id\":1,\"enabled\":true,\"protocol\":\"NAL2300\","
                + "\"addrType\":\"ipaddress\",\"ipAddress\":\"10.0.0.1\",\"port\":7200,\"centerAccount\":\"0001\"}},"
                + "{\"ARC\":{\"id\":2,\"enabled\":true,\"protocol\":\"NAL2300\","
                + "\"addrType\":\"ipaddress\",\"ipAddress\":\"10.0.0.2\",\"port\":7200,\"centerAccount\":\"0002\"}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024686");

        ArcConfigActivity arc = Robolectric.buildActivity(ArcConfigActivity.class).setup().get();
        // Waits until the first centre's address appears in the server address field, which shows
        // the configuration answer has been bound; the null check comes first so a view not yet
        // inflated is never cast.
        waitFor(() -> arc.findViewById(R.id.et_server_add) != null
                && "10.0.0.1".equals(((EditText) arc.findViewById(R.id.et_server_add)).getText().toString()));
        // The expected tab label is built from the same format string with argument 2, so the
        // check does not depend on the wording of the string.
        String second = arc.getString(R.string.arc_name_format, 2);
        assertShows(arc.findViewById(android.R.id.content), R.id.rb_arc2, second);

        arc.findViewById(R.id.rb_arc2).performClick();

        // Pager positions count from zero, so the second centre's page is item 1.
        assertEquals(1, ((ViewPager) arc.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
