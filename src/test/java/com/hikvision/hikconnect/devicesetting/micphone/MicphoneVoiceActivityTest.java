/*
 * Tests the microphone, talk and loudspeaker volume screens reached from a device's settings.
 * setUp gives a signed-in stub account a device with ISAPI audio capabilities and seeds its
 * audio-in and audio-out documents in the stub. Each test opens the volume screen through the
 * settings row and checks the "mute" icon for a stored 0. It drags the track bar to its right end
 * and polls the stub's stored document for the new value. It then builds a fresh screen from the
 * same intent and expects the "low" icon. Two more tests draw the page with native graphics and
 * check a non-ISAPI doorbell's refusal.
 */
package com.hikvision.hikconnect.devicesetting.micphone;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.data.variable.UserVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.main.AreaDomainManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The microphone and talk volumes of an ISAPI device, opened from its settings screen: the volume picked
 * on the track bar is put on the device's audio input or output and read back when the screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MicphoneVoiceActivityTest {
    /**
     * Keys into the stub device's isapi map, where the stub keeps each document the app reads and
     * writes.
     */
    private static final String AUDIO_IN = "/ISAPI/System/Audio/AudioIn/channels/1";
    private static final String AUDIO_OUT = "/ISAPI/System/Audio/AudioOut/channels/1";
    private CloudServer cloud;
    /**
     * Kept so tests can read the documents the app wrote to the stub.
     */
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        RetrofitFactory.clearCache();
        cloud.state.addArea(1, "Home", "1");
        AreaDomainManager.INSTANCE.saveArea(1, "Home", cloud.url(), cloud.url());
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        ann.areaId = 1;
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        UserVariables.reset(); // as a login does: the per-user stores (device passwords, keyed by the user id) follow the new user
        device = cloud.state.addDevice(ann, "Q55667788", "ABCDEF", 1);
        // ISAPI (145), microphone volume (77), loudspeaker volume (75) and talk volume (400)
        device.supportExt = "{\"145\":\"1\",\"77\":\"1\",\"75\":\"1\",\"400\":\"1\"}";
        // Input volume starts at 0, so the microphone screen first shows the mute icon.
        device.isapi.put(AUDIO_IN, "<AudioIn><id>1</id><AudioInVolumelist><AudioInVlome>"
                + "<type>audioInput</type><volume>0</volume></AudioInVlome></AudioInVolumelist></AudioIn>");
        // Output volume 1 and talk volume 0, so the talk test can check that the volume stays 1
        // while only talkVolume changes.
        device.isapi.put(AUDIO_OUT, "<AudioOut><id>1</id><AudioOutVolumelist><AudioOutVlome><type>audioOutput</type>"
                + "<volume>1</volume><talkVolume>0</talkVolume></AudioOutVlome></AudioOutVolumelist></AudioOut>");
        DeviceManager.getDevice("Q55667788").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** Waits for the volume screen to show what it read from the device, and returns its left icon's drawable id. */
    private static int loadedIcon(MicphoneVoiceActivity activity) throws InterruptedException {
        // The main content becomes visible once the screen has read the device.
        // getCreatedFromResId gives the drawable resource the icon was loaded from.
        waitFor(() -> activity.findViewById(R.id.main_content_layout).getVisibility() == View.VISIBLE);
        return shadowOf(((ImageView) activity.findViewById(R.id.left_iv)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the device's settings screen, taps the volume row and returns the volume screen it starts. */
    private static Intent openFromSettings(int row) throws InterruptedException {
        return openFromSettings("Q55667788", row);
    }

    /**
     * Each poll scrolls one position further, wrapping with the modulo; Math.max keeps the divisor
     * at least 1 while the adapter is missing or empty. With 12 rows, positions go 0 to 11 and
     * then back to 0.
     */
    private static Intent openFromSettings(String serial, int row) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", serial);
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        int[] tries = {0};
        waitFor(() -> {
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            list.scrollToPosition(tries[0]++ % Math.max(count, 1));
            layOut(list);
            return list.findViewById(row) != null;
        });
        // The tapped row must start MicphoneVoiceActivity; the intent is returned so tests can
        // build the screen more than once.
        list.findViewById(row).performClick();
        Intent voice = shadowOf(settings).getNextStartedActivity();
        assertEquals(MicphoneVoiceActivity.class.getName(), voice.getComponent().getClassName());
        return voice;
    }

    /** Drags the track bar's thumb to its right end and lets go. */
    private static void pickHighest(MicphoneVoiceActivity activity) {
        View trackBar = activity.findViewById(R.id.track_bar);
        // Down and up are sent at x = the bar's width with the same timestamp, a tap at the right
        // end. After it, the tests expect 1 to be written.
        long now = SystemClock.uptimeMillis();
        trackBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, trackBar.getWidth(), 1, 0));
        trackBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, trackBar.getWidth(), 1, 0));
    }

    @Test
    public void thePickedVolumeIsSetOnTheDeviceAndReadBack() throws Exception {
        Intent voice = openFromSettings(R.id.micro_layout);

        MicphoneVoiceActivity activity = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        layOut(activity.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, activity.findViewById(R.id.title_bar).getTop());
        assertEquals(R.drawable.microphone_mute_icon, loadedIcon(activity));
        pickHighest(activity);
        // Waits for the stub's audio-in document to hold volume 1.
        waitFor(() -> device.isapi.get(AUDIO_IN).contains("<volume>1</volume>"));
        assertTrue(device.isapi.get(AUDIO_IN), device.isapi.get(AUDIO_IN).contains("<volume>1</volume>"));

        // A second activity from the same intent has to read the volume from the device again; the
        // low icon shows it read 1.
        MicphoneVoiceActivity again = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        assertEquals(R.drawable.microphone_low_icon, loadedIcon(again));
    }

    /** Drawn as on a phone, the volume page's track bar decodes its thumb: the bar takes the thumb's height. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTrackBarIsDrawnWithItsThumb() throws Exception {
        Intent voice = openFromSettings(R.id.micro_layout);

        MicphoneVoiceActivity activity = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        // Called only to wait until the screen has loaded.
        loadedIcon(activity);
        View page = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap so the track bar's thumb image is actually decoded
        // under native graphics.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(activity.findViewById(R.id.track_bar).getHeight() > 0);
    }

    /** The talk volume is written together with the ring volume the device holds, which stays as it was. */
    @Test
    public void theTalkVolumeIsSetBesideTheRingVolume() throws Exception {
        Intent voice = openFromSettings(R.id.intercom_volume_layout);

        MicphoneVoiceActivity activity = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        assertEquals(R.drawable.inter_volume_mute_icon, loadedIcon(activity));
        pickHighest(activity);
        waitFor(() -> device.isapi.get(AUDIO_OUT).contains("<talkVolume>1</talkVolume>"));
        assertTrue(device.isapi.get(AUDIO_OUT), device.isapi.get(AUDIO_OUT).contains("<talkVolume>1</talkVolume>"));
        // The ring volume must still be 1 after the talk volume is written.
        assertTrue(device.isapi.get(AUDIO_OUT), device.isapi.get(AUDIO_OUT).contains("<volume>1</volume>"));

        MicphoneVoiceActivity again = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        assertEquals(R.drawable.inter_volume_low_icon, loadedIcon(again));
    }

    /** The loudspeaker volume is written as a single volume element and read back from the device's list. */
    @Test
    public void theLoudspeakerVolumeIsSetAndReadBack() throws Exception {
        // Resets the output volume to 0 before the screen opens, so it starts muted.
        device.isapi.put(AUDIO_OUT, "<AudioOut><id>1</id><AudioOutVolumelist><AudioOutVlome><type>audioOutput</type>"
                + "<volume>0</volume><talkVolume>0</talkVolume></AudioOutVlome></AudioOutVolumelist></AudioOut>");
        Intent voice = openFromSettings(R.id.loudspeak_layout);

        MicphoneVoiceActivity activity = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        assertEquals(R.drawable.loudspeaker_mute_icon, loadedIcon(activity));
        pickHighest(activity);
        waitFor(() -> device.isapi.get(AUDIO_OUT).contains("<volume>1</volume>"));
        assertTrue(device.isapi.get(AUDIO_OUT), device.isapi.get(AUDIO_OUT).contains("<volume>1</volume>"));

        MicphoneVoiceActivity again = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        assertEquals(R.drawable.loudspeaker_low_icon, loadedIcon(again));
    }

    /**
     * A device without ISAPI sets the loudspeaker volume through the transmit command; the device's own
     * refusal shows the failure instead of closing the app.
     */
    @Test
    public void aLoudspeakerVolumeTheDoorbellRefusesShowsTheFailure() throws Exception {
        // A second device for the same owner advertises only the loudspeaker capability and no
        // ISAPI.
        CloudState.Device doorbell = cloud.state.addDevice(device.getOwner(), "Q55667799", "ABCDEF", 1);
        doorbell.supportExt = "{\"75\":\"1\"}";
        // The stub keeps this device's voice settings as JSON under "doorbell/voice".
        doorbell.isapi.put("doorbell/voice", "{\"auIn\":0,\"ringOut\":0,\"talkOut\":0}");
        DeviceManager.getDevice("Q55667799").remote();
        Intent voice = openFromSettings("Q55667799", R.id.loudspeak_layout);

        MicphoneVoiceActivity activity = Robolectric.buildActivity(MicphoneVoiceActivity.class, voice).setup().get();
        assertEquals(R.drawable.loudspeaker_mute_icon, loadedIcon(activity));
        pickHighest(activity);
        String failure = activity.getString(R.string.hc_public_operational_fail);
        // Waits for the failure toast instead of the screen closing.
        waitFor(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        // The stored voice JSON must be unchanged after the refused write.
        assertEquals("{\"auIn\":0,\"ringOut\":0,\"talkOut\":0}", doorbell.isapi.get("doorbell/voice"));
    }
}
