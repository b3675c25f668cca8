/*
 * Opens MainTabActivity with guest login turned on through CommonVariables.supportGuest and waits
 * for the guest help button to appear. It then lays out the content and checks that the button has
 * a drawable and is shown with a width.
 */
package com.hikvision.hikconnect.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Signed out with guest login offered, the home tab's guest help button shows its icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class UnloginGuestHelpTest {
    @Test
    public void theGuestHelpButtonShowsItsIcon() throws Exception {
        // The flag is set before the activity is built, so the home tab starts with guest support
        // already on.
        CommonVariables.supportGuest.set(true);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // findViewById returns null until the button exists, so the test polls for it instead of
        // reading it right after setup.
        OnScreen.waitFor(() -> main.findViewById(R.id.guest_login_help) != null);
        // The width check below needs the content laid out first.
        OnScreen.layOut(main.findViewById(android.R.id.content));
        ImageButton help = main.findViewById(R.id.guest_login_help);

        assertNotNull(help.getDrawable());
        assertTrue(help.isShown() && help.getWidth() > 0);
    }
}
