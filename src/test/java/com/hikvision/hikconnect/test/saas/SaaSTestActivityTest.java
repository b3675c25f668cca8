/*
 * Opens the SaaS environment page from the test menu on a phone-sized screen and enters a custom
 * environment path. It checks that SaaSAPI's environment becomes only the last part of that path
 * and that the page finishes. It also checks that a fresh opening shows the whole path after the
 * current-environment label.
 */
package com.hikvision.hikconnect.test.saas;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.scrolledIntoView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.http.saas.SaaSAPI;
import com.hikvision.hikconnect.test.HikTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SaaS environment page of the test menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SaaSTestActivityTest {

    private static SaaSTestActivity openFromTheTestMenu() {
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        assertShows(tests.findViewById(android.R.id.content), R.id.saas_api_test, "SaaS environment");
        // Laying out the whole decor view gives every view its real position, which
        // scrolledIntoView needs to tell whether the SaaS button can be seen before it is tapped.
        layOut(tests.getWindow().getDecorView());
        assertTrue(scrolledIntoView(tests.findViewById(R.id.saas_api_test)));
        tests.findViewById(R.id.saas_api_test).performClick();
        return Robolectric.buildActivity(SaaSTestActivity.class, shadowOf(tests).getNextStartedActivity()).setup().get();
    }

    /** On a 1080x1920 phone the test menu runs below the screen: its SaaS button scrolls into view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aCustomEnvironmentIsStoredWithoutItsPrefixAndShownOnTheNextOpening() {
        SaaSTestActivity page = openFromTheTestMenu();
        assertShows(page.findViewById(android.R.id.content), R.id.btn_test4, "Custom");

        ((EditText) page.findViewById(R.id.et_custom)).setText("customer/proxy/qa");
        // With customer/proxy/qa typed, the environment read back is qa, while the label on the
        // next opening keeps the whole path.
        page.findViewById(R.id.btn_test4).performClick();

        assertEquals("qa", SaaSAPI.getEnv());
        // The page finishes itself after the choice, so the label is read from a new page opened
        // through the menu.
        assertTrue(page.isFinishing());
        page = openFromTheTestMenu();
        assertEquals("当前环境： customer/proxy/qa", ((TextView) page.findViewById(R.id.tv_current)).getText().toString());
    }
}
