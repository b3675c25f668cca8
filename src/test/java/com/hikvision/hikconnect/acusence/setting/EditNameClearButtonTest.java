/*
 * Builds the same zone and camera state as the rename test on its own CloudServer and opens the
 * zone's camera settings. It waits for the current name, opens the rename dialog and types a name,
 * then checks that the dialog's clear button is shown with its words. All setup sits in the test
 * body, and the cloud is closed afterwards.
 */
package com.hikvision.hikconnect.acusence.setting;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.util.AcuSenceDataManager;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.main.AccountManager;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.ys.devicemgr.DeviceManager;
import com.ys.devicemgr.data.datasource.CameraRepository;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rename dialog of an AcuSense zone's camera shows its clear button beside the typed name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class EditNameClearButtonTest {
    private static final String SERIAL = "Q55667792";
    private CloudServer cloud;

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theClearButtonShows() throws Exception {
        cloud = CloudServer.start();
        LocalInfo.getInstance().setCustomServerUrl(cloud.url());
        // Drops cached HTTP clients so new ones use this cloud's address, set just above.
        RetrofitFactory.clearCache();
        CloudState.Account ann = cloud.state.addAccount("ann", "secret");
        CloudState.Session session = cloud.state.openSession(ann);
        AccountManager.INSTANCE.saveSession(session.sessionId, session.refreshSessionId);
        CommonVariables.userId.set(ann.userId);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        device.isapi.put("/ISAPI/SecurityCP/Configuration/zones/capabilities", "{\"ZonesCap\":{}}");
        device.isapi.put("/ISAPI/SecurityCP/Configuration/zones/1", "{\"Zone\":{\"id\":1,\"zoneName\":\"Porch\",\"subSystemNo\":1,\"enable\":true}}");
        DeviceManager.getDevice(SERIAL).remote();
        // The settings screen is started with only a zone number, so the device it belongs to is
        // set here first.
        AcuSenceDataManager.INSTANCE.setCurrentId(SERIAL);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CameraSettingActivity.Companion.start(home, 1);
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        TextView name = activity.findViewById(R.id.tv_name);
        String cameraName = CameraRepository.getCameraInfo(SERIAL, 1).local().getCameraName();
        // Waiting for the first name makes sure the screen has loaded before the dialog is opened.
        waitFor(() -> cameraName.equals(name.getText().toString()));

        name.performClick();
        // The rename dialog is the latest one shown; it is cast to AlertDialog to reach its views.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Back door");

        // Searched in the dialog's own window. The clear button's words are expected to match the
        // typed text.
        assertShows(dialog.getWindow().getDecorView(), R.id.iv_delete, "Back door");
    }
}
