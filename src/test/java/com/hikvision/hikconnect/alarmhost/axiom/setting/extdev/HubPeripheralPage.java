/*
 * Opens a peripheral's settings page through the hub's main page, as the user does, and offers a
 * polling wait for tests. openFirst taps the wireless devices entry on the first page, waits for
 * the device list to fill, lays it out and taps its first row. It then checks that the started
 * intent targets the settings activity and builds that activity from it. waitFor polls a condition
 * while idling the main looper and fails the test if the condition never holds.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Opens the settings page of the first peripheral the way the user does: the hub's main page, its peripherals. */
public final class HubPeripheralPage {

    /**
     * Only holds static helpers, so no instance is made.
     */
    private HubPeripheralPage() {
    }

    /**
     * Needs a hub whose main page lists at least one peripheral; otherwise the wait fails with an
     * AssertionError after about 15 seconds.
     */
    public static ExtDeviceSettingActivity openFirst() throws InterruptedException {
        AxiomMainNewActivity main = Robolectric.buildActivity(AxiomMainNewActivity.class).setup().get();
        RecyclerView pages = main.findViewById(R.id.rv_content);
        waitFor(() -> pages.getChildCount() > 0);
        // The tap is made on the first page held by the main RecyclerView, so that page must
        // already be attached.
        pages.getChildAt(0).findViewById(R.id.tv_wireless_device).performClick();
        waitFor(() -> {
            View page = pages.getChildAt(0);
            RecyclerView devices = page == null ? null : page.findViewById(R.id.rv_device);
            return devices != null && devices.getVisibility() == View.VISIBLE && devices.getAdapter() != null
                    && devices.getAdapter().getItemCount() > 0;
        });
        // the list sits in a frame the test's window gives no height: lay it out to reach its rows
        RecyclerView devices = pages.getChildAt(0).findViewById(R.id.rv_device);
        layOut(devices);
        devices.getChildAt(0).performClick();
        // The tap records the intent instead of starting a screen; it is checked and then used to
        // build the settings page.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ExtDeviceSettingActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ExtDeviceSettingActivity.class, opened).setup().get();
    }

    /**
     * Checks up to 300 times, 50 ms apart (about 15 seconds), idling the main looper between
     * checks so posted work runs; a condition that never holds fails the assert.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
