/*
 * Checks the add-keyfob page's save and clear buttons on a hub with no keyfobs yet. The page is
 * reached through the AlarmHostService route from a bare launcher activity. The keyfob read is
 * simulated by setting a field on the test cloud's hub, and the test waits for the page to show it
 * before typing a name.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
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

/** The hub's add-keyfob page shows its save button only once a keyfob is read, and art on the button that clears the name typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddKeyfobArtTest {
    private static final String REMOTES = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q66778800", "ABCDEF", 1);
        hub.model = "DS-PWA32-HG";
        // The add method offered is currentAddAsyn, and the keyfob list starts empty.
        hub.isapi.put(REMOTES + "/capabilities", "{\"RemoteCtrlCap\":{\"method\":{\"@opt\":\"currentAddAsyn\"}}}");
        hub.isapi.put(REMOTES, "{\"List\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q66778800");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theClearButtonShowsArt() throws Exception {
        // A bare activity serves only as the launcher; the intent startAlarmHostService starts
        // from it is used to build the add page.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).startAlarmHostService(scanner);
        AddCardKeyfobActivity add = Robolectric.buildActivity(AddCardKeyfobActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        // no empty button stands on the page before a keyfob is read
        org.junit.Assert.assertEquals(android.view.View.GONE, add.findViewById(R.id.btn_save).getVisibility());
        // Sets the keyfob the test cloud reports as held up to the hub; the wait below looks for
        // it in the page's sequence label.
        hub.keyfobHeldUp = "K2233446";
        TextView seq = add.findViewById(R.id.tv_seq);
        waitFor(() -> "K2233446".contentEquals(seq.getText()));
        ((EditText) add.findViewById(R.id.et_name)).setText("Garage fob");
        // The clear button must carry a drawable once a name is typed.
        assertNotNull(((ImageView) add.findViewById(R.id.iv_delete)).getDrawable());
        // assertShows from OnScreen is handed the page root, the clear button's id and the typed
        // name.
        assertShows(add.findViewById(android.R.id.content), R.id.iv_delete, "Garage fob");
    }
}
