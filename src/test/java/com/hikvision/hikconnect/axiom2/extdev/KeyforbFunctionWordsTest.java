package com.hikvision.hikconnect.axiom2.extdev;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A key fob's key functions page shows each key row's name and function, and its output row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class KeyforbFunctionWordsTest {
    private static final String REMOTES = "/ISAPI/SecurityCP/Configuration/remoteCtrl";

    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theKeyRowsShowTheirWords() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q68024692", "ABCDEF", 1);
        hub.isapi.put(REMOTES, "{\"List\":[{\"RemoteCtrl\":{\"id\":1,\"seq\":\"K100\",\"name\":\"Fob\",\"enabled\":true,"
                + "\"SelKeyList\":[{\"SelKey\":{\"key\":3,\"func\":\"operateOutputs\",\"outputNo\":1}}]}}]}");
        hub.isapi.put(REMOTES + "/capabilities", "{\"RemoteCtrlCap\":{\"selKey\":{\"@opt\":[\"3\",\"4\"]},"
                + "\"combKey\":{\"@opt\":[\"13\",\"24\",\"34\",\"12\"]}}}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users", "{\"List\":[]}");
        Axiom2DataManager.getInstance().setSerialNo("Q68024692");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemoteCtrlSettingActivity.class)
                .putExtra("remote_ctrl_id_key", 1);
        RemoteCtrlSettingActivity remote = Robolectric.buildActivity(RemoteCtrlSettingActivity.class, open).setup().get();
        waitFor(() -> "Fob".equals(((TextView) remote.findViewById(R.id.tv_name)).getText().toString()));
        remote.findViewById(R.id.ly_key_function).performClick();
        KeyforbFunctionSettingActivity keys = Robolectric.buildActivity(KeyforbFunctionSettingActivity.class,
                shadowOf(remote).getNextStartedActivityForResult().intent).setup().get();
        View page = keys.findViewById(android.R.id.content);
        assertShows(page, R.id.ly_first, keys.getString(R.string.key_function_format, "I"));
        assertShows(page, R.id.ly_first, keys.getString(R.string.ax2_panic_button_mode_control));
        assertShows(page, R.id.ly_second, keys.getString(R.string.key_function_format, "II"));
        assertShows(page, R.id.ly_lock_unlock, keys.getString(R.string.action_arm) + " + " + keys.getString(R.string.action_disaclarm));
        assertShows(page, R.id.ly_first_output, "Output module");
    }
}
