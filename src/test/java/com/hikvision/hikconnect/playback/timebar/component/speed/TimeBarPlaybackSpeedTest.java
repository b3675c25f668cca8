/*
 * Checks that the playback speed button opens the speed wheel and that turning it to 4X and
 * confirming changes both the playback and the button's label. A LAN camera with a recording is
 * opened in TimeBarPlaybackFragment inside a bare FragmentActivity. The speed component's
 * SpeedController is polled for play status and current speed. The wheel is driven with synthetic
 * touch events sized from the display's scaled density.
 */
package com.hikvision.hikconnect.playback.timebar.component.speed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragment;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.playui.base.component.base.Component;
import com.hikvision.hikconnect.playui.base.component.speed.controller.PlaySpeed;
import com.hikvision.hikconnect.playui.base.component.speed.controller.SpeedController;
import com.hikvision.hikconnect.playui.base.component.speed.page.SpeedFragment;
import com.hikvision.hikconnect.playui.common.PlayStatus;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.widget.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import kotlin.jvm.JvmClassMappingKt;

/** Playback speed: the speed button opens the speed wheel, and the confirmed speed plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class TimeBarPlaybackSpeedTest {

    /**
     * Up to 200 rounds of 50 ms real sleep plus 50 ms of main-looper time, about 10 s, before
     * failing with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aSpeedPickedOnTheWheelPlays() throws Exception {
        Calendar recordingStart = TimeBarPlaybackFragmentTest.tenPastMidnight();
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(
                "10.0.0.5", "DS-7604NI0120260101AAWR000000001", recordingStart);
        // The LAN device must already be logged in, as it is before a camera is opened.
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId())));
        Bundle args = new Bundle();
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        cameras.add(camera);
        args.putParcelableArrayList("com.hikvision.hikconnect.EXTRA_CAMERA_LIST", cameras);
        args.putLong("com.hikvision.hikconnect.EXTRA_START_TIME", recordingStart.getTimeInMillis());
        TimeBarPlaybackFragment fragment = new TimeBarPlaybackFragment();
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its components exist on the next
        // lines.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Component speed = null;
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (c instanceof TimeBarPlaybackSpeedComponent) speed = c;
        }
        assertNotNull(speed);
        Component component = speed;
        // The speed control acts only on a running playback, so PLAYING is awaited first.
        waitFor(() -> component.getCurrentController() != null
                && ((SpeedController) component.getCurrentController()).getStatus() == PlayStatus.PLAYING);
        SpeedController controller = (SpeedController) speed.getCurrentController();
        assertEquals(PlayStatus.PLAYING, controller.getStatus());

        // the user taps the speed button of the operation bar
        TextView button = (TextView) findButton(fragment.requireView(), JvmClassMappingKt.getKotlinClass(TimeBarPlaybackSpeedComponent.class));
        assertNotNull(button);
        waitFor(button::isEnabled);
        assertTrue(button.isEnabled());
        // The label starts at 1X, the point the wheel is turned from.
        assertEquals("1X", button.getText().toString());
        button.performClick();
        // SpeedFragment may sit in a child manager; find searches nested managers.
        waitFor(() -> find(activity.getSupportFragmentManager()) != null);
        SpeedFragment page = find(activity.getSupportFragmentManager());
        assertNotNull(page);

        // turns the wheel two steps up, from 1X to 4X, and confirms
        LoopView wheel = page.requireView().findViewById(R.id.loop_min);
        // One step is 16 * scaledDensity * 2 pixels; at scaledDensity 1 that is 32 px, so DOWN at
        // y 160 and UP at y 96 drag the wheel up by two steps.
        float step = 16 * activity.getResources().getDisplayMetrics().scaledDensity * 2;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 3 * step, 0));
        // the sheet's close and confirm buttons show their art
        com.hikvision.hikconnect.main.OnScreen.layOut(page.requireView());
        for (int id : new int[] {R.id.close_btn, R.id.confirm_btn}) {
            android.widget.ImageButton shown = page.requireView().findViewById(id);
            assertTrue(shown.getDrawable() != null && shown.getWidth() > 0 && shown.getHeight() > 0);
        }
        page.requireView().findViewById(R.id.confirm_btn).performClick();

        // the playback runs at 4X and the button tells so
        waitFor(() -> controller.getCurrentSpeed() == PlaySpeed.RATE_4 && "4X".contentEquals(button.getText()));
        assertEquals(PlaySpeed.RATE_4, controller.getCurrentSpeed());
        assertEquals("4X", button.getText().toString());
    }

    /**
     * Depth-first search for a SpeedFragment through every child fragment manager; returns null
     * when none is found.
     */
    private static SpeedFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof SpeedFragment) return (SpeedFragment) f;
            SpeedFragment child = find(f.getChildFragmentManager());
            if (child != null) return child;
        }
        return null;
    }

    /**
     * Depth-first search for the first view whose tag_key_flag tag equals componentClass; returns
     * null when none matches.
     */
    private static View findButton(View view, Object componentClass) {
        if (componentClass.equals(view.getTag(R.id.tag_key_flag))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findButton(((ViewGroup) view).getChildAt(i), componentClass);
                if (found != null) return found;
            }
        }
        return null;
    }
}
