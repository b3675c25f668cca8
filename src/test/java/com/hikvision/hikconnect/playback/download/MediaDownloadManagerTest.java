/*
 * The test registers itself on the default EventBus and asks the download manager singleton to
 * start a download. The params give only a one-minute time range and no camera. It then checks the
 * single event posted and the manager's state afterwards. LocalInfo is initialised with the
 * application before registration.
 */
package com.hikvision.hikconnect.playback.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvoro.iVMS.app.CustomApplication;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.eventbus.PlaybackDownloadEvent;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.ezplayer.remoteplayback.MediaDownload;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A playback download asked for without a camera is refused: the page is told 400001 and nothing downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class MediaDownloadManagerTest {

    /**
     * Collects every PlaybackDownloadEvent posted while this instance is registered.
     */
    private final List<PlaybackDownloadEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(PlaybackDownloadEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        LocalInfo.init(CustomApplication.getInstance());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting events posted by other tests on the
        // shared default bus.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aDownloadWithoutACameraIsRefused() {
        MediaDownload.DownloadTaskParams params = new MediaDownload.DownloadTaskParams();
        // 1,000 to 61,000 ms is a 60 s range, and no device or camera is set on the params.
        params.setStartTime(1_000L);
        params.setStopTime(61_000L);

        MediaDownloadManager.INSTANCE.startDownload(params);
        // Idling runs anything the manager posted to the main looper before the events are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals(400001, events.get(0).type);
        assertFalse(MediaDownloadManager.INSTANCE.isDownloading());
        assertEquals(3, MediaDownloadManager.INSTANCE.getState());
    }
}
