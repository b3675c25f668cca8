/*
 * Builds LoginSelectCountryActivity from an explicit Intent and checks its two entries. Each entry
 * must show its string resource. The region row must start AreaSelectionActivity for a result with
 * request code 4100, and the API domain row must start HikTestSelectApiActivity. The storage
 * permissions are granted first, as in the other launch-path tests.
 */
package com.hikvision.hikconnect.login;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.account.area.AreaSelectionActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.test.platform.HikTestSelectApiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The page with two entries: the region chooser and the API domain test page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class LoginSelectCountryActivityTest {
    /**
     * The Application from RuntimeEnvironment is used both to grant permissions and to build the
     * page's Intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theTwoButtonsOpenTheRegionChooserAndTheApiDomainPage() {
        LoginSelectCountryActivity page = Robolectric.buildActivity(LoginSelectCountryActivity.class,
                new Intent(app, LoginSelectCountryActivity.class)).setup().get();
        // The expected words come from the page's own string resources, not from literals.
        assertShows(page.findViewById(android.R.id.content), R.id.select_country, page.getString(R.string.select_area));
        assertShows(page.findViewById(android.R.id.content), R.id.select_api_domain,
                page.getString(R.string.select_api_domain));

        page.findViewById(R.id.select_country).performClick();
        ShadowActivity.IntentForResult region = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AreaSelectionActivity.class.getName(), region.intent.getComponent().getClassName());
        // The chooser must be started with request code 4100, the code under which the result is
        // returned to this page.
        assertEquals(4100, region.requestCode);

        // The region chooser was already taken from the started queue above, so the next started
        // activity is the one from this click.
        page.findViewById(R.id.select_api_domain).performClick();
        assertEquals(HikTestSelectApiActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
