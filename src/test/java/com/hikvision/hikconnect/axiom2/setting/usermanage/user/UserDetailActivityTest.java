/*
 * Goes from the hub's user list to the detail page of the operator Bob, ticks the arm permission
 * in the permission dialog and confirms. It checks the result in the hub's permission record for
 * user 2, in the page's permission tags, in the dialog opened again and in a second page built
 * from the same intent. setUp seeds two users, an empty permission list, a remote capability with
 * four permissions and empty card and remote-control lists. It also signs in ann and sets the
 * serial and online state. The row helper creates and binds rows itself, so rows can be read or
 * clicked whether or not they are on screen.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.main.AccountManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A user tapped in the hub's user list opens its details; a permission ticked there is saved on the hub, shown, ticked (the tick shows) when the list opens again, and shown when the page opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserDetailActivityTest {
    /**
     * Base path for the users; the capabilities path is built under it.
     */
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        hub = cloud.state.addDevice(ann, "Q13572470", "ABCDEF", 1);
        // Bob has id 2, which is why his saved permission is looked for at UserPermission/2.
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userLevel\":\"admin\"}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"Bob\",\"userLevel\":\"operator\",\"userOperateType\":3}}]}");
        hub.isapi.put(USERS + "/capabilities", "{\"CloudUserManage\":{\"keypadPassword\":{\"@min\":4,\"@max\":6}}}");
        // No user starts with any permission, so the page first shows no tag.
        hub.isapi.put("/ISAPI/Security/UserPermission", "{\"List\":[]}");
        // Four remote permissions are offered; only arm is ticked, so the saved record is expected
        // to carry zoneBypass as false.
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"remotePermissionCap\":{\"logOrStateCheck\":true,"
                + "\"zoneBypass\":true,\"subSysOrZoneArm\":true,\"subSysOrZoneDisarm\":true}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/card", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/remoteCtrl", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572470");
        Axiom2DataManager.getInstance().setHostOnline(true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aPermissionTickedForAUserIsSavedOnTheHubAndShown() throws Exception {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView users = list.findViewById(R.id.rv_user);
        // A count of 2 means both seeded users have loaded; Bob is at position 1.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2);
        // Bob's row tapped
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) users.getAdapter();
        // Calls the adapter's click listener directly with a freshly bound row, instead of relying
        // on the list having laid out its children.
        adapter.getOnItemClickListener().onItemClick(adapter, row(users, 1), 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // getNextStartedActivity hands out recorded intents in order; the loop passes over any
        // without a component and stops at the first that names a screen.
        while (opened.getComponent() == null) {
            opened = shadowOf(list).getNextStartedActivity(); // the screen's permission request
        }
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The test builds the detail page from the intent the list started, so it gets the extras
        // the list put in it.
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, opened).setup().get();
        OnScreen.layOut(detail.findViewById(android.R.id.content));
        assertEquals(0, detail.findViewById(R.id.title_bar).getTop());
        // Waiting for Bob's name means the page has loaded the user before the tags are checked.
        waitFor(() -> "Bob".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText()));
        View tags = detail.findViewById(R.id.tag_permission);
        assertEquals(null, tags.findViewById(R.id.tv_tag)); // no permission yet

        detail.findViewById(R.id.iv_edit).performClick();
        // The edit icon's dialog is the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_content);
        // Rows are matched by their shown text, not by position, so the test does not depend on
        // the order of the four permissions.
        String arm = detail.getString(R.string.organizedefence);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (arm.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                // The click goes to a freshly bound row, so the test depends on the row's click
                // handling being set when the row is created or bound.
                row.performClick();
            }
        }
        dialog.findViewById(R.id.iv_confirm).performClick();

        // The save finishes later, so the test waits for the record to appear instead of checking
        // straight away.
        waitFor(() -> hub.isapi.containsKey("/ISAPI/Security/UserPermission/2"));
        assertTrue(hub.isapi.get("/ISAPI/Security/UserPermission/2").contains("\"subSysOrZoneArm\":true"));
        // A permission left unticked is expected in the record as false rather than left out.
        assertTrue(hub.isapi.get("/ISAPI/Security/UserPermission/2").contains("\"zoneBypass\":false"));
        // The tag must be visible, exist and read the arm label, so a tag still showing an old
        // value does not pass.
        waitFor(() -> tags.getVisibility() == View.VISIBLE && tags.findViewById(R.id.tv_tag) != null
                && arm.contentEquals(((TextView) tags.findViewById(R.id.tv_tag)).getText()));

        // opened again, the list shows the permission just saved as ticked
        detail.findViewById(R.id.iv_edit).performClick();
        // The reopened permission dialog is again the latest dialog.
        RecyclerView reopened = ShadowDialog.getLatestDialog().findViewById(R.id.rv_content);
        boolean armTicked = false;
        for (int i = 0; i < reopened.getAdapter().getItemCount(); i++) {
            View row = row(reopened, i);
            if (arm.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                // A row's ticked state is read as the check icon's selected flag.
                armTicked = row.findViewById(R.id.iv_check).isSelected();
                assertShows(row, R.id.iv_check, arm); // its tick shows beside it
            }
        }
        // Checked after the loop, so a missing arm row also fails, because armTicked stays false.
        assertTrue(armTicked);
        // opened again, the user's page reads the permission back from the hub
        UserDetailActivity again = Robolectric.buildActivity(UserDetailActivity.class, opened).setup().get();
        // A new page instance, so its tag can only come from what it reads back.
        View shown = again.findViewById(R.id.tag_permission);
        waitFor(() -> shown.findViewById(R.id.tv_tag) != null
                && arm.contentEquals(((TextView) shown.findViewById(R.id.tv_tag)).getText()));
    }

    /** The list's row at this position, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView view, int position) {
        RecyclerView.Adapter adapter = view.getAdapter();
        // A new holder is made on every call, so no state carries over from earlier binds; the
        // RecyclerView passed in acts as the parent.
        RecyclerView.ViewHolder row = adapter.createViewHolder(view, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }
}
