/*
 * Checks the remember-password control on the hub login page. Each test starts its own cloud
 * server, adds a device for the signed-in account and sets the shared data manager's serial before
 * building the page; tearDown closes the server. One test compares the tick's fill colour before
 * and after a tap. The other lays the page out and checks the control's label.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hub login's remember-password tick shows whether it is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UserVerifySavePwdIconTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void tappingRememberPasswordChangesItsIcon() throws Exception {
        cloud = CloudServer.start();
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q24681357", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681357");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserVerifyActivity.class);
        i.putExtra("com.hikvision.hikconnectEXTRA_EN_LOGIN_TYPE", 5);
        UserVerifyActivity page = Robolectric.buildActivity(UserVerifyActivity.class, i).setup().get();
        ImageView icon = page.findViewById(R.id.iv_save_pwd);
        // getCurrent picks the drawable shown for the view's present state, so its fill colour
        // tells which state the tick is in.
        int off = ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
        page.findViewById(R.id.ly_save_pwd).performClick();
        int on = ((GradientDrawable) icon.getDrawable().getCurrent()).getColor().getDefaultColor();
        // Only a change is checked, not which colour stands for on.
        assertNotEquals(off, on);
    }

    @Test
    public void rememberPasswordShowsItsWord() throws Exception {
        cloud = CloudServer.start();
        cloud.state.addDevice(SignedInAccount.ann(cloud), "Q24681357", "ABCDEF", 1);
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681357");
        // Built without the login-type extra that the first test passes.
        UserVerifyActivity page = Robolectric.buildActivity(UserVerifyActivity.class).setup().get();
        layOut(page.findViewById(android.R.id.content));
        // layOut measures the content so getTop is real; the title bar must sit at the very top.
        assertEquals("the title bar stands on top", 0, page.findViewById(R.id.title_bar).getTop());
        assertShows(page.findViewById(android.R.id.content), R.id.ly_save_pwd, "Remember password");
        assertShows(page.findViewById(android.R.id.content), R.id.iv_save_pwd, "Remember password");
    }
}
