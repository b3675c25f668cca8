/*
 * Opens the detail page of the keypad user Bob from the hub's user list and checks the words on
 * its keypad and duress password rows and its edit icons. It also checks the permission dialog's
 * title and confirm button and the clear button of the keypad password dialog. setUp seeds two
 * users, the keypad password range, an empty permission list, a capability offering only
 * zoneBypass and empty card and remote-control lists. It signs in ann and sets the serial and
 * online state. The test waits until the page shows Bob and his keypad row before any check.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

/** A keypad user's page, opened from the hub's user list, names its password rows and shows its edit icons, the permission dialog's title and confirm and the password dialog's clear button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserDetailWordsTest {
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572472", "ABCDEF", 1);
        // Here Bob's userOperateType is 2, whereas the other detail test gives him 3; the test
        // expects the keypad row to become visible for this user.
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"Ann\",\"userLevel\":\"admin\"}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"Bob\",\"userLevel\":\"operator\",\"userOperateType\":2}}]}");
        hub.isapi.put(USERS + "/capabilities", "{\"CloudUserManage\":{\"keypadPassword\":{\"@min\":4,\"@max\":6}}}");
        hub.isapi.put("/ISAPI/Security/UserPermission", "{\"List\":[]}");
        // Only one remote permission is offered; the test checks the dialog's title and confirm
        // button, not its rows.
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap", "{\"remotePermissionCap\":{\"zoneBypass\":true}}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/card", "{\"List\":[]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/remoteCtrl", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572472");
        Axiom2DataManager.getInstance().setHostOnline(true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void thePasswordRowsShowTheirWords() throws Exception {
        UserListActivity list = Robolectric.buildActivity(UserListActivity.class).setup().get();
        RecyclerView users = list.findViewById(R.id.rv_user);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) users.getAdapter();
        // Passes null as the clicked view, so this test expects the list's click handling to need
        // only the adapter and the position.
        adapter.getOnItemClickListener().onItemClick(adapter, null, 1);
        Intent opened = shadowOf(list).getNextStartedActivity();
        // Passes over recorded intents without a component until it reaches the one that opens a
        // screen.
        while (opened.getComponent() == null) {
            opened = shadowOf(list).getNextStartedActivity(); // the screen's permission request
        }
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, opened).setup().get();
        // Both conditions must hold, because the keypad row the checks read may become visible
        // after the name is shown.
        waitFor(() -> "Bob".contentEquals(((TextView) detail.findViewById(R.id.tv_name)).getText())
                && detail.findViewById(R.id.ly_keypad).getVisibility() == View.VISIBLE);
        View page = detail.findViewById(android.R.id.content);

        assertShows(page, R.id.ly_keypad, "Keypad password");
        assertShows(page, R.id.tv_duress, "Duress password");
        // The same edit icon is tapped below to open the permission dialog.
        ImageView edit = detail.findViewById(R.id.iv_edit);
        assertNotNull(edit.getDrawable());
        assertNotNull(((ImageView) detail.findViewById(R.id.iv_edit_subsys)).getDrawable());

        // the permission dialog the edit icon opens: its title and its confirm button
        edit.performClick();
        // The root view of the title's window holds the whole dialog, so the checks below search
        // all of it.
        View permissions = ShadowDialog.getLatestDialog().findViewById(R.id.tv_title).getRootView();
        assertShows(permissions, R.id.tv_title, detail.getString(R.string.user_permission));
        ImageView confirm = permissions.findViewById(R.id.iv_confirm);
        // A nonzero width and height show the confirm button was laid out with space, not only
        // inflated.
        assertTrue(confirm.getWidth() > 0 && confirm.getHeight() > 0);
        assertNotNull(confirm.getDrawable());

        // the keypad password dialog's clear button, once something is typed
        detail.findViewById(R.id.ly_keypad).performClick();
        View typing = ShadowDialog.getLatestDialog().findViewById(R.id.et_text);
        ((EditText) typing).setText("1234");
        View dialog = typing.getRootView();
        // The dialog is laid out again after typing, so the clear button's size reflects the typed
        // state.
        layOut(dialog);
        ImageView clear = dialog.findViewById(R.id.iv_delete);
        // isShown also needs every ancestor to be visible, so a hidden parent fails the check.
        assertTrue(clear.isShown() && clear.getWidth() > 0 && clear.getHeight() > 0);
        assertNotNull(clear.getDrawable());
    }
}
