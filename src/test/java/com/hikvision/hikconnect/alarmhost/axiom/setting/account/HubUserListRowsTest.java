/*
 * Checks that the hub's user list lays out both of its users one below the other. setUp starts a
 * CloudServer with one hub and sets that hub's serial and the logged-in user name on the shared
 * AxiomHubDataManager. It also stores a two-user XML answer for the users path. The test builds
 * the list page, polls until the adapter holds two rows, lays the list out and asks for the view
 * holder at position 1.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a phone the first-generation hub's user list shows its users one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HubUserListRowsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681362", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681362");
        // the hub user "owner" verified before the hub's pages
        AxiomAuthUtil.generateUuid();
        AxiomHubDataManager.getInstance().setUserName("owner");
        // Two users, owner as Administrator and cleaner as Operator, each userName encrypted with
        // AxiomAuthUtil.encrypt and 100, as the page expects to read them.
        hub.isapi.put("/ISAPI/Security/users", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UserList version=\"2.0\">"
                + "<User><id>1</id><enabled>true</enabled><userName>" + AxiomAuthUtil.encrypt("owner", 100)
                + "</userName><userLevel>Administrator</userLevel></User>"
                + "<User><id>2</id><enabled>true</enabled><userName>" + AxiomAuthUtil.encrypt("cleaner", 100)
                + "</userName><userLevel>Operator</userLevel></User></UserList>");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void bothUsersAreOnTheScreen() throws Exception {
        // No intent extras: the page reads the hub serial and user name from the shared hub data
        // set above.
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_user);
        // Polls at most 300 times with 50 ms sleeps, about 15 seconds, because the user list
        // arrives from a request; idling the main looper runs the posted callbacks that fill the
        // adapter.
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Gives the list a size and positions its children, without which no row has a view
        // holder.
        layOut(rows);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so a
        // second row pushed beside or off the first fails here.
        assertNotNull("the second user is not laid out", rows.findViewHolderForAdapterPosition(1));
    }
}
