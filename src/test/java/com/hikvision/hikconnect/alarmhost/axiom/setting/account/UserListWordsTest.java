/*
 * Checks the words and art of the hub's user list page when the hub has one user. setUp starts a
 * CloudServer with a hub, puts its serial and the logged-in user name on the shared hub data, and
 * stores an XML users answer holding only "owner" as Administrator. The test waits for that single
 * row and then checks two things: the add-user row shows "Add user", and the reload button has a
 * drawable.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageButton;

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

/** The first-generation hub's user list names its add-user row and shows its reload button's art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserListWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681361", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681361");
        AxiomAuthUtil.generateUuid();
        AxiomHubDataManager.getInstance().setUserName("owner");
        // A single Administrator user, whose encrypted name matches the logged-in "owner".
        hub.isapi.put("/ISAPI/Security/users", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UserList version=\"2.0\">"
                + "<User><id>1</id><enabled>true</enabled><userName>" + AxiomAuthUtil.encrypt("owner", 100)
                + "</userName><userLevel>Administrator</userLevel></User></UserList>");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAddUserRowAndReloadButtonShow() throws Exception {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_user);
        // Waits for exactly one row, so the page has finished handling the hub's answer before its
        // other views are checked.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // assertShows comes from OnScreen; it looks for the rly_add_user view under the content
        // view together with the given text.
        assertShows(list.findViewById(android.R.id.content), R.id.rly_add_user, "Add user");
        // A null drawable would mean the reload button's image was never set.
        assertNotNull(((ImageButton) list.findViewById(R.id.btn_load)).getDrawable());
    }
}
