/*
 * Sets a custom voice clip on a one-channel device twice. Between the two runs, the upload address
 * stored from the first run is changed to the stub's files/gone path. The test then checks that
 * the second run ends with the clip's address list empty. setUp grants storage permissions, starts
 * the cloud stub with a device that answers the audio endpoints, and writes an 8000-byte clip.
 * setClip walks from the channel screen to the configuration screen and waits for the result
 * dialog. The clip's model is looked up in LocalAudioStorageManager by the file's MD5, so both
 * runs share it.
 */
package com.hikvision.hikconnect.audioprocess.config;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.audioprocess.R;
import com.hikvision.hikconnect.audioprocess.config.channel.CustomAudioChannelActivity;
import com.hikvision.hikconnect.audioprocess.manage.data.LocalAudioStorageManager;
import com.hikvision.hikconnect.audioprocess.manage.model.PcmModel;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListFragment;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.MD5Util;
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

import java.io.File;
import java.nio.file.Files;

/**
 * A clip set again on a channel after its earlier upload is gone from the cloud: the failed
 * address is dropped and the result is shown (the configuration does not hang).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CustomAudioConfigGoneUploadTest {
    /**
     * Common path prefix of the device's custom audio endpoints, which are served from the stub's
     * isapi map.
     */
    private static final String AUDIO = "/ISAPI/Event/triggers/notifications/AudioAlarm/";
    private CloudServer cloud;
    private File clip;

    @Before
    public void setUp() throws Exception {
        // Both storage permissions are granted up front, so the screens' storage access is not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, "D00000001", "ABCDEF", 1);
        // Custom audio is supported and HTTPS addresses are not.
        device.isapi.put(AUDIO + "capabilities",
                "{\"AudioAlarmCap\":{\"isSupportCustomAudio\":true,\"isSupportAudioURLWithHTTPS\":false}}");
        // A single channel, channel 1, with one G711A audio type and a status of 1.
        device.isapi.put(AUDIO + "customAudioType", "{\"CustomAudioTypeInfoList\":[{\"CustomAudioTypeInfo\":{\"channelID\":\"1\","
                + "\"audioType\":[\"G711A\"],\"bitRate\":\"64\",\"samplingRate\":\"8\",\"samplingBits\":\"16\","
                + "\"AudioChannelNum\":\"1\",\"AudioFileMaxCapacity\":\"512\"}}]}");
        device.isapi.put(AUDIO + "customAudioStatus", "{\"CustomAudioInfoList\":[{\"channelID\":\"1\",\"audioStatus\":\"1\"}]}");
        DeviceManager.getDevice("D00000001").remote();
        // The clip is placed in the customAudio folder under the app directory, and the
        // configuration list later expects exactly one clip.
        File folder = new File(LocalInfo.getInstance().appDirectory, "customAudio");
        folder.mkdirs();
        clip = new File(folder, "Doorbell.pcm");
        Files.write(clip.toPath(), new byte[8000]);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Returns the activity's first fragment cast to the list base class; both screens keep their
     * list there.
     */
    private static BaseListFragment<?> list(FragmentActivity activity) {
        return (BaseListFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Sets the clip on the channel from the device's custom voice setting; returns the clip screen. */
    private CustomAudioConfigActivity setClip() throws Exception {
        // The channel screen takes the device serial from this extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomAudioChannelActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "D00000001");
        CustomAudioChannelActivity channels = Robolectric.buildActivity(CustomAudioChannelActivity.class, open).setup().get();
        BaseListFragment<?> channelList = list(channels);
        // waitFor polls until the condition holds; one row means the device's single channel has
        // loaded.
        waitFor(() -> channelList.getAdapter().getItemCount() == 1);
        RecyclerView recycler = ((PullToRefreshRecyclerView) channelList.requireView().findViewById(R.id.rv_audio_channel)).getRefreshableView();
        View root = channelList.requireView();
        // Lays out the fragment's view so row 0 has a view holder to click.
        layOut(root);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking row 0 and then tapping the bottom button starts the configuration screen, whose
        // intent is replayed into a new activity below.
        channelList.requireView().findViewById(R.id.tv_audio_channel_bottom).performClick();
        Intent next = shadowOf(channels).getNextStartedActivity();
        CustomAudioConfigActivity config = Robolectric.buildActivity(CustomAudioConfigActivity.class, next).setup().get();
        BaseListFragment<?> clips = list(config);
        waitFor(() -> clips.getAdapter().getItemCount() == 1);
        clips.requireView().findViewById(R.id.tv_audio_config_bottom).performClick();
        // The result dialog appearing marks the end of a run, and the second run must also reach
        // it.
        waitFor(() -> config.getSupportFragmentManager().findFragmentByTag("audioConfigResultDialog") != null);
        return config;
    }

    @Test
    public void aGoneUploadIsDroppedAndTheResultShows() throws Exception {
        setClip();
        PcmModel model = LocalAudioStorageManager.INSTANCE.getModel(MD5Util.getFileMd5(clip));
        // After the first run, the model for this file's MD5 holds exactly one upload address.
        assertTrue(model.getUrls().size() == 1);
        for (PcmModel.UrlModel url : model.getUrls()) {
            // Both fields of every stored address are pointed at the stub's files/gone path, and
            // the model is then cached again so the second run reads the changed version.
            url.setUrl(cloud.url() + "files/gone");
            url.setUrlType(cloud.url() + "files/gone");
        }
        LocalAudioStorageManager.INSTANCE.cacheModel(model);

        setClip();
        // The second run drops the failing address, which leaves the list empty.
        assertTrue(LocalAudioStorageManager.INSTANCE.getModel(MD5Util.getFileMd5(clip)).getUrls().isEmpty());
    }
}
