package com.hikvision.hikconnect.alarmhost.axiom.setting.account;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.setting.AxiomSettingActivity;
import com.hikvision.hikconnect.sdk.util.AxiomAuthUtil;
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

/** An administrator's add-user page on the first-generation hub names its permission and area rows and its save button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddUserWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681367", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/Security/UserPermission/operatorCap",
                "{\"remotePermission\":{\"upgrade\":true,\"subSystemNo\":{\"min\":1,\"max\":4}}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681367");
        AxiomAuthUtil.generateUuid();
        AxiomHubDataManager.getInstance().setUserName("owner");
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
        Robolectric.buildActivity(AxiomSettingActivity.class).setup();
        waitFor(() -> AxiomHubDataManager.getInstance().getUserList("Q24681367") != null);
        AddUserActivity adding = Robolectric.buildActivity(AddUserActivity.class).setup().get();
        waitFor(() -> adding.findViewById(R.id.ly_permission).getVisibility() == View.VISIBLE);
        View page = adding.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_permission, adding.getString(R.string.user_permission));
        assertShows(page, R.id.ly_relate_subsys, "Linked areas");
        assertShows(page, R.id.submit_btn, adding.getString(R.string.hc_public_save));
    }
}
