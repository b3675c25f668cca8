/*
 * Checks that an administrator's add-user page shows its permission row, its linked-areas row and
 * its save button. It also checks that areas picked in the area picker come back to the page.
 * setUp resets the cached user list and the ISAPI clients, so the settings page opened first in
 * each test reads the users again from this test's server. Each test waits until that user list is
 * cached and then opens the add-user screen. The second test follows the linked-areas click into
 * RelateOperatorSubsysActivity, picks area 2, presses back, and hands the result back to the
 * add-user screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * An administrator's add-user page on the first-generation hub names its permission and area rows and its save button;
 * the areas picked for the new user come back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddUserWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681367", "ABCDEF", 1);
        // subSystemNo from 1 to 4 is where the picker's 4 area rows come from.
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap",
                "{\"remotePermission\":{\"upgrade\":true,\"subSystemNo\":{\"min\":1,\"max\":4}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681367");
        // each test reaches its own stand-in, whichever ran first, and reads its users anew
        AxiomHubDataManager.getInstance().setUserList("Q24681367", null);
        IsapiHelperClients.renew();
        // Sets the static fields isApiV2 and isApiV3 of ISAPIFactory to null. The names must match
        // those fields exactly, or getDeclaredField throws NoSuchFieldException.
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
        AxiomAuthUtil.generateUuid();
        AxiomHubDataManager.getInstance().setUserName("owner");
        // The single user is an Administrator named "owner", the name set above, encrypted with an
        // iteration count of 100.
        hub.isapi.put("/ISAPI/Security/users", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UserList version=\"2.0\">"
                + "<User><id>1</id><enabled>true</enabled><userName>" + AxiomAuthUtil.encrypt("owner", 100)
                + "</userName><userLevel>Administrator</userLevel></User></UserList>");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRowsAndTheSaveButtonShowTheirWords() throws Exception {
        // The settings page is opened only to load the hub's users into AxiomHubDataManager. The
        // add-user rows depend on them.
        Robolectric.buildActivity(AxiomSettingActivity.class).setup();
        waitFor(() -> AxiomHubDataManager.getInstance().getUserList("Q24681367") != null);
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        waitFor(() -> adding.findViewById(R.id.ly_permission).getVisibility() == View.VISIBLE);
        View page = adding.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_permission, adding.getString(R.string.user_permission));
        assertShows(page, R.id.ly_relate_subsys, "Linked areas");
        assertShows(page, R.id.submit_btn, adding.getString(R.string.hc_public_save));
    }

    @Test
    public void theAreasPickedForTheNewUserComeBackToIt() throws Exception {
        Robolectric.buildActivity(AxiomSettingActivity.class).setup();
        waitFor(() -> AxiomHubDataManager.getInstance().getUserList("Q24681367") != null);
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        waitFor(() -> adding.findViewById(R.id.ly_relate_subsys).getVisibility() == View.VISIBLE);
        adding.findViewById(R.id.ly_relate_subsys).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(adding).getNextStartedActivityForResult();
        // Entries with no component are skipped until the intent aimed at an activity turns up.
        while (opened.intent.getComponent() == null) {
            opened = shadowOf(adding).getNextStartedActivityForResult(); // the screen's permission request
        }
        assertEquals(RelateOperatorSubsysActivity.class.getName(), opened.intent.getComponent().getClassName());

        RelateOperatorSubsysActivity areas = Robolectric.buildActivity(RelateOperatorSubsysActivity.class, opened.intent).setup().get();
        layOut(areas.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, areas.findViewById(R.id.title_bar).getTop());
        RecyclerView rows = areas.findViewById(R.id.rv_subsys);
        // Laid out again so that the RecyclerView has created its rows before they are counted.
        layOut(areas.findViewById(android.R.id.content));
        assertEquals(4, rows.getChildCount());
        View second = rows.getChildAt(1);
        // Area numbering starts at 1, so the row at index 1 is area 2.
        String area2 = areas.getString(R.string.subsystem_name_format, 2);
        assertShows(second, R.id.iv_checked, area2);
        second.performClick();
        layOut(areas.findViewById(android.R.id.content));
        // The rows are re-read after a new layout, because the click may rebind them.
        assertTrue(rows.getChildAt(1).findViewById(R.id.iv_checked).isSelected());
        areas.onBackPressed();
        assertTrue(areas.isFinishing());
        // Hands the picker's result code and data to the add-user screen, as the framework would
        // on return.
        shadowOf(adding).receiveResult(opened.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        assertEquals(area2, ((TextView) adding.findViewById(R.id.tv_relate_subsys)).getText().toString());
    }
}
