/*
 * Checks that the transfer screen's keyboard helper reports a keyboard opening and then closing as
 * the window's visible height drops and recovers. The helper is reached through the private
 * getKeyBoardHelper by reflection and given a View whose visible frame the test sets, plus a
 * listener that records each event. Three layout passes, at 1800, 1000 and 1800, must produce
 * exactly "shown" then "hidden".
 */
package com.hikvision.hikconnect.devicesetting.transfer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.hikvision.hikconnect.main.StartTestApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The device transfer screen tells its pages when the keyboard opens and when it closes again.
 * (A class of its own: the screen's code request keeps its client once per JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceTransferKeyboardTest {

    @Test
    public void theKeyboardClosingIsToldAfterItOpened() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTransferActivity.class);
        intent.putExtra("key_device_id", "Q55667788");
        DeviceTransferActivity activity = Robolectric.buildActivity(DeviceTransferActivity.class, intent).setup().get();
        // getKeyBoardHelper is private, so reflection with setAccessible is the only way to reach
        // it.
        Method getter = DeviceTransferActivity.class.getDeclaredMethod("getKeyBoardHelper");
        getter.setAccessible(true);
        SoftKeyBoardHelper helper = (SoftKeyBoardHelper) getter.invoke(activity);
        // A one-element array lets the anonymous View read each new height the loop writes.
        final int[] visibleHeight = {1800};
        helper.setDecorView(new View(activity) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 1080, visibleHeight[0]);
            }
        });
        final List<String> heard = new ArrayList<>();
        helper.getListeners().add(new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown() {
                heard.add("shown");
            }

            @Override
            public void onKeyboardHidden() {
                heard.add("hidden");
            }
        });
        // Resets the last height seen, so the first pass at 1800 acts as the baseline; the
        // expected list shows it adds no event.
        helper.setLastHeight(0);
        // Baseline, keyboard open, keyboard closed.
        for (int height : new int[] {1800, 1000, 1800}) {
            visibleHeight[0] = height;
            // Fires the global layout callbacks by hand, which is how the helper learns the new
            // visible frame.
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertEquals(Arrays.asList("shown", "hidden"), heard);
    }
}
