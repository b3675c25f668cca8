/*
 * Checks the chime type page of a doorbell that belongs to a signed-in account in the cloud stub.
 * One test goes the user's whole way. The settings list shows the stored type, a row click opens
 * the choice page, and the mechanical choice opens its guide. Saving there changes both the stored
 * type and the checked box. The other tests check the page's words, its help image and
 * introduction, and the electronic guide's button. Each test starts the stub, directly or through
 * openChimeChoice, because tearDown closes it.
 */
package com.hikvision.hikconnect.add.devices.doorbell.ys;

import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import android.widget.ImageView;
import static org.junit.Assert.assertNotNull;
import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.devicesetting.setting.DeviceSettingActivity;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;
import cloudstub.DeviceSettingEndpoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/** A doorbell's chime type, chosen from its settings, is kept by the cloud and shown checked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ChimeTypeSelectActivityTest {
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Polls seconds times 20 at 50 ms each, so 15 gives 300 tries or about 15 seconds, idling the
     * main looper after each sleep; it returns quietly when time runs out, which is why callers
     * assert the condition again afterwards.
     */
    private static void waitFor(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The settings row holding this view, brought into view (the rows fill more than the list's height). */
    /** The chime choice page of a signed-in account's doorbell, opened from the page the number names. */
    private ChimeTypeSelectActivity openChimeChoice(String serial, int pageFrom) throws Exception {
        // Starting the stub here sets the field that tearDown closes.
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, serial, "ABCDEF", 1).model = "CS-DB1";
        DeviceManager.getDevice(serial).remote();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChimeTypeSelectActivity.class)
                .putExtra("key_device_id", serial).putExtra("key_page_from", pageFrom);
        return Robolectric.buildActivity(ChimeTypeSelectActivity.class, intent).setup().get();
    }

    /**
     * Walks the adapter's positions one at a time, scrolling and laying out the list so the rows
     * at that position exist, and returns the first shown view with the id; it returns null if no
     * position shows one, for example while the list is still loading.
     */
    private static View row(RecyclerView list, int id) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            layOut(list);
            View view = list.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aMechanicalChimeChosenFromTheSettingsIsKept() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device doorbell = cloud.state.addDevice(ann, "Q77001122", "ABCDEF", 1);
        doorbell.model = "CS-DB1";
        // The settings row is expected to show a stored chime type of "3" as the no-chime text.
        DeviceSettingEndpoints.settings(cloud.state, "Q77001122").put("chimeType", "3");
        DeviceManager.getDevice("Q77001122").remote();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class);
        intent.putExtra("key_device_id", "Q77001122");
        DeviceSettingActivity settings = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(com.hikvision.hikconnect.devicesetting.R.id.recycler_view);
        String none = settings.getString(com.hikvision.hikconnect.devicesetting.R.string.chime_noinstall);
        // A one-slot array lets the lambda, which can only capture effectively final locals, hand
        // the found view back out.
        View[] value = new View[1];
        // The row may be found before its value arrives, so the wait runs until the text matches
        // and not just until the view exists.
        waitFor(15, () -> {
            value[0] = row(list, com.hikvision.hikconnect.devicesetting.R.id.chime_type_value);
            return value[0] != null && none.contentEquals(((TextView) value[0]).getText());
        });
        assertEquals(none, ((TextView) value[0]).getText().toString());
        // The click goes to the whole list item holding the value, not to the value's own text
        // view.
        list.findContainingItemView(value[0]).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChimeTypeSelectActivity.class.getName(), next.getComponent().getClassName());

        // The controller is kept so the page can later be paused and resumed, as it would be when
        // another page covers it.
        ActivityController<ChimeTypeSelectActivity> select = Robolectric.buildActivity(ChimeTypeSelectActivity.class, next).setup();
        CheckBox noChime = select.get().findViewById(R.id.chime_noinstall_ckb);
        // The no-chime box becomes checked once the stored type "3" is loaded.
        waitFor(15, noChime::isChecked);
        assertTrue(noChime.isChecked());
        select.get().findViewById(R.id.chime_machine).performClick();
        // Pausing before the guide is built follows the order of a real page switch; the resume at
        // the end brings this page back, now showing the saved type.
        select.pause();
        ChimeNoInstallActivity mechanical = Robolectric.buildActivity(ChimeNoInstallActivity.class,
                shadowOf(select.get()).getNextStartedActivity()).setup().get();
        mechanical.findViewById(R.id.btn_next).performClick();
        waitFor(15, mechanical::isFinishing);

        assertTrue(mechanical.isFinishing());
        // The mechanical choice is stored as "1", replacing the earlier "3".
        assertEquals("1", DeviceSettingEndpoints.settings(cloud.state, "Q77001122").get("chimeType"));
        select.resume();
        assertTrue(((CheckBox) select.get().findViewById(R.id.chime_machine_ckb)).isChecked());
    }

    @Test
    public void theChimeRowsShowTheirWordsAndTheHelpItsArt() throws Exception {
        ChimeTypeSelectActivity select = openChimeChoice("Q77001133", 2);
        View page = select.findViewById(android.R.id.content);
        assertShows(page, R.id.chime_machine, "Mechanical chime");
        assertShows(page, R.id.chime_electronic, "Electronic chime");
        assertShows(page, R.id.chime_noinstall, "No chime installed");
        ImageView help = select.findViewById(R.id.introduction);
        assertNotNull(help.getDrawable());
        assertTrue(help.getWidth() > 0 && help.getHeight() > 0);
    }

    @Test
    public void theHelpOpensTheChimeIntroductionAndBackClosesIt() throws Exception {
        ChimeTypeSelectActivity select = openChimeChoice("Q77001155", 3);
        select.findViewById(R.id.introduction).performClick();
        ChimeIntroductionActivity intro = Robolectric.buildActivity(ChimeIntroductionActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        View page = intro.findViewById(android.R.id.content);
        // The page is laid out before words reads it, so every text in it has been measured and
        // placed.
        layOut(page);
        String shown = words(page);
        assertTrue(shown, shown.contains("|About chimes|") && shown.contains("|Mechanical chime|")
                && shown.contains("|Electronic chime|"));
        ((ViewGroup) intro.findViewById(com.hikvision.hikconnect.sdk.R.id.title_left_layout)).getChildAt(0).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void anElectronicChimeGuideNamesNext() throws Exception {
        // No device or account is needed, but the stub is started so tearDown has one to close.
        cloud = CloudServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChimeNoInstallActivity.class)
                .putExtra("key_device_id", "Q77001144").putExtra("key_chime_type", 2).putExtra("key_page_from", 1);
        ChimeNoInstallActivity guide = Robolectric.buildActivity(ChimeNoInstallActivity.class, intent).setup().get();
        assertShows(guide.findViewById(android.R.id.content), R.id.btn_next, "Next");
        assertEquals(0, guide.findViewById(R.id.title_bar).getTop());
    }
}
