/*
 * Covers the add-keyfob flow during the hub's first setup, where saving on the add page leads to
 * the keyfob settings page. setUp turns the config wizard flag on in the shared
 * AxiomHubDataManager and clears the ISAPI clients held in static fields; tearDown turns the flag
 * off again. One test saves from the settings page and checks the hub's list. The other checks
 * that the permission row opens nothing when the hub's capability lists no permission options.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom.add.AddCardKeyforbSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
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

/**
 * In the hub's first setup a keyfob named on the add-keyfob page goes on to its settings page (it crashed there: the
 * keyfob's request was no peripheral request), which names its rows and save button and saves the keyfob at the hub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddKeyfobWizardTest {
    private static final String REMOTES = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q66778801", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        hub.isapi.put(REMOTES + "/capabilities", "{\"RemoteCtrlCap\":{\"method\":{\"@opt\":\"currentAddAsyn\"}}}");
        hub.isapi.put(REMOTES, "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q66778801");
        // the hub's first setup, whose keyfob goes on to its settings before it is saved
        AxiomHubDataManager.getInstance().setConfigWizard(true);
        // each test reaches the hub through ISAPIHelper and ISAPIFactory: built anew for this test's stand-in
        IsapiHelperClients.renew();
        // Both names are static fields of ISAPIFactory, hence the null target in set;
        // setAccessible lets the write through whatever access they declare.
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // AxiomHubDataManager is reached through getInstance, so the flag set in setUp is cleared
        // here rather than left for the next test.
        AxiomHubDataManager.getInstance().setConfigWizard(false);
        cloud.close();
    }

    @Test
    public void aKeyfobNamedInTheFirstSetupIsSavedFromItsSettings() throws Exception {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).startAlarmHostService(scanner);
        AddCardKeyfobActivity add = Robolectric.buildActivity(AddCardKeyfobActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        hub.keyfobHeldUp = "K2233447";
        TextView seq = add.findViewById(R.id.tv_seq);
        waitFor(() -> "K2233447".contentEquals(seq.getText()));
        ((EditText) add.findViewById(R.id.et_name)).setText("Garage fob");
        // The intent this save starts is the one the settings page is built from.
        add.findViewById(R.id.btn_save).performClick();
        AddCardKeyforbSettingActivity settings = Robolectric.buildActivity(AddCardKeyforbSettingActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        layOut(settings.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, settings.findViewById(R.id.title_bar).getTop());
        View page = settings.findViewById(android.R.id.content);
        // Row and button texts are checked on the laid-out page; the save button's text comes from
        // the app's hc_public_save string.
        assertShows(page, R.id.ly_permission, "Permissions");
        assertShows(page, R.id.ly_relate_subsys, "Linked area");
        assertShows(page, R.id.submit_btn, settings.getString(R.string.hc_public_save));

        settings.findViewById(R.id.submit_btn).performClick();
        // The settings page finishing is taken as the end of its save; only then is the hub's list
        // read.
        waitFor(settings::isFinishing);
        // The list document is the failure message, so a miss shows what the hub holds.
        assertTrue(hub.isapi.get(REMOTES), hub.isapi.get(REMOTES).contains("\"name\":\"Garage fob\""));
    }

    @Test
    public void thePermissionRowOfAKeyfobWithoutPermissionOptionsOpensNothing() throws Exception {
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).startAlarmHostService(scanner);
        AddCardKeyfobActivity add = Robolectric.buildActivity(AddCardKeyfobActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // Uses a different keyfob and name from the first test; the flow up to the settings page
        // is the same.
        hub.keyfobHeldUp = "K2233448";
        TextView seq = add.findViewById(R.id.tv_seq);
        waitFor(() -> "K2233448".contentEquals(seq.getText()));
        ((EditText) add.findViewById(R.id.et_name)).setText("Gate fob");
        add.findViewById(R.id.btn_save).performClick();
        AddCardKeyforbSettingActivity settings = Robolectric.buildActivity(AddCardKeyforbSettingActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();

        // Empties the queue of started activities so that only what the permission row's click
        // starts is left to check.
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // the permission requests made on opening
        }

        // the hub's remote control capability offers no permissions
        settings.findViewById(R.id.ly_permission).performClick();
        // Null means the click started no activity, and the page must stay open.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());
    }
}
