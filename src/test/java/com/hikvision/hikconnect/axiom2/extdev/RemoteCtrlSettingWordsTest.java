/*
 * Checks the labels on a remote control's settings page under Robolectric. setUp starts a
 * CloudServer, signs in through SignedInAccount.ann, adds a hub and seeds its ISAPI paths with a
 * one-entry remote-control list, empty capabilities and an empty cloud user list, then gives
 * Axiom2DataManager that hub's serial; tearDown closes the server. The test opens
 * RemoteCtrlSettingActivity directly with an Intent for id 1, waits until the seeded entry has
 * reached the page, and then checks four labelled controls.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A key fob's settings name their delete button, user and key rows and guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RemoteCtrlSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        // A new server is started in each setUp and closed in tearDown, so each test seeds its own
        // hub.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024690", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/remoteCtrl", "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"seq\":\"K100\",\"name\":\"Fob\",\"enabled\":true}}]}");
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/remoteCtrl/capabilities", "{\"RemoteCtrlCap\":{}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        // Uses the same serial as the addDevice call above, the hub whose ISAPI entries were just
        // seeded.
        Axiom2DataManager.getInstance().setSerialNo("Q68024690");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theControlsShowTheirWords() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemoteCtrlSettingActivity.class)
                .putExtra("remote_ctrl_id_key", 1);
        RemoteCtrlSettingActivity setting = Robolectric.buildActivity(RemoteCtrlSettingActivity.class, open).setup().get();
        // Both conditions must hold: the user row is visible and the name reads "Fob", the name
        // from the seeded entry. Together they show the hub's data has reached the page before any
        // label is checked.
        waitFor(() -> setting.findViewById(R.id.ly_user).getVisibility() == View.VISIBLE && "Fob".equals(((android.widget.TextView) setting.findViewById(R.id.tv_name)).getText().toString()));
        // android.R.id.content is the activity's content root, so each assertShows below is given
        // the whole page to search.
        View page = setting.findViewById(android.R.id.content);
        assertShows(page, R.id.delete_btn, "Delete");
        assertShows(page, R.id.ly_user, "Relate user");
        assertShows(page, R.id.ly_key_function, "Function key setting");
        assertShows(page, R.id.user_guide, "User guide");
    }
}
