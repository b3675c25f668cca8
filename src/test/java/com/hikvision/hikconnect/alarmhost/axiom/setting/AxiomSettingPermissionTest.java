/*
 * Checks that the settings page lets a hub user change the arm-process switch only when the hub's
 * XML permission list gives that user parameter configuration. setUp sets up the hub's config and
 * security paths and makes the auth id. It lists one installer, "fitter", whose name is encrypted
 * with the iteration count the security capability reports, and gives that user id
 * parameterConfig. It then points AxiomHubDataManager at the serial and user name. The test polls
 * until the switch gets a click listener and then checks its drawable.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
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

/**
 * The first-generation hub's settings page, for a hub user signed in on it: the arm-process switch can be
 * turned only by a user whom the hub's XML permission list gives parameter configuration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomSettingPermissionTest {
    /**
     * Shared prefix for the three hub configuration paths below.
     */
    private static final String CONFIG = "/ISAPI/SecurityCP/Configuration";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681361", "ABCDEF", 1);
        // the hub user "fitter" verified before the hub's pages
        AxiomAuthUtil.generateUuid();
        hub.isapi.put(CONFIG + "/capabilities", "{\"HostConfigCap\":{}}");
        // The capability offers the arm-process setting, and the current value below turns it on.
        // That is why the switch is expected to show the on drawable.
        hub.isapi.put(CONFIG + "/advanceCfg/capabilities", "{\"AdvancedParameterCap\":{\"armProcessEnabled\":true}}");
        hub.isapi.put(CONFIG + "/advanceCfg", "{\"AdvancedParameter\":{\"armProcessEnabled\":true}}");
        // This keyIterateNum, 100, is the same count passed to encrypt for the user name below.
        // Keep the two equal if either changes.
        hub.isapi.put("/ISAPI/Security/capabilities", "<SecurityCap version=\"2.0\"><keyIterateNum>100</keyIterateNum></SecurityCap>");
        hub.isapi.put("/ISAPI/Security/users", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UserList version=\"2.0\">"
                + "<User><id>3</id><userName>" + AxiomAuthUtil.encrypt("fitter", 100)
                + "</userName><userLevel>Installer</userLevel></User></UserList>");
        // userID 3 ties this permission entry to the user with id 3 in the list above.
        hub.isapi.put("/ISAPI/Security/UserPermission", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<UserPermissionList version=\"2.0\"><UserPermission><id>3</id><userID>3</userID>"
                + "<userType>installer</userType><remotePermission><parameterConfig>true</parameterConfig>"
                + "</remotePermission></UserPermission></UserPermissionList>");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681361");
        // Must match the plain name "fitter" that was encrypted into the user list.
        AxiomHubDataManager.getInstance().setUserName("fitter");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aUserWithParameterConfigCanTurnTheArmProcessSwitch() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        ImageView armSwitch = settings.findViewById(R.id.iv_arm_terminal);
        // Polls up to 300 times, 50 ms apart, for about 15 s in all. Each pass idles the main
        // looper so that results posted from background work reach the views.
        for (int i = 0; i < 300 && !armSwitch.hasOnClickListeners(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A click listener on the switch marks it as one the user may turn.
        assertTrue(armSwitch.hasOnClickListeners());
        assertEquals(R.drawable.autologin_on, shadowOf(armSwitch.getDrawable()).getCreatedFromResId());
    }
}
