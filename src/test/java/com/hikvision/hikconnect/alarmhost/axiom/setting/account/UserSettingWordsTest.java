/*
 * Checks the labels on a hub user's own settings page. setUp starts a CloudServer with one hub,
 * sets the serial and the logged-in user name "owner" on the shared hub data, and stores a
 * security capability that holds an empty keypad password range. The test opens the settings page
 * for owner with the user_key extra and lays it out. It then checks that the title bar sits at the
 * top and is in view, and that the password, keypad password, permission, linked area and delete
 * views show their words.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.model.UserManageInfo;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.SecurityCapResp;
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

/** The logged-in hub user's own settings page names its rows and its delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q24681362", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681362");
        AxiomAuthUtil.generateUuid();
        AxiomHubDataManager.getInstance().setUserName("owner");
        SecurityCapResp cap = new SecurityCapResp();
        // A keypad password range with no bounds set; only its presence in the capability is set
        // up for this page.
        cap.setKeypadPassword(new SecurityCapResp.LengthRange());
        // Stored under the hub's serial so the settings page can look it up for this hub.
        CapabilityManager.getInstance().setSecurityCap("Q24681362", cap);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsAndDeleteButtonShowTheirWords() throws Exception {
        UserManageInfo info = new UserManageInfo();
        info.setUserId(1);
        info.setUsername("owner");
        info.setUserLevel("Operator");
        // setup() creates, starts and resumes the activity with owner as the user whose settings
        // are shown.
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class,
                new Intent().putExtra("user_key", info)).setup().get();
        // Layout is needed before getTop, getHeight and getBottom return real values.
        layOut(settings.findViewById(android.R.id.content));
        // A top of 0 means no other view is placed above the title bar.
        assertEquals("the title bar stands on top", 0, settings.findViewById(R.id.title_bar).getTop());
        View page = settings.findViewById(android.R.id.content);
        // assertShows from OnScreen looks for the view id under the page together with the given
        // English text.
        assertShows(page, R.id.ly_password, "Change password");
        assertShows(page, R.id.ly_keypad_pwd, "Keypad password");
        assertShows(page, R.id.ly_permission, "Permissions");
        assertShows(page, R.id.ly_relate_subsys, "Linked areas");
        assertShows(page, R.id.delete_btn, "Delete");
        View bar = settings.findViewById(R.id.title_bar);
        // A positive height with its bottom at or above 1920 pixels keeps the bar inside the
        // laid-out area and shown.
        assertTrue("the title bar is out of view", bar.getHeight() > 0 && bar.getBottom() <= 1920);
    }
}
