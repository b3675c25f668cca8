/*
 * Follows an administrator who grants zone bypass to an installer, through two activities and
 * back. setUp stores the installer's permission JSON on the hub and places an administrator in the
 * shared user list. The test opens the installer's settings page, then builds the permission list
 * from the intent that page started, parcelled as the system would pass it. It taps the bypass
 * row, goes back and hands the result back to the settings page. It then waits for the permission
 * text to include bypass and reads what the hub saved.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserInfo;
import com.hikvision.hikconnect.axiom2.http.bean.UserList;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** An administrator grants an installer zone bypass on the installer's page: saved on the hub and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserPermissionSaveTest {
    /**
     * The permission path for user id 2, the installer the test edits; setUp seeds it and the test
     * reads the saved body back from the same key.
     */
    private static final String PERMISSION = "/ISAPI/Security/UserPermission/2";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q24681359", "ABCDEF", 1);
        // Initial state: log or state check granted, zone bypass not granted.
        hub.isapi.put(PERMISSION, "{\"id\":2,\"userID\":2,\"userType\":\"installer\","
                + "\"RemotePermission\":{\"logOrStateCheck\":true,\"zoneBypass\":false}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681359");
        AxiomHubDataManager.getInstance().setUserName("admin");
        // the administrator's verification generated the session's auth id before these screens
        AxiomAuthUtil.generateUuid();
        // The logged-in "admin" listed as Administrator under the hub serial, which gives the page
        // the administrator's view of another user.
        UserInfo admin = new UserInfo();
        admin.setId(1);
        admin.setUserName(AxiomAuthUtil.encrypt("admin", 100));
        admin.setUserLevel("Administrator");
        UserList users = new UserList();
        users.UserList = new ArrayList<>();
        users.UserList.add(admin);
        AxiomHubDataManager.getInstance().setUserList("Q24681359", users);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aGrantedPermissionIsSavedOnTheHub() throws Exception {
        UserManageInfo installer = new UserManageInfo();
        installer.setUserId(2);
        installer.setUsername("fitter");
        installer.setUserLevel("installer");
        // The user_key extra names the installer, id 2, whose permission path is the PERMISSION
        // constant.
        UserSettingActivity page = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent().putExtra("user_key", installer)).setup().get();
        TextView shown = page.findViewById(R.id.tv_permission);
        // The string resource comes from the axiom2 module's R, not from this module's R.
        String logCheck = page.getString(com.hikvision.hikconnect.axiom2.R.string.log_state_check_permission);
        // Before any change the permission row shows only the log check permission.
        waitForText(shown, logCheck);
        // The user level "installer" is shown as "Installer".
        assertEquals("Installer", ((TextView) page.findViewById(R.id.tv_user_type)).getText().toString());

        page.findViewById(R.id.ly_permission).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The intent is parcelled first, so the list page works on copies of the extras, as it
        // would in a real launch.
        UserPermissionListActivity list = Robolectric.buildActivity(UserPermissionListActivity.class, acrossProcesses(started.intent))
                .setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_permission);
        // measure and layout with fixed 1000 by 5000 bounds create the row children that rowNamed
        // searches; before layout the list has no children.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        String bypass = page.getString(com.hikvision.hikconnect.axiom2.R.string.host_defend_bypass);
        // Toggles zone bypass on in the list page's own copy of the permissions.
        rowNamed(rows, bypass).performClick();
        // Going back has to finish the list page and set its result, which the next line checks.
        list.onBackPressed();
        assertTrue(list.isFinishing());
        // Robolectric does not route results between activities, so the list's result code and
        // parcelled result intent are fed to the settings page by hand.
        shadowOf(page).receiveResult(started.intent, shadowOf(list).getResultCode(),
                acrossProcesses(shadowOf(list).getResultIntent()));

        // The shown text joins the granted permissions with a comma, in the order log check then
        // bypass, as "<log check>,<bypass>".
        waitForText(shown, logCheck + "," + bypass);
        String saved = hub.isapi.get(PERMISSION);
        // Accepts either an XML or a JSON body, since only a granted zoneBypass in the saved text
        // is checked.
        assertTrue(saved, saved.contains("zoneBypass>true<") || saved.contains("\"zoneBypass\":true"));
    }

    /** The intent as the system hands it from one activity to another: parcelled, its extras copies. */
    private static Intent acrossProcesses(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel just wrote.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Returns the parcel to Android's pool; the copy no longer depends on it.
        parcel.recycle();
        return copy;
    }

    /**
     * Searches only the rows laid out as children, matching tv_name against the name; a missing
     * row fails with an AssertionError naming it.
     */
    private static View rowNamed(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Waits up to 300 rounds of 50 ms for the text, idling the main looper each round; the final
     * assertEquals makes a timeout fail with the expected and actual text.
     */
    private static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
