/*
 * Adds a user from the hub's user list. The list loads Ann, its title bar's first right-hand
 * button starts the add screen for a result, and the test types a name and keypad password and
 * saves. After the add screen finishes, the test checks the hub's stored users, the new id and the
 * new user's permission record. It then hands the result back to the list and waits for Bob to be
 * listed. setUp signs in ann, seeds one user and the capabilities, and sets the serial and online
 * state. The names helper binds every row itself to read the names shown.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The hub's user list lists the hub's users, and a user added from it is kept by the hub and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserListActivityTest {
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        hub = cloud.state.addDevice(ann, "Q13572468", "ABCDEF", 1);
        // One user, Ann, with id 1, so the added user is expected as the second entry with id 2.
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userOperateType\":2}}]}");
        // Names take 1 to 8 characters and passwords 4 to 6, so "Bob" and "1234" both fit.
        hub.isapi.put(USERS + "/capabilities", "{\"CloudUserManage\":{\"userName\":{\"@min\":1,\"@max\":8},"
                + "\"keypadPassword\":{\"@min\":4,\"@max\":6},\"duressPassword\":{\"@min\":4,\"@max\":6}}}");
        // The local capability offers arm and disarm and the remote one offers arm; the test
        // expects the saved record to hold subSysOrZoneArm as true.
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap",
                "{\"remotePermission\":{\"subSysOrZoneArm\":true},\"localPermissionCap\":{\"subSysOrZoneArm\":true,\"subSysOrZoneDisarm\":true}}");
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572468");
        Axiom2DataManager.getInstance().setHostOnline(true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anAddedUserIsKeptByTheHubAndListed() throws Exception {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        OnScreen.layOut(list.findViewById(android.R.id.content));
        assertEquals(0, list.findViewById(R.id.title_bar).getTop());
        RecyclerView users = list.findViewById(R.id.rv_user);
        waitFor(() -> names(users).contains("Ann"));

        // The add button is taken as the first child of the title bar's right layout, so the test
        // depends on that child order.
        ViewGroup right = list.findViewById(R.id.title_bar).findViewById(R.id.title_right_layout);
        right.getChildAt(0).performClick();
        // The start is recorded, not launched; the add screen is built from the recorded intent.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class, add.intent).setup().get();
        // Typing waits until the capabilities are read, so the name and password are checked
        // against the hub's ranges.
        waitFor(() -> ((EditText) adding.findViewById(R.id.et_keypad_pwd)).getHint() != null);
        ((EditText) adding.findViewById(R.id.et_username)).setText("Bob");
        ((EditText) adding.findViewById(R.id.et_keypad_pwd)).setText("1234");
        adding.findViewById(R.id.tv_save).performClick();
        // A successful save is expected to finish the add screen, and isFinishing marks that.
        waitFor(adding::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        // The hub's stored list is parsed as JSON; index 1 is the entry after Ann.
        JsonObject bob = JsonParser.parseString(hub.isapi.get(USERS)).getAsJsonObject().getAsJsonArray("List")
                .get(1).getAsJsonObject().getAsJsonObject("CloudUserManage");
        assertEquals("Bob", bob.get("userName").getAsString());
        assertEquals(2, bob.get("id").getAsInt());
        // The permission record is keyed by the new user's id, 2.
        assertTrue(hub.isapi.get("/ISAPI/Security/UserPermission/2").contains("\"subSysOrZoneArm\":true"));
        // Robolectric does not deliver the result on its own; this passes the same intent and
        // RESULT_OK to the list, which the test expects to reload its rows.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitFor(() -> names(users).contains("Bob"));
    }

    /** The names the list's rows show, each row bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> names(RecyclerView users) {
        // Each poll builds a fresh list, so names from earlier polls never carry over.
        List<String> names = new ArrayList<>();
        RecyclerView.Adapter adapter = users.getAdapter();
        // The null check in the loop condition returns an empty list before the adapter is set, so
        // waitFor keeps polling instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(users, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
