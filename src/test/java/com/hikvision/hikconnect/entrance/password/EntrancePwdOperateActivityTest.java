/*
 * Opens the password page directly with the extras the door dialog passes, signs in through a
 * session made by hand, types digits by clicking the on-screen keypad keys, and reads back the
 * ISAPI document the stub cloud keeps for the door. Five digits leave the hint asking for a new
 * password. A sixth moves it to confirmation with nothing written yet. The same six digits typed
 * again close the page and store the password.
 */
package com.hikvision.hikconnect.entrance.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Setting a door password: fewer than six digits are not taken; six, confirmed, are set on the door. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EntrancePwdOperateActivityTest {
    private static final String SERIAL = "Q20261216";
    /**
     * Key into the device's isapi map; it stays null until the page writes the door's password
     * configuration.
     */
    private static final String PASSWORD_CFG = "/ISAPI/AccessControl/remoteControlPWCfg/door/1";
    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        // The custom server URL is set and Retrofit's cache cleared so that HTTP clients built
        // afterwards point at this stub cloud rather than a cached base URL.
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        // Saving the session and setting the user id by hand stands for a sign-in, so requests go
        // out as this account.
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        device.model = "DS-K1T804MF";
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void onlyASixDigitPasswordIsTakenAndSetOnTheDoor() throws Exception {
        // as the door dialog opens it once the verification code was checked
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntrancePwdOperateActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID", SERIAL)
                .putExtra("com.hikvision.hikconnect.EXTRA_OLD_SAFE_PWD", "ABC123")
                .putExtra("com.hikvision.hikconnect.EXTRA_ENTRACE_PWD_MODE", 1);
        EntrancePwdOperateActivity activity = Robolectric.buildActivity(EntrancePwdOperateActivity.class, intent).setup().get();
        TextView hint = activity.findViewById(R.id.main_hint_tv);
        OnScreen.layOut(activity.findViewById(android.R.id.content));
        ImageView back = activity.findViewById(R.id.back_iv);
        // The back arrow must have an image and a laid-out width, checked after the layout pass
        // just above.
        assertTrue(back.getDrawable() != null && back.getWidth() > 0);
        // the page's title heads it, above the hints and the keypad
        assertTrue(top(activity.findViewById(R.id.title_name_tv)) < top(hint));
        assertTrue(top(hint) < top(activity.findViewById(R.id.keyboard_view)));

        // Five digits: the hint stays on asking for the new password.
        type(activity, "24680");
        assertEquals(activity.getString(R.string.acs_door_set_new_password), hint.getText().toString());
        // The sixth digit makes "246801", and the page moves to asking for it again.
        type(activity, "1");
        assertEquals(activity.getString(R.string.confirm_password_security_hint), hint.getText().toString());
        // Entering the password once writes nothing to the door.
        assertNull(device.isapi.get(PASSWORD_CFG));

        type(activity, "246801");
        // Waits up to 500 × 30 ms, about 15 s, idling the main looper on each pass so the result
        // of the asynchronous set can reach the page and finish it.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The stored document is the failure message, so a mismatch shows what was actually
        // written.
        assertTrue(device.isapi.get(PASSWORD_CFG), device.isapi.get(PASSWORD_CFG).contains("\"password\":\"246801\""));
    }

    /**
     * Index 1 of the window location is the y coordinate, used to compare the vertical order of
     * views.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Each character picks its key by digit - '0', e.g. '4' is 52 - 48 = 4, which is four_tv. A
     * non-digit would fall outside the ten-entry array.
     */
    private static void type(EntrancePwdOperateActivity activity, String digits) {
        int[] keys = {R.id.zero_tv, R.id.one_tv, R.id.two_tv, R.id.three_tv, R.id.four_tv,
                R.id.five_tv, R.id.six_tv, R.id.seven_tv, R.id.eight_tv, R.id.nine_tv};
        for (char digit : digits.toCharArray()) {
            // The looper is idled before every click and once after the last, so each key's effect
            // is applied before the next key or the caller's check.
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(keys[digit - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
