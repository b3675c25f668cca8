/*
 * Checks the sound step opened after a camera is added, with the cloud out of reach. Each test
 * registers a device in a stub cloud and has DeviceManager fetch it. It then closes the cloud
 * before the page is built, so the page's own status load cannot succeed. One test waits for the
 * retry image and checks that it has art and a real size. The other gives the page a sound status
 * directly and checks that the switch is sized like a control and not stretched across the page.
 */
package com.hikvision.hikconnect.add.complete;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.model.filter.DeviceSwitchType;
import com.ys.devicemgr.model.filter.SwitchStatusInfo;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sound step after adding a camera: a status that fails to load leaves its retry button, with its art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AudioOpenActivityTest {

    @Test
    public void aFailedLoadShowsTheRetryArt() throws Exception {
        // Each test starts and closes its own cloud; there is no shared tear-down.
        CloudServer cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q77001144", "ABCDEF", 1);
        DeviceManager.getDevice("Q77001144").remote();
        // the cloud is out of reach from here on
        cloud.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioOpenActivity.class)
                .putExtra("KEY_DEVICE_ID", "Q77001144");
        AudioOpenActivity audio = Robolectric.buildActivity(AudioOpenActivity.class, intent).setup().get();
        ImageView retry = audio.findViewById(R.id.sound_collect_retry);
        // waitFor holds until the failed load has made the retry image visible.
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // Layout is forced so width and height are measured; before layout both are zero.
        layOut(audio.findViewById(android.R.id.content));
        assertNotNull(retry.getDrawable());
        assertTrue(retry.getWidth() > 0 && retry.getHeight() > 0);
    }

    @Test
    public void theSoundSwitchTakesASwitchsSizeNotThePage() throws Exception {
        CloudServer cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "Q77001145", "ABCDEF", 1);
        DeviceManager.getDevice("Q77001145").remote();
        cloud.close();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioOpenActivity.class)
                .putExtra("KEY_DEVICE_ID", "Q77001145");
        AudioOpenActivity audio = Robolectric.buildActivity(AudioOpenActivity.class, intent).setup().get();
        SwitchStatusInfo sound = new SwitchStatusInfo("Q77001145", 0, DeviceSwitchType.SOUND);
        sound.setEnable(true);
        // The status is given to the page directly, so the switch is shown without a working
        // cloud.
        audio.showSwitchStatus(sound);
        View page = audio.findViewById(android.R.id.content);
        layOut(page);
        View soundSwitch = audio.findViewById(R.id.sound_collect_btn);
        // The limits, a quarter of the page's width and an eighth of its height, are loose, but
        // they still fail if the switch fills the page.
        assertTrue(soundSwitch.getWidth() > 0 && soundSwitch.getWidth() < page.getWidth() / 4);
        assertTrue(soundSwitch.getHeight() > 0 && soundSwitch.getHeight() < page.getHeight() / 8);
    }
}
