/*
 * Checks what the hub's user list shows for a two-user XML answer. setUp starts a CloudServer with
 * one hub, sets the serial and the logged-in user name "owner" on the shared hub data, and stores
 * the users XML. The test lays out the page, polls until the adapter has two rows and reads each
 * row's name through a freshly bound holder. It also checks that the add-user row is visible.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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

/** The first-generation hub's user list shows the users the hub answers in its XML user list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserListActivityTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681360", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681360");
        // the hub user "owner" verified before the hub's pages
        AxiomAuthUtil.generateUuid();
        AxiomHubDataManager.getInstance().setUserName("owner");
        // Owner is Administrator and cleaner is Operator; both names are encrypted with 100, so
        // the page must decrypt them to match "owner".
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
    public void theHubsUsersAreListed() throws Exception {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        // Lays out the whole content view so that view positions such as the title bar's top are
        // real numbers.
        layOut(list.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = list.findViewById(R.id.rv_user);
        // Up to 300 rounds of 50 ms, about 15 seconds, idling the main looper each time so the
        // result of the users request reaches the adapter.
        for (int i = 0; i < 300 && (rows.getAdapter() == null || rows.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // One row per User element; no extra header or add row counts as an item.
        assertEquals(2, rows.getAdapter().getItemCount());
        // the signed-in user's own row
        assertEquals(list.getString(R.string.admin_my_account_format, "owner"), name(rows, 0));
        // Other users' rows show the bare decrypted name, without the own-account format.
        assertEquals("cleaner", name(rows, 1));
        // the signed-in user was found in the list as the hub's administrator
        assertEquals(View.VISIBLE, list.findViewById(R.id.rly_add_user).getVisibility());
    }

    /** The name the list's row at this position shows. */
    private static String name(RecyclerView rows, int position) {
        // Creates and binds a holder of view type 0 directly, so the row's text can be read
        // whether or not that row is on screen; this assumes every row uses the same type.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, position);
        // tv_name is the row's name label; getText() gives a CharSequence, turned into a String
        // for assertEquals.
        return ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString();
    }
}
