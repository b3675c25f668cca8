/*
 * Checks that choosing the first-generation doorbell type opens the config-type choice page and
 * that both rows of that page are filled in. A bare host activity acts as the caller. The intent
 * it starts is read from its shadow and used to build the choice page, whose row texts and images
 * are then checked.
 */
package com.hikvision.hikconnect.add.choose;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-generation doorbell, picked in the doorbell list, opens a choice of its wireless and wired kinds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceConfigTypeChooseActivityTest {

    @Test
    public void theChoiceShowsBothKinds() {
        // as the doorbell list's row does
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper starts the next page from the host activity, so the intent it starts can be
        // read back from that activity's shadow.
        DeviceTypeChooseHelper.INSTANCE.navigateToDevice(AddDeviceType.DOORBELL_FIRST_GENERAL, list);
        DeviceConfigTypeChooseActivity page = Robolectric.buildActivity(DeviceConfigTypeChooseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertShows(page.getWindow().getDecorView(), R.id.first_tv, page.getString(R.string.wireless_doorbell));
        assertShows(page.getWindow().getDecorView(), R.id.second_tv, page.getString(R.string.line_doorbell));
        // A non-null drawable only shows that some image was set on the row, not which one.
        assertTrue(((ImageView) page.findViewById(R.id.first_image)).getDrawable() != null);
        assertTrue(((ImageView) page.findViewById(R.id.second_image)).getDrawable() != null);
    }
}
