/*
 * Walks the custom voice flow for a two-channel device. It picks channel 2 on the channel screen,
 * moves to the configuration screen and sets the one clip. It then checks the stub device's status
 * and the result dialog. setUp serves the capabilities, one audio type per channel built from a
 * single format string, and a status of 1 for both channels, and it writes an 8000-byte clip;
 * tearDown closes the cloud. row scrolls and lays out a list so a position's view holder exists,
 * and tickColour reads a row's tick colour so picked and unpicked rows can be compared.
 */
package com.hikvision.hikconnect.audioprocess.config.channel;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.audioprocess.R;
import com.hikvision.hikconnect.audioprocess.config.CustomAudioConfigActivity;
import com.hikvision.hikconnect.audioprocess.config.channel.model.ChannelCameraInfoModel;
import com.hikvision.hikconnect.audioprocess.config.widget.AudioConfigResultDialog;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.app.listfragment.BaseListFragment;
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

import java.io.File;
import java.nio.file.Files;

/** A custom voice clip set on a device's channel, from the device's custom voice setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class CustomAudioChannelActivityTest {
    /**
     * Common path prefix of the device's custom audio endpoints, which are served from the stub's
     * isapi map.
     */
    private static final String AUDIO = "/ISAPI/Event/triggers/notifications/AudioAlarm/";
    private CloudServer cloud;
    private CloudState.Device device;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        device = cloud.state.addDevice(ann, "D00000001", "ABCDEF", 2);
        // the device plays G.711 A-law clips at 8 kHz on both channels, none set yet
        device.isapi.put(AUDIO + "capabilities",
                "{\"AudioAlarmCap\":{\"isSupportCustomAudio\":true,\"isSupportAudioURLWithHTTPS\":false}}");
        // %d receives the channel number, so channels 1 and 2 get identical type entries apart
        // from their ID.
        String type = "{\"CustomAudioTypeInfo\":{\"channelID\":\"%d\",\"audioType\":[\"G711A\"],\"bitRate\":\"64\","
                + "\"samplingRate\":\"8\",\"samplingBits\":\"16\",\"AudioChannelNum\":\"1\",\"AudioFileMaxCapacity\":\"512\"}}";
        device.isapi.put(AUDIO + "customAudioType",
                "{\"CustomAudioTypeInfoList\":[" + String.format(type, 1) + "," + String.format(type, 2) + "]}");
        device.isapi.put(AUDIO + "customAudioStatus", "{\"CustomAudioInfoList\":["
                + "{\"channelID\":\"1\",\"audioStatus\":\"1\"},{\"channelID\":\"2\",\"audioStatus\":\"1\"}]}");
        DeviceManager.getDevice("D00000001").remote();
        File folder = new File(LocalInfo.getInstance().appDirectory, "customAudio");
        folder.mkdirs();
        Files.write(new File(folder, "Doorbell.pcm").toPath(), new byte[8000]);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    private static BaseListFragment<?> list(androidx.fragment.app.FragmentActivity activity) {
        return (BaseListFragment<?>) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Scrolls to the position and lays out the whole fragment view so that row gets a bound
     * holder. If it still has none, the itemView read throws a NullPointerException.
     */
    private static View row(BaseListFragment<?> fragment, int viewId, int position) {
        RecyclerView recycler = ((PullToRefreshRecyclerView) fragment.requireView().findViewById(viewId)).getRefreshableView();
        recycler.scrollToPosition(position);
        View root = fragment.requireView();
        layOut(root);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the default colour of the tick drawable's current state. The cast fails if that
     * state's drawable is not a GradientDrawable.
     */
    private static int tickColour(View row) {
        ImageView tick = row.findViewById(R.id.tv_item_audio_channel_select);
        return ((GradientDrawable) tick.getDrawable().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void aClipSetOnAChannelIsUploadedAndTheDevicePlaysIt() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomAudioChannelActivity.class)
                .putExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL", "D00000001");
        CustomAudioChannelActivity channels = Robolectric.buildActivity(CustomAudioChannelActivity.class, open).setup().get();
        BaseListFragment<?> channelList = list(channels);
        // Two rows, one per channel, show that the device's list has loaded.
        waitFor(() -> channelList.getAdapter().getItemCount() == 2);

        // Position 1 is channel 2, and its model must report the channel as supported.
        row(channelList, R.id.rv_audio_channel, 1).performClick();
        assertTrue(((ChannelCameraInfoModel) channelList.getAdapter().getItems().get(1)).isSupported());
        // the picked channel's tick looks other than the unpicked one's
        assertNotEquals(tickColour(row(channelList, R.id.rv_audio_channel, 0)), tickColour(row(channelList, R.id.rv_audio_channel, 1)));
        assertEquals(View.VISIBLE, ((PullToRefreshRecyclerView) channelList.requireView().findViewById(R.id.rv_audio_channel)).getVisibility());
        channelList.requireView().findViewById(R.id.tv_audio_channel_bottom).performClick();

        // The bottom button starts the configuration screen, and its intent is built into a new
        // activity so the extras carry over.
        Intent next = shadowOf(channels).getNextStartedActivity();
        assertEquals(CustomAudioConfigActivity.class.getName(), next.getComponent().getClassName());
        CustomAudioConfigActivity config = Robolectric.buildActivity(CustomAudioConfigActivity.class, next).setup().get();
        BaseListFragment<?> clips = list(config);
        waitFor(() -> clips.getAdapter().getItemCount() == 1);
        clips.requireView().findViewById(R.id.tv_audio_config_bottom).performClick();

        waitFor(() -> config.getSupportFragmentManager().findFragmentByTag("audioConfigResultDialog") != null);
        // Channel 2's status goes from 1 to 0 while channel 1 keeps 1, so only the picked channel
        // was changed.
        assertTrue(device.isapi.get(AUDIO + "customAudioStatus").contains("{\"channelID\":\"2\",\"audioStatus\":\"0\"}"));
        assertTrue(device.isapi.get(AUDIO + "customAudioStatus").contains("{\"channelID\":\"1\",\"audioStatus\":\"1\"}"));
        AudioConfigResultDialog result = (AudioConfigResultDialog) config.getSupportFragmentManager().findFragmentByTag("audioConfigResultDialog");
        // Idling runs pending main-thread work so the dialog's view and list are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = result.requireView().findViewById(R.id.rv_audio_config_result);
        layOut(results);
        // One result row for the one configured channel, and it shows the success string.
        assertEquals(1, results.getAdapter().getItemCount());
        assertShows(result.requireView(), R.id.tv_audio_config_result_confirm, "Confirm");
        assertEquals(config.getString(R.string.configuration_success), ((TextView) results.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_custom_audio_config_result_channel_status)).getText().toString());
    }
}
