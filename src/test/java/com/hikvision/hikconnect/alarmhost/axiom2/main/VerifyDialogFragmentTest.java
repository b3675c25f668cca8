package com.hikvision.hikconnect.alarmhost.axiom2.main;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.axiom.IsapiHelperClients;
import com.hikvision.hikconnect.alarmhost.axiom2.http.ISAPIFactory;
import com.hikvision.hikconnect.axiom2.setting.Axiom2SettingActivity;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.ys.devicemgr.DeviceManager;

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
 * The home list's settings button of a light-weight hub opens the verification dialog, which finds
 * the account's user on the hub, checks the login with the hub, keeps it and opens the hub's settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class VerifyDialogFragmentTest {
    private static final String USERS = "/ISAPI/Security/CloudUserManage/users";

    private CloudServer cloud;
    private CloudState.Device hub;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        AccountManager.INSTANCE.saveLoginInfo(1, null, "ann", "secret");
        AccountManager.INSTANCE.getOrCreateUserInfo().setUsername("ann");
        IsapiHelperClients.renew();
        // the hub transports built for another class's stand-in: built anew
        for (String transport : new String[] {"isApiV2", "isApiV3"}) {
            Field field = ISAPIFactory.class.getDeclaredField(transport);
            field.setAccessible(true);
            field.set(null, null);
        }
        hub = cloud.state.addDevice(ann, "Q24682468", "ABCDEF", 1);
        hub.isapi.put(USERS, "{\"List\":[{\"CloudUserManage\":{\"id\":1,\"userName\":\"ann\",\"userLevel\":\"Administrator\","
                + "\"salt\":\"s1\",\"salt2\":\"s2\"}}]}");
        hub.isapi.put("/ISAPI/Security/userCheck", "{\"statusCode\":1,\"statusString\":\"OK\",\"userLevel\":\"Administrator\"}");
        DeviceManager.getDevice("Q24682468").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theHomeListsSettingsLogsInToTheHubAndOpensItsSettings() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the home list's hub row asks for its settings (type 7), the hub online and light-weight
        ARouter.getInstance().navigation(AlarmHostService.class)
                .showAlarmHostFragment(home.getSupportFragmentManager(), "Q24682468", 7, false, true, 1);

        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Axiom2SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // the login kept for the hub carries the salts of the account's user on the hub
        assertEquals("s1", Axiom2DataManager.getInstance().getLoginInfo("Q24682468", "ann").getSalt1());
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("dialogFragment") == null);
    }
}
