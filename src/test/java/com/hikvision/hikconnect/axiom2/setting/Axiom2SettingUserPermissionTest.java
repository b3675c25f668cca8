package com.hikvision.hikconnect.axiom2.setting;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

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
 * The settings page of a light-weight hub shows what the signed-in account's own cloud user on the hub
 * may do, not what the hub's first user may.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class Axiom2SettingUserPermissionTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q35792468", "ABCDEF", 1);
        hub.supportExt = "{\"451\":\"1\"}";
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{}");
        hub.isapi.put("/ISAPI/SecurityCP/capabilities", "{}");
        hub.isapi.put("/ISAPI/Security/CloudUserManage/users",
                "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"bob\",\"userLevel\":\"operator\"}},"
                + "{\"CloudUserManage\":{\"id\":2,\"userName\":\"ann\",\"userLevel\":\"admin\","
                + "\"RemotePermission\":{\"parameterConfig\":true}}}]}");
        DeviceManager.getDevice("Q35792468").remote();
        Axiom2DataManager.getInstance().setSerialNo("Q35792468");
        // as the hub's login leaves it for a hub of this protocol: the account's name as the cache key,
        // the signature of its salts and password as the user name
        Axiom2DataManager.getInstance().setHostOnline(true);
        Axiom2DataManager.getInstance().setCacheKey("ann");
        Axiom2DataManager.getInstance().setUserName("3f1c0b5e9a7d4c2e8b6f0a1d2c3e4f5a");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSignedInAdministratorSeesTheSystemSettings() throws Exception {
        Axiom2SettingActivity setting = Robolectric.buildActivity(Axiom2SettingActivity.class).setup().get();
        RecyclerView list = setting.findViewById(R.id.settingRv);
        String system = setting.getString(R.string.system_str);
        waitFor(() -> row(list, system) != null);
    }

    /** The list row titled with the text: each row is brought into view in turn, as on a phone screen. */
    private static View row(RecyclerView list, String title) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.tv_card);
                if (name != null && title.contentEquals(name.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }
}
