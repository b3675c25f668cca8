package com.hikvision.hikconnect.liveplay.main.page;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.elvoro.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity;
import com.hikvision.hikconnect.album.AlbumActivity;
import com.hikvision.hikconnect.album.AlbumItem;
import com.hikvision.hikconnect.album.BugfixAlbumDatasProvider;
import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.liveplay.base.component.base.Component;
import com.hikvision.hikconnect.liveplay.base.component.capture.controller.CaptureController;
import com.hikvision.hikconnect.liveplay.base.component.record.controller.RecordController;
import com.hikvision.hikconnect.liveplay.base.controller.ILivePlayController;
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView;
import com.hikvision.hikconnect.liveplay.base.core.PlayStatus;
import com.hikvision.hikconnect.liveplay.base.page.WindowMode;
import com.hikvision.hikconnect.playback.timebar.page.TimeBarPlaybackFragmentTest;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.filesmgt.Image;
import com.hikvision.hikconnect.sdk.pre.model.camera.SimpleDeviceCameraPair;
import com.hikvision.hikconnect.sdk.util.StorageUtils;
import com.hikvision.netsdk.HCNetSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** The main live-view page plays LAN cameras and runs the operation bar's jobs on them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
// captures are written and shown as real JPEGs
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainLivePlayActivityTest {

    private ActivityController<MainLivePlayActivity> page;
    private MainLivePlayActivity activity;
    private LocalDevice lan;

    private MainLivePlayFragment open(ArrayList<SimpleDeviceCameraPair> cameras) {
        Intent intent = new Intent(CustomApplication.getInstance(), MainLivePlayActivity.class)
                .putParcelableArrayListExtra("deviceCameras", cameras)
                .putExtra("supportFavorite", true);
        page = Robolectric.buildActivity(MainLivePlayActivity.class, intent).setup();
        activity = page.get();
        idle(300);
        return (MainLivePlayFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root_layout);
    }

    /** The user leaves the page: its camera caches are dropped (they are keyed by the store's device ids). */
    @After
    public void leave() {
        if (page != null) page.pause().stop().destroy();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static LivePlayView playView(MainLivePlayFragment fragment, int index) {
        int found = 0;
        ViewGroup layout = fragment.getLivePlayLayout();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof LivePlayView) {
                if (found++ == index) return (LivePlayView) child;
            }
        }
        return null;
    }

    /**
     * A one-camera LAN device on a phone on Wi-Fi, as the playback tests set it up
     * ({@link TimeBarPlaybackFragmentTest#lanCameraWithRecording}). Each test takes its own address: the
     * SDK's login state is kept per address and port for the whole process.
     */
    private SimpleDeviceCameraPair lanCamera(String address) throws Exception {
        SimpleDeviceCameraPair camera = TimeBarPlaybackFragmentTest.lanCameraWithRecording(address,
                "DS-2CD2043G0120260101AAWR000000007", Calendar.getInstance());
        lan = LocalDeviceManager.getInstance().getDevice(camera.getDeviceDbId());
        return camera;
    }

    /** The device list logs the LAN device in, as it does before a camera is opened. */
    private HCNetSDK.Device loggedIn() {
        assertTrue(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        return HCNetSDK.getInstance().deviceOf(lan.getLoginInfo().getHandle());
    }

    private void click(int id) {
        View button = activity.findViewById(id);
        assertNotNull(button);
        idle(200);
        button.performClick();
        idle(200);
    }

    /**
     * The app samples the frame rate over 200 frames from 2 to 4 s after a page opens; Robolectric draws
     * those frames at once, moving the clock 3 s on. Let that pass before a thumbnail that shows for 3 s
     * is looked at.
     */
    private static void frameRateSampled() {
        idle(4000);
    }

    private static void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(StorageUtils.rootPath, 100_000, 50_000, 50_000);
    }

    /** The page's single window starts its player, which reaches playing. */
    private static void playing(MainLivePlayFragment fragment) throws InterruptedException {
        LivePlayView view = playView(fragment, 0);
        assertNotNull(view);
        ILivePlayController player = view.getPlayController();
        assertNotNull(player);
        waitFor(() -> player.getStatus() == PlayStatus.PLAYING);
        assertEquals(PlayStatus.PLAYING, player.getStatus());
    }

    private static ArrayList<SimpleDeviceCameraPair> listOf(SimpleDeviceCameraPair... pairs) {
        ArrayList<SimpleDeviceCameraPair> list = new ArrayList<>();
        for (SimpleDeviceCameraPair p : pairs) list.add(p);
        return list;
    }

    private static <T> T controllerOf(MainLivePlayFragment fragment, Class<T> type) {
        for (Component c : fragment.getComponentManager().getComponents()) {
            if (type.isInstance(c.getController())) return type.cast(c.getController());
        }
        return null;
    }

    @Test
    public void openingALanCameraPlaysItAndCapturesAPictureTheAlbumLists() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.12");
        loggedIn();
        MainLivePlayFragment fragment = open(listOf(camera));
        playing(fragment);
        frameRateSampled();

        // snapshot while live: the capture button writes a picture
        storageMounted();
        CommonVariables.liveCaptureTip.set(true);
        View capture = activity.findViewById(R.id.main_live_capture_operation_id);
        assertNotNull(capture);
        assertTrue(capture.isEnabled());
        idle(200);
        capture.performClick();
        CaptureController captureController = controllerOf(fragment, CaptureController.class);
        waitFor(() -> captureController.lastCapturePath != null);
        assertNotNull(captureController.lastCapturePath);
        File picture = new File(captureController.lastCapturePath);
        assertTrue(picture.exists());
        assertTrue(picture.length() > 0);
        // its thumbnail, a tap away from the album, shows with a size
        waitFor(() -> activity.findViewById(R.id.capture_layout) != null);
        View thumbnail = activity.findViewById(R.id.capture_layout);
        com.hikvision.hikconnect.main.OnScreen.layOut(activity.getWindow().getDecorView());
        assertTrue(thumbnail.isShown() && thumbnail.getWidth() > 0 && thumbnail.getHeight() > 0);
        // a picture has no video mark; the first thumbnail says, in one tip, what a tap does
        assertFalse(activity.findViewById(R.id.capture_water_mark).isShown());
        assertEquals("|" + activity.getString(R.string.live_capture_tip) + "|", shownTips());

        // a tap on the thumbnail opens the album, which lists the picture
        thumbnail.performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        Robolectric.buildActivity(AlbumActivity.class, album).setup();
        waitFor(() -> listed(picture.getPath()));
    }

    private static boolean listed(String path) {
        for (AlbumItem item : BugfixAlbumDatasProvider.INSTANCE.getItems()) {
            if (item.getData() instanceof Image && path.equals(((Image) item.getData()).getBigImagePath())) return true;
        }
        return false;
    }

    /** The words of the thumbnail's tips that show with a size. */
    private String shownTips() {
        StringBuilder words = new StringBuilder("|");
        for (int id : new int[] {R.id.portrait_capture_tip, R.id.landscape_capture_tip}) {
            TextView tip = activity.findViewById(id);
            if (tip.isShown() && tip.getWidth() > 0) words.append(tip.getText()).append("|");
        }
        return words.toString();
    }

    /** The title bar's "more" sheet: a named cancel closes it. */
    @Test
    public void theMoreSheetHasANamedCancel() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.19");
        loggedIn();
        open(listOf(camera));
        activity.findViewById(R.id.live_more).performClick();
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        android.widget.TextView cancel = more.findViewById(R.id.device_cancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertFalse(more.isShowing());
    }

    /** The "more" sheet's entries each show their word under their art, above the cancel; Playback opens the playback page on this camera. */
    @Test
    public void theMoreSheetsEntriesShowAndPlaybackOpensThePlaybackPage() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.20");
        loggedIn();
        open(listOf(camera));
        activity.findViewById(R.id.live_more).performClick();
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ViewGroup sheet = (ViewGroup) more.getWindow().getDecorView();
        layOut(sheet);
        android.widget.GridView grid = more.findViewById(R.id.live_more_gridview);
        Rect cancel = at(sheet, more.findViewById(R.id.device_cancel));
        StringBuilder entries = new StringBuilder("|");
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView word = grid.getChildAt(i).findViewById(R.id.live_more_tv);
            entries.append(word.getText()).append("|");
            Rect art = at(sheet, grid.getChildAt(i).findViewById(R.id.live_more_iv));
            Rect text = at(sheet, word);
            assertTrue(!art.isEmpty() && !text.isEmpty() && text.top >= art.bottom && text.bottom <= cancel.top);
        }
        // a LAN camera: no share; the page was opened with favourites; help entries shown
        assertEquals("|Live playback|Settings|Live add favourite|Live instruction|", entries.toString());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertFalse(more.isShowing());
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.hikvision.hikconnect.playback.main.MainPlaybackActivity.class.getName(), playback.getComponent().getClassName());
        ArrayList<SimpleDeviceCameraPair> cameras = playback.getParcelableArrayListExtra("com.hikvision.hikconnect.EXTRA_CAMERA_LIST");
        assertEquals(camera.getDeviceDbId(), cameras.get(0).getDeviceDbId());
        assertEquals(camera.getChannelNo(), cameras.get(0).getChannelNo());
    }

    /** Where the view lies in the laid-out page. */
    private static Rect at(ViewGroup page, View view) {
        Rect r = new Rect(0, 0, view.getWidth(), view.getHeight());
        page.offsetDescendantRectToMyCoords(view, r);
        return r;
    }

    /** The window-count choices show their words side by side, the chosen one in its own colour; the record button and the title's buttons show. */
    @Test
    public void theWindowChoicesAndTheRecordButtonShow() throws Exception {
        open(listOf(lanCamera("10.0.0.24")));
        View root = activity.getWindow().getDecorView();
        layOut(root);
        int[] ids = {R.id.window_mode_1, R.id.window_mode_4, R.id.window_mode_9, R.id.window_mode_12, R.id.window_mode_16};
        java.util.Set<Integer> lefts = new java.util.HashSet<>();
        for (int i = 0; i < ids.length; i++) {
            TextView choice = activity.findViewById(ids[i]);
            assertTrue(choice.getText().toString().startsWith(new String[] {"1 ", "4 ", "9 ", "12 ", "16 "}[i]));
            assertTrue(choice.isShown() && choice.getWidth() > 0);
            lefts.add(choice.getLeft());
        }
        assertEquals(ids.length, lefts.size());
        TextView one = activity.findViewById(R.id.window_mode_1);
        assertTrue(one.isSelected());
        assertTrue(one.getCurrentTextColor() != ((TextView) activity.findViewById(R.id.window_mode_4)).getCurrentTextColor());

        View record = activity.findViewById(R.id.record_button);
        View recording = activity.findViewById(R.id.recording_button);
        assertTrue(record.isShown() && record.getWidth() > 0);
        assertTrue(((android.graphics.drawable.GradientDrawable) record.getBackground()).getColor().getDefaultColor()
                != ((android.graphics.drawable.GradientDrawable) recording.getBackground()).getColor().getDefaultColor());

        // the title's camera-list and more buttons show their art
        for (int id : new int[] {R.id.live_edit, R.id.live_more}) {
            android.widget.ImageView button = activity.findViewById(id);
            assertTrue(button.isShown() && button.getDrawable() != null && button.getWidth() > 0 && button.getHeight() > 0);
        }
    }

    @Test
    public void theRecordButtonRecordsTheLiveStreamToAFileTheAlbumLists() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.13");
        loggedIn();
        MainLivePlayFragment fragment = open(listOf(camera));
        playing(fragment);
        frameRateSampled();
        storageMounted();
        CommonVariables.liveCaptureTip.set(true);
        RecordController record = controllerOf(fragment, RecordController.class);

        // the record button starts a recording, a second tap stops it
        click(R.id.main_live_record_operation_id);
        waitFor(() -> record.recordPath != null);
        assertTrue(record.recording);
        // while it records, the window shows the (blinking) record mark's art
        android.widget.ImageView mark = activity.findViewById(R.id.record_icon);
        assertTrue(mark.getDrawable() != null && mark.getDrawable().getIntrinsicWidth() > 0);
        click(R.id.main_live_record_operation_id);

        assertFalse(record.recording);
        // its thumbnail shows the video mark, and one tip (for 3 s: looked at before the file's wait moves the clock on)
        waitFor(() -> activity.findViewById(R.id.capture_water_mark) != null);
        layOut(activity.getWindow().getDecorView());
        android.widget.ImageView video = activity.findViewById(R.id.capture_water_mark);
        assertTrue(video.isShown() && video.getDrawable() != null && video.getWidth() > 0);
        assertEquals("|" + activity.getString(R.string.live_record_tip) + "|", shownTips());
        waitFor(() -> new File(record.recordPath).length() > 0);
        assertTrue(new File(record.recordPath).length() > 0);

        // a tap on the thumbnail opens the album, which lists the video
        activity.findViewById(R.id.capture_layout).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        Robolectric.buildActivity(AlbumActivity.class, album).setup();
        waitFor(() -> listed(record.recordPath));
    }

    @Test
    public void aPresetOnACameraWithoutPtzIsRefusedWithTheDevicesError() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.14");
        HCNetSDK.Device ipc = loggedIn();
        ipc.ptzSupported = false;
        MainLivePlayFragment fragment = open(listOf(camera));
        playing(fragment);

        // the PTZ page's preset tab sets preset 1
        click(R.id.main_live_ptz_operation_id);
        click(R.id.preset_tab);
        click(R.id.ptz_preset_set);
        // NET_DVR_NOSUPPORT (23) as the player reports SDK errors
        waitFor(() -> ShadowToast.showedToast("Operation failed (260023)"));
        assertTrue(ShadowToast.showedToast("Operation failed (260023)"));
        assertTrue(ipc.ptzPresets.getOrDefault(1, java.util.Collections.emptySet()).isEmpty());
    }

    @Test
    public void aCameraTheDeviceListCouldNotLogInShowsThatTheDeviceDoesNotExist() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.15");
        // the device is in the LAN store but off the LAN: the device list cannot log it in
        HCNetSDK.getInstance().removeDevice("10.0.0.15", 8000);
        assertFalse(LocalDeviceBusiness.getInstance().isDeviceValid(lan));
        MainLivePlayFragment fragment = open(listOf(camera));
        LivePlayView view = playView(fragment, 0);
        waitFor(() -> view.findViewById(R.id.play_failure_layout).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, view.findViewById(R.id.play_failure_layout).getVisibility());
        assertEquals(activity.getString(R.string.realplay_fail_device_not_exist),
                ((TextView) view.findViewById(R.id.play_failure_text)).getText().toString());
        // no retry is offered
        assertFalse(view.findViewById(R.id.play_failure_layout).isClickable());
        assertEquals(PlayStatus.STOP, view.getPlayController().getStatus());
    }

    @Test
    public void anAlarmOutputSwitchedFromLiveViewReachesTheDevice() throws Exception {
        SimpleDeviceCameraPair camera = lanCamera("10.0.0.16");
        // the camera's device on the LAN has two alarm outputs
        HCNetSDK.Device nvr = HCNetSDK.getInstance().addDevice("10.0.0.16", 8000, "DS-2CD2043G0120260101AAWR000000007", "admin", "secret12");
        nvr.analogChannels = 1;
        nvr.alarmOutPorts = 2;
        loggedIn();
        MainLivePlayFragment fragment = open(listOf(camera));
        playing(fragment);

        // the alarm button reads the device's outputs and opens the alarm-output page
        click(R.id.main_live_alarm_operation_id);
        Intent outputs = null;
        for (int i = 0; i < 300 && outputs == null; i++) {
            Thread.sleep(50);
            idle(50);
            outputs = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(outputs);
        // the page it opens lists the device's outputs; the user switches the second on
        AlarmOutputActivity outputsPage = Robolectric.buildActivity(AlarmOutputActivity.class, outputs).setup().get();
        ListView list = outputsPage.findViewById(com.elvoro.iVMS.R.id.alarm_output_listview);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(com.elvoro.iVMS.R.id.alarm_output_switch).performClick();

        assertEquals(1, nvr.alarmOutputState[1]);
        assertEquals(0, nvr.alarmOutputState[0]);
    }

    @Test
    public void fiveCamerasOpenInNineWindowsAndFourWindowsMakeTwoPages() throws Exception {
        lanCamera("10.0.0.17");
        // a recorder with five cameras
        LocalDevice nvr = LocalDeviceManagerTest.device("Depot", "10.0.0.18", 5);
        HCNetSDK.getInstance().addDevice("10.0.0.18", 8000, "DS-7608NI0120260101AAWR000000008", "admin", "secret12").analogChannels = 5;
        assertTrue(LocalDeviceManager.getInstance().addDevice(nvr));
        ArrayList<SimpleDeviceCameraPair> cameras = new ArrayList<>();
        for (int channel = 1; channel <= 5; channel++) cameras.add(new SimpleDeviceCameraPair(nvr.getId(), channel, 1));
        MainLivePlayFragment fragment = open(cameras);

        // the split is sized from the camera count; the window-mode page switches it
        assertEquals(WindowMode.NINE, fragment.getWindowMode());
        assertEquals(1, fragment.getPageCount());
        click(R.id.window_mode_4);

        assertEquals(WindowMode.FOUR, fragment.getWindowMode());
        assertEquals(2, fragment.getPageCount());
        assertEquals(4, fragment.getVisibleCameraInfos().size());
    }
}
