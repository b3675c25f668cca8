/*
 * Starts the repair-complete activity with no extras and checks that the view with id btn_finish,
 * looked up under the content root, shows the word "Done".
 */
package com.hikvision.hikconnect.add.search.illegalcode;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The page after a device's serial was repaired names the button that ends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceRepairCompleteActivityTest {

    @Test
    public void theFinishButtonShowsItsWord() {
        DeviceRepairCompleteActivity done = Robolectric.buildActivity(DeviceRepairCompleteActivity.class).setup().get();
        // The search starts from android.R.id.content, the frame that holds the activity's own
        // layout.
        assertShows(done.findViewById(android.R.id.content), R.id.btn_finish, "Done");
    }
}
