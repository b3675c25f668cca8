/*
 * Checks the add-user screen for a hub whose permission capability offers arm, disarm and output
 * control and one area. The test looks at the row labels, the save label, the permission ticks,
 * the keypad switch and the three clear icons. setUp puts the capabilities and area on the hub and
 * marks its serial and online state. The test waits for the capabilities to be read and types a
 * name before it reads the page. Between the checks it taps the arm row to show that its tick
 * clears.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.user;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The add-user page names its permission rows and save, shows its clear icons, its permission ticks and its single keypad switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddUserWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q13572469", "ABCDEF", 1);
        // Only a user name range is given here; the capability sets no password ranges.
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users/capabilities", "{\"CloudUserManage\":{\"userName\":{\"@min\":1,\"@max\":8}}}");
        // the hub's areas, and its permissions (the page offers those of its local permission capability)
        hub.isapi.put("/ISAPI/SecurityCP/status/subSystems", "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"enabled\":true}}]}");
        // One body serves as both the remote and the local capability, so both offer the same
        // three permissions and an area range of 1 to 4.
        String permissions = "{\"subSysOrZoneArm\":true,\"subSysOrZoneDisarm\":true,\"operateOutput\":true,\"subSystem\":{\"@min\":1,\"@max\":4}}";
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap",
                "{\"remotePermission\":" + permissions + ",\"localPermissionCap\":" + permissions + "}");
        Axiom2DataManager.getInstance().setSerialNo("Q13572469");
        Axiom2DataManager.getInstance().setHostOnline(true);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        // the hub's capabilities read (they give the password fields their hints)
        waitFor(() -> ((EditText) adding.findViewById(R.id.et_keypad_pwd)).getHint() != null);
        ((EditText) adding.findViewById(R.id.et_username)).setText("Bob");
        // The activity's content root, searched by each assertShows below.
        View page = adding.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_arm, "Arm");
        assertShows(page, R.id.ly_disarm, "Disarm");
        assertShows(page, R.id.ly_operate_output, "Operate outputs");
        assertShows(page, R.id.ly_relate_subsys, "Relate subsys");
        assertShows(page, R.id.tv_save, "Save");
        // the permissions the hub offers start ticked, each tick in its row, and a tap clears it
        assertShows(page, R.id.iv_arm_check, "Arm");
        assertShows(page, R.id.iv_disarm_check, "Disarm");
        assertShows(page, R.id.iv_operate_output, "Operate outputs");
        // The tap goes to the row, not to its tick; the tick then being GONE shows the arm
        // permission was unticked.
        adding.findViewById(R.id.ly_arm).performClick();
        assertEquals(View.GONE, adding.findViewById(R.id.iv_arm_check).getVisibility());
        // The switch's expected text comes from R.string, so this check follows the app's own
        // resources.
        assertShows(page, R.id.iv_switch, adding.getString(R.string.w32s_single_keypad));
        // The clear icons for user name, keypad password and duress password each need an image
        // and a nonzero height; a zero height would mean the icon takes up no space.
        for (int id : new int[] {R.id.iv_delete_user, R.id.iv_delete_keypad, R.id.iv_delete_duress}) {
            ImageView clear = adding.findViewById(id);
            assertTrue(clear.getDrawable() != null && clear.getHeight() > 0);
        }
    }
}
