/*
 * Deletes a local user from its details page and checks the result on both sides. The hub's stored
 * users record must lose the user, and the list screen that opened the page must drop that row.
 * setUp builds a hub that serves two users, Ann first and Bob second. It also serves capability,
 * permission, card and remote control records with empty lists or minimal fields. The test taps
 * Bob in the list and finds the details page intent among the started activities. It opens that
 * page, confirms the delete dialog and waits for the page to finish. It then hands the page's
 * result back to the list and waits for the list to shrink to one row.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A local user deleted on its details page is removed from the hub and from the user list the page was opened from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserListDeleteTest {
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;
    /**
     * Kept in a field so the test can read back what the hub stores at USERS after the delete.
     */
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        hub = cloud.state.addDevice(ann, "Q13572470", "ABCDEF", 1);
        // Row order follows this list, so adapter position 1 in the test is Bob and position 0 is
        // Ann.
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userLevel\":\"admin\"}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"Bob\",\"userLevel\":\"operator\",\"userOperateType\":2}}]}");
        hub.isapi.put(USERS + "/capabilities", "{\"CloudUserManage\":{\"keypadPassword\":{\"@min\":4,\"@max\":6}}}");
        hub.isapi.put("/ISAPI/Security/UserPermission", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"localPermissionCap\":{\"subSysOrZoneArm\":true}}");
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
    public void aDeletedUserLeavesTheList() throws Exception {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView users = list.findViewById(R.id.rv_user);
        // Both users must be in the adapter before position 1 can be clicked.
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) users.getAdapter();
        // The click goes straight to the adapter's listener with no item view.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1); // Bob
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // Started intents with no component are skipped until the one naming an activity class
        // turns up.
        while (request.intent.getComponent() == null) {
            request = shadowOf(list).getNextStartedActivityForResult(); // the screen's permission request
        }
        Intent opened = request.intent;
        assertEquals(UserDetailActivity.class.getName(), opened.getComponent().getClassName());
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, opened).setup().get();

        ViewGroup right = detail.findViewById(R.id.title_right_layout);
        right.getChildAt(0).performClick(); // the delete button
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The page finishing is the point at which the hub's record is checked.
        waitFor(detail::isFinishing);
        assertFalse(hub.isapi.get(USERS).contains("Bob"));

        // back on the list: the system hands the page's result only to a page started for one
        if (request.requestCode >= 0) {
            // Delivers the page's result code and result intent to the list, as the system would
            // when the details page closes.
            shadowOf(list).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        }
        // The list goes from two rows to one only after it handles that result.
        waitFor(() -> users.getAdapter().getItemCount() == 1);
    }
}
