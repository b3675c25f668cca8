/*
 * Opens the activation page through the test menu's Device activation button, as a user would. It
 * then points the page's address fields at a local stub server. Finally it checks that the
 * Capabilities button requests the device capabilities path and writes that request line into the
 * page's log.
 */
package com.hikvision.hikconnect.test.activate;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.test.HikTestActivity;

import cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The device activation page of the test menu. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class HikTestActivateActivityTest {

    @Test
    public void theCapabilitiesButtonAsksTheTypedAddressAndLogsTheAnswer() throws Exception {
        HikTestActivity tests = Robolectric.buildActivity(HikTestActivity.class).setup().get();
        assertShows(tests.findViewById(android.R.id.content), R.id.activate_state, "Device activation");
        tests.findViewById(R.id.activate_state).performClick();
        // The page is built from the intent the menu recorded when it started the activity, so any
        // extras the menu adds reach the page.
        HikTestActivateActivity page = Robolectric.buildActivity(HikTestActivateActivity.class,
                shadowOf(tests).getNextStartedActivity()).setup().get();
        assertShows(page.findViewById(android.R.id.content), R.id.support_btn, "Capabilities");

        // try-with-resources closes the stub even when waitFor fails, which frees its port. The
        // fields take the loopback address and the port the stub chose.
        try (CloudServer device = CloudServer.start()) {
            ((EditText) page.findViewById(R.id.ip_address)).setText("127.0.0.1");
            ((EditText) page.findViewById(R.id.http_port)).setText(String.valueOf(device.port()));
            page.findViewById(R.id.support_btn).performClick();

            TextView log = page.findViewById(R.id.log_out);
            // waitFor keeps checking the log instead of asserting once, so the log may be written
            // after the click has returned.
            waitFor(() -> log.getText().toString().contains("GET /ISAPI/System/capabilities"));
        }
    }
}
