/*
 * Starts the temperature settings activity with the list's extras for a serial that neither the
 * cloud nor the SDK stub has been given. It then checks both the data binding and the fault page.
 * No cloud stub is started in this test.
 */
package com.hikvision.hikconnect.thermometry.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.thermometry.R;
import com.hikvision.hikconnect.thermometry.databinding.ActivityThermometrySettingBinding;
import com.hikvision.hikconnect.thermometry.entity.ThermometryDeviceCapability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The temperature settings screen, opened with the extras the thermometry list sends, binds its
 * layout through data binding; for a device with no local record its load fails and the fault page
 * replaces the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometrySettingActivityTest {

    @Test
    public void aDeviceWithNoRecordShowsTheFaultPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThermometrySettingActivity.class);
        intent.putExtra("deviceSerial", "Q55667788");
        // User id 0 is passed without any login having been made.
        intent.putExtra("user_id", 0);
        intent.putExtra("thermometry_capability", new ThermometryDeviceCapability(false, false));
        intent.putExtra("channel_name", false);
        ThermometrySettingActivity activity =
                Robolectric.buildActivity(ThermometrySettingActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // getBinding returns the binding attached to the layout root, which is the content's first
        // child; it returns null if that layout was not inflated through data binding.
        ActivityThermometrySettingBinding binding = DataBindingUtil.getBinding(content.getChildAt(0));
        assertNotNull(binding);
        assertNotNull(binding.getViewModel());

        View faultPage = activity.findViewById(R.id.page_fault_layout);
        // Polls up to 300 times at 50 ms each, about 15 seconds, idling the main looper so the
        // failed load's result reaches the views; it stops early once the fault page is visible.
        for (int i = 0; i < 300 && faultPage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, faultPage.getVisibility());
        // The list is expected to be gone, not merely covered by the fault page.
        assertEquals(View.GONE, binding.recyclerView.getVisibility());
    }
}
