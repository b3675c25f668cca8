/*
 * Checks the remote control settings page against a seeded hub. In one test a disabled fob is
 * switched on and must be saved as enabled. In the other, a hub user entry that has only an id and
 * a phone number must not stop the fob from loading. setUp seeds the fob, empty capabilities and
 * an empty user list, and clears ISAPIFactory's cached transports so that requests reach this
 * test's server. The icon helper turns the switch image into a drawable resource id, which the
 * waits compare against.
 */
package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A disabled remote control, switched on in its settings, is enabled on the hub and shown on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class RemoteCtrlSettingActivityTest {
    private static final String REMOTES = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        hub = cloud.state.addDevice(ann, "Q68024689", "ABCDEF", 1);
        // The fob starts disabled, so the first test's click has something to change.
        hub.isapi.put(REMOTES, "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"seq\":\"K100\",\"name\":\"Fob\",\"enabled\":false}}]}");
        // An empty capability object is enough for the page to load.
        hub.isapi.put(REMOTES + "/capabilities", "{\"RemoteCtrlCap\":{}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024689");
        // the hub transports are built once a JVM: built anew for this test's stand-in
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            // getDeclaredField throws NoSuchFieldException if either name no longer exists in
            // ISAPIFactory, which fails setUp for every test here.
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            // The object argument is null because the fields are static, and the value is null so
            // each transport is built again on first use.
            field.set(null, null);
        }
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void remoteControlSwitchedOnIsEnabledOnTheHub() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemoteCtrlSettingActivity.class)
                .putExtra("remote_ctrl_id_key", 1);
        RemoteCtrlSettingActivity remote = Robolectric.buildActivity(RemoteCtrlSettingActivity.class, open).setup().get();
        OnScreen.layOut(remote.findViewById(android.R.id.content));
        assertEquals(0, remote.findViewById(R.id.title_bar).getTop());
        // The off icon means the page has loaded the disabled fob.
        waitFor(() -> icon(remote) == R.drawable.autologin_off);

        // Clicks the enable image, as a user would.
        remote.findViewById(R.id.iv_enable).performClick();

        // The page shows the on icon first; then the hub's stored entry must read enabled true
        // with id, seq and name unchanged.
        waitFor(() -> icon(remote) == R.drawable.autologin_on);
        assertTrue(hub.isapi.get(REMOTES).contains("{\"id\":1,\"seq\":\"K100\",\"name\":\"Fob\",\"enabled\":true}"));
    }

    @Test
    public void aHubUserKnownOnlyByPhoneLetsTheRemoteControlLoad() throws Exception {
        // Overrides setUp's fob so that it loads already enabled.
        hub.isapi.put(REMOTES, "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"seq\":\"K100\",\"name\":\"Fob\",\"enabled\":true}}]}");
        // A user with an id and a phoneNum and no other identifying field.
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"phoneNum\":\"5550100\"}}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemoteCtrlSettingActivity.class)
                .putExtra("remote_ctrl_id_key", 1);
        RemoteCtrlSettingActivity remote = Robolectric.buildActivity(RemoteCtrlSettingActivity.class, open).setup().get();

        // Reaching the on icon shows that the page loaded the fob despite that user entry.
        waitFor(() -> icon(remote) == R.drawable.autologin_on);
    }

    private static int icon(RemoteCtrlSettingActivity remote) {
        ImageView view = remote.findViewById(R.id.iv_enable);
        // Returns 0 when no image is set, otherwise the resource id Robolectric recorded when the
        // drawable was created; Android resource ids are never 0, so 0 cannot match either icon.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
