/*
 * Walks the add-keyfob flow end to end on a hub that already holds one keyfob. The page opens
 * through the AlarmHostService route and waits for the hub's remote control mode to be entered. It
 * then takes a keyfob set on the test cloud, saves it under a typed name and ends on the hub's
 * main page. The checks read the hub's stored list, its mode entry and the app's cached
 * remoteCtrlList, so the saved fob must show up in all three.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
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
 * A keyfob is added to the first-generation hub from its adding page's "add remote control": the hub
 * goes into remote control mode, takes in the keyfob held up to it, and keeps the name given to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddKeyfobTest {
    private static final String REMOTES = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q66778899", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        hub.isapi.put(REMOTES + "/capabilities", "{\"RemoteCtrlCap\":{\"method\":{\"@opt\":\"currentAddAsyn\"}}}");
        // One fob with id 1 sits at index 0, so the new one is expected at index 1 with id 2.
        hub.isapi.put(REMOTES, "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"seq\":\"K100\",\"name\":\"Old fob\",\"enabled\":true}}]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q66778899");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aKeyfobHeldUpToTheHubIsAddedWithItsName() throws Exception {
        // the adding page's "add remote control" link (ScanCodeActivity, tv_add_remote_ctrl) on a hub that is no hybrid
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).startAlarmHostService(scanner);
        AddCardKeyfobActivity add = Robolectric.buildActivity(AddCardKeyfobActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        layOut(add.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, add.findViewById(R.id.title_bar).getTop());
        // getOrDefault with "" keeps the check from failing on null before the page has written
        // any mode entry; the keyfob is held up only once the mode has been entered.
        waitFor(() -> hub.isapi.getOrDefault(REMOTES + "/mode", "").contains("\"enter\""));
        hub.keyfobHeldUp = "K2233445";
        TextView seq = add.findViewById(R.id.tv_seq);
        waitFor(() -> "K2233445".contentEquals(seq.getText()));
        ((EditText) add.findViewById(R.id.et_name)).setText("Garage fob");
        add.findViewById(R.id.btn_save).performClick();

        // A one-element array lets the lambda below record the intent, since a lambda cannot
        // assign a local variable.
        Intent[] main = new Intent[1];
        waitFor(() -> {
            // Each round takes the next started activity and keeps only one aimed at
            // AxiomMainNewActivity; other intents, and implicit ones without a component, are
            // passed over.
            Intent next = shadowOf(add).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && AxiomMainNewActivity.class.getName().equals(next.getComponent().getClassName())) {
                main[0] = next;
            }
            return main[0] != null;
        });
        JsonObject added = JsonParser.parseString(hub.isapi.get(REMOTES)).getAsJsonObject()
                .getAsJsonArray("List").get(1).getAsJsonObject().getAsJsonObject("RemoteCtrl");
        assertEquals("K2233445", added.get("seq").getAsString());
        assertEquals("Garage fob", added.get("name").getAsString());
        assertEquals(2, added.get("id").getAsInt());
        // After the save, the mode entry must show that the hub left remote control mode.
        assertTrue(hub.isapi.get(REMOTES + "/mode").contains("\"exit\""));
        boolean listed = false;
        for (RemoteCtrlInfo fob : AxiomHubDataManager.getInstance().remoteCtrlList) {
            // The |= keeps listed true once any cached entry matches both seq and name.
            listed |= "K2233445".equals(fob.seq) && "Garage fob".equals(fob.name);
        }
        assertTrue(listed);
    }
}
