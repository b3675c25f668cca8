/*
 * Follows the path from the network page to the mobile network page to the parameter page and
 * checks two things about the dial settings the hub holds. An edited APN is written back with the
 * other fields kept. Settings without an MTU open with the MTU field empty. setUp seeds dial
 * capabilities and settings, then resets shared state: IsapiHelperClients.renew() and clearing
 * ISAPIFactory's static isApiV2 and isApiV3 fields. Each test waits for the dial capabilities to
 * be cached before going on, and picks out started intents by their target, since other intents
 * can come first.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.dial;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.NetworkParameterActivity;
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIFactory;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import java.lang.reflect.Field;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first-generation hub's mobile network parameters, reached from its network page and the mobile network
 * page: an APN edited and saved is set in the hub's dial settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DialNetParameterActivityTest {
    /**
     * Path of the dial settings; the capabilities use the same path with a suffix.
     */
    private static final String DIAL = "/ISAPI/System/Network/WirelessDial/Interfaces/1/dial";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q46813579", "ABCDEF", 1);
        hub.isapi.put(DIAL + "/capabilities", "{\"mTU\":{\"@min\":576,\"@max\":1500}}");
        hub.isapi.put(DIAL, "{\"enabled\":true,\"aPNname\":\"cmnet\",\"dialNum\":\"*99#\",\"mTU\":1400}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q46813579");
        // each test reaches the hub through ISAPIHelper and ISAPIFactory: built anew for this test's stand-in
        IsapiHelperClients.renew();
        // Both are private statics, so reflection sets them to null. If either field is renamed or
        // removed, getDeclaredField throws and setUp fails before the test runs.
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void anEditedApnIsSavedOnTheHub() throws Exception {
        NetworkParameterActivity network = Robolectric.buildActivity(NetworkParameterActivity.class).setup().get();
        network.findViewById(R.id.dialNetSettingLl).performClick();
        Intent opened = shadowOf(network).getNextStartedActivity();
        // Started intents with no component are skipped until one names an activity to build.
        while (opened.getComponent() == null) {
            opened = shadowOf(network).getNextStartedActivity();
        }
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class, opened).setup().get();
        View parameters = dial.findViewById(R.id.parameterSettingLl);
        // Besides both views being visible, the wait requires the dial capabilities to be cached
        // for this serial before the parameter row is clicked.
        waitFor(() -> dial.findViewById(R.id.contentLl).getVisibility() == View.VISIBLE
                && parameters.getVisibility() == View.VISIBLE
                && CapabilityManager.getInstance().getWirelessDialCap("Q46813579") != null);

        parameters.performClick();
        ShadowActivity.IntentForResult editing = shadowOf(dial).getNextStartedActivityForResult();
        // Keeps taking intents started for a result until one targets DialNetParameterActivity;
        // intents for other targets are dropped.
        while (editing.intent.getComponent() == null
                || !DialNetParameterActivity.class.getName().equals(editing.intent.getComponent().getClassName())) {
            editing = shadowOf(dial).getNextStartedActivityForResult();
        }
        DialNetParameterActivity parameter =
                Robolectric.buildActivity(DialNetParameterActivity.class, editing.intent).setup().get();
        EditText apn = parameter.findViewById(R.id.apnEdt);
        // The field is filled from the aPNname the hub holds, seeded as cmnet.
        assertEquals("cmnet", apn.getText().toString());
        ViewGroup titleButtons = parameter.findViewById(R.id.title_right_layout);
        // The first title button is clicked and a dialog appears. Its positive button is pressed
        // and the main looper is idled, after which the APN field must be enabled for editing.
        titleButtons.getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(apn.isEnabled());
        apn.setText("internet.test");
        // The same title button is clicked again with the new APN typed in.
        titleButtons.getChildAt(0).performClick();

        // Saving is asynchronous; the hub's stored JSON shows the new APN once the request has
        // arrived.
        waitFor(() -> hub.isapi.get(DIAL).contains("\"aPNname\":\"internet.test\""));
        // The field turns disabled again once the save completes.
        waitFor(() -> !apn.isEnabled());
        assertEquals(parameter.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        // The seeded dial number is still present, so the save sent the other fields along with
        // the APN.
        assertTrue(hub.isapi.get(DIAL).contains("\"dialNum\":\"*99#\""));
        // After saving, the parameter page stays open.
        assertFalse(parameter.isFinishing());
    }

    @Test
    public void parametersWithoutAnMtuOpenWithTheMtuEmpty() throws Exception {
        // Overwrites the seeded settings for this test only, keeping everything but mTU.
        hub.isapi.put(DIAL, "{\"enabled\":true,\"aPNname\":\"cmnet\",\"dialNum\":\"*99#\"}");
        NetworkParameterActivity network = Robolectric.buildActivity(NetworkParameterActivity.class).setup().get();
        network.findViewById(R.id.dialNetSettingLl).performClick();
        Intent opened = shadowOf(network).getNextStartedActivity();
        while (opened.getComponent() == null) {
            opened = shadowOf(network).getNextStartedActivity();
        }
        DialNetSettingActivity dial = Robolectric.buildActivity(DialNetSettingActivity.class, opened).setup().get();
        View parameters = dial.findViewById(R.id.parameterSettingLl);
        waitFor(() -> dial.findViewById(R.id.contentLl).getVisibility() == View.VISIBLE
                && parameters.getVisibility() == View.VISIBLE
                && CapabilityManager.getInstance().getWirelessDialCap("Q46813579") != null);

        parameters.performClick();
        ShadowActivity.IntentForResult editing = shadowOf(dial).getNextStartedActivityForResult();
        while (editing.intent.getComponent() == null
                || !DialNetParameterActivity.class.getName().equals(editing.intent.getComponent().getClassName())) {
            editing = shadowOf(dial).getNextStartedActivityForResult();
        }
        DialNetParameterActivity parameter =
                Robolectric.buildActivity(DialNetParameterActivity.class, editing.intent).setup().get();
        assertEquals("cmnet", ((EditText) parameter.findViewById(R.id.apnEdt)).getText().toString());
        // With no mTU in the response, the field is left empty instead of showing a number such as
        // 0.
        assertEquals("", ((EditText) parameter.findViewById(R.id.mtuEdt)).getText().toString());
    }
}
