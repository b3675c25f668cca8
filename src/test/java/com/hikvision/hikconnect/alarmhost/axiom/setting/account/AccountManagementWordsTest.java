/*
 * Checks that the user management page shows its users row and its card row. setUp has the hub's
 * capability offer cards (isSptCard) and sets the hub user name to "owner". The test lays out the
 * page, checks that the title bar sits at the top, and waits for both rows to be visible before
 * comparing their labels.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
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

/** The first-generation hub's user management page names its users and cards rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AccountManagementWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681364", "ABCDEF", 1);
        // isSptCard true is why the card row is expected to become visible.
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{\"HostConfigCap\":{\"isSptCard\":true}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681364");
        AxiomHubDataManager.getInstance().setUserName("owner");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsShowTheirWords() throws Exception {
        AccountManagementActivity users = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        layOut(users.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, users.findViewById(R.id.title_bar).getTop());
        View card = users.findViewById(R.id.ly_card);
        // Both rows are waited on, because each can turn visible on its own after loading.
        waitFor(() -> card.getVisibility() == View.VISIBLE && users.findViewById(R.id.ly_account).getVisibility() == View.VISIBLE);
        View page = users.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_account, "Users");
        // The users label is an English literal, while the card label comes from resources.
        assertShows(page, R.id.ly_card, users.getString(R.string.card_management));
    }
}
