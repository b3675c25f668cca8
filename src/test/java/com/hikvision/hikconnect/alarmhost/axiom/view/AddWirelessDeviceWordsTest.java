/*
 * Checks the texts and art on the hybrid hub's add-wireless-device page after a detector type is
 * picked. No test cloud is started; the serial and the AXIOM_HYBRID model are set straight on
 * AxiomHubDataManager. The page is opened through the resetAlarmHost route with a scanned serial,
 * and the type picker's reply is fed back before any text is read.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The hybrid hub's add-device page, opened with a scanned serial, names its rows and add button and shows its clear art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AddWirelessDeviceWordsTest {
    @Test
    public void theRowsAndButtonsShowTheirWords() {
        AxiomHubDataManager.getInstance().setDeviceSerial("Q44556688");
        AxiomHubDataManager.getInstance().setDeviceModel(DeviceModel.AXIOM_HYBRID);
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is the scanned serial the page opens with.
        ARouter.getInstance().navigation(AlarmHostService.class).resetAlarmHost(scanner, "Q12345678");
        AddWirelessDeviceActivity add = Robolectric.buildActivity(AddWirelessDeviceActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.select_type_layout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        // The reply says the detector supports linked areas, the case in which the linked-areas
        // row is checked below.
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", ExtDeviceType.Detector.getName())
                .putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", ExtDeviceType.Detector.getType())
                .putExtra("support_relate_subsystem", true));

        // Every check below searches from the page's content root.
        View page = add.findViewById(android.R.id.content);
        // The type row is checked for both its label and the picked type's name.
        assertShows(page, R.id.select_type_layout, add.getString(R.string.kDeviceType));
        assertShows(page, R.id.select_type_layout, add.getString(ExtDeviceType.Detector.getName()));
        assertShows(page, R.id.select_subsys_layout, "Linked areas");
        assertShows(page, R.id.select_wirelesss_recv_layout, add.getString(R.string.wireless_receiver));
        assertShows(page, R.id.submit_btn, add.getString(R.string.kAdd));
        // The clear button must carry a drawable, not just exist.
        assertNotNull(((ImageView) add.findViewById(R.id.clear_iv)).getDrawable());
    }
}
