/*
 * Seeds one stub device with two temperature records and opens the records screen. It finds the
 * export button among the title bar's right-hand children by the drawable its background was made
 * from, then drives the address dialog twice. The first address has no @ and must produce the
 * invalid-address toast with nothing sent. The second must produce the success toast and one entry
 * in the account's sentExports, which holds the address and a file path joined by a space.
 */
package com.hikvision.hikconnect.thermometry.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.thermometry.R;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The records screen's export: a mistyped address is refused; the records are written to a file sent to the address typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ThermometryExcelExportTest {
    private static final String SERIAL = "Q30261215";
    private CloudServer cloud;
    private CloudState.Account ann;
    /**
     * The clock is read once so the records' times and the expected CSV lines come from the same
     * value.
     */
    private long now;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        ann = SignedInAccount.ann(cloud);
        CloudState.Device camera = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 1);
        now = System.currentTimeMillis();
        // r1 is two hours old (7,200,000 ms) with mask 1, and r2 is ten minutes old (600,000 ms),
        // abnormal, with mask 0.
        CloudState.TemperatureRecord older = new CloudState.TemperatureRecord("r1", 1, now - 7200_000L, "36.5");
        older.mask = 1;
        CloudState.TemperatureRecord newer = new CloudState.TemperatureRecord("r2", 1, now - 600_000L, "38.2");
        newer.abnormal = true;
        newer.mask = 0;
        camera.temperatureRecords.add(older);
        camera.temperatureRecords.add(newer);
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theRecordsAreWrittenAndSentToTheAddressTyped() throws Exception {
        ThermometryMessageListActivity activity = Robolectric.buildActivity(ThermometryMessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ThermometryMessageListActivity.class)).setup().get();
        // A single idle lets the title bar's buttons be set up before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup right = activity.findViewById(R.id.title_right_layout);
        // Every child whose background came from the export icon is clicked. The title bar's other
        // buttons are told apart only by their drawables.
        for (int i = 0; i < right.getChildCount(); i++) {
            View button = right.getChildAt(i);
            // getCreatedFromResId is Robolectric's record of the resource a drawable was loaded
            // from.
            if (shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.icon_thermometry_export) {
                button.performClick();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.dialog_input);

        address.setText("ann.example.com");
        dialog.findViewById(R.id.btn_positive).performClick();
        // This is checked right after the click with no polling, so the refusal must happen before
        // anything is sent.
        assertEquals(activity.getString(R.string.email_info_is_invalidate), ShadowToast.getTextOfLatestToast());
        assertTrue(ann.sentExports.isEmpty());

        address.setText("ann@example.com");
        dialog.findViewById(R.id.btn_positive).performClick();
        String success = activity.getString(R.string.thermometry_logs_export_success);
        // The loop polls up to 200 rounds of 50 ms for the success toast, since the export is not
        // done by the time the click returns.
        for (int i = 0; i < 200 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertEquals(1, ann.sentExports.size());
        // Splitting with a limit of 2 keeps a file path that contains spaces in one piece.
        String[] sent = ann.sentExports.get(0).split(" ", 2);
        assertEquals("ann@example.com", sent[0]);
        List<String> lines = Files.readAllLines(new File(sent[1]).toPath());
        // The expected CSV line is serial, channel, time, temperature, the abnormal flag as 1 or
        // 0, then the mask value, newest first. So r2 gives ...,38.2,1,0 and r1 gives
        // ...,36.5,0,1.
        assertEquals(Arrays.asList(
                SERIAL + ",1," + (now - 600_000L) + ",38.2,1,0",
                SERIAL + ",1," + (now - 7200_000L) + ",36.5,0,1"), lines);
    }
}
