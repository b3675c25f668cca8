/*
 * One test lays out the manual add form for a hub serial set on Axiom2DataManager and checks that
 * its title bar sits at the very top and that the type row, the model row and the add button show
 * their English words.
 */
package com.hikvision.hikconnect.axiom2.add.device;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The hand-add form names its type and model rows and its add button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ManualAddDeviceWordsTest {
    @Test
    public void theControlsShowTheirWords() {
        // The serial is set before the form is built; unlike the add tests, no cloud server is
        // started here.
        Axiom2DataManager.getInstance().setSerialNo("Q13572470");
        ManualAddDeviceActivity manual = Robolectric.buildActivity(ManualAddDeviceActivity.class).setup().get();
        View page = manual.findViewById(android.R.id.content);
        OnScreen.layOut(page);
        assertEquals(0, manual.findViewById(R.id.title_bar).getTop());
        assertShows(page, R.id.ly_device_type, "Device type");
        assertShows(page, R.id.ly_device_subtype, "Device model");
        assertShows(page, R.id.btn_add, "Add");
    }
}
