/*
 * Builds the service terms page with no intent and checks, through the shared on-screen helper,
 * that its close button shows the word "Close".
 */
package com.hikvision.hikconnect.localmgt.about;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service terms page names the button that closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ServiceTermActivityTest {

    @Test
    public void theCloseButtonShowsItsWord() {
        ServiceTermActivity terms = Robolectric.buildActivity(ServiceTermActivity.class).setup().get();
        // The search starts from the content view, the root of the page's own layout.
        assertShows(terms.findViewById(android.R.id.content), R.id.close_btn, "Close");
    }
}
