package com.hikvision.hikconnect.alarmhost.axiom.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first-generation hub's settings page names each of its rows and its delete button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AxiomSettingWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681361", "ABCDEF", 1);
        hub.isapi.put("/ISAPI/SecurityCP/Configuration/capabilities", "{\"HostConfigCap\":{\"isSptRegisterMode\":true}}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681361");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theSettingRowsShowTheirWords() throws Exception {
        AxiomSettingActivity settings = Robolectric.buildActivity(AxiomSettingActivity.class).setup().get();
        View registerMode = settings.findViewById(R.id.ly_register_mode);
        for (int i = 0; i < 600 && registerMode.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View page = settings.findViewById(android.R.id.content);
        assertShows(page, R.id.deviceInfo, "Device information");
        assertShows(page, R.id.deviceTime, settings.getString(R.string.device_time));
        assertShows(page, R.id.systemOption, settings.getString(R.string.system_option));
        assertShows(page, R.id.systemMaintenance, settings.getString(R.string.system_maintenance));
        assertShows(page, R.id.eventVideoParameterSetting, settings.getString(R.string.event_video_parameter_setting));
        assertShows(page, R.id.ly_account, settings.getString(R.string.user_management));
        assertShows(page, R.id.ly_ipc, "Linked cameras");
        assertShows(page, R.id.delete_device, "Delete device");
        assertShows(page, R.id.ly_register_mode, settings.getString(R.string.register_mode));
        assertShows(page, R.id.ly_line, settings.getString(R.string.line_link));
    }

    /** The control, laid out on a 1080x1920 screen, has a size and shows the word (an image button beside it). */
    private static void assertShows(View page, int id, String word) {
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        View control = page.findViewById(id);
        assertTrue(word + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        View labelled = control instanceof ImageView ? (View) control.getParent() : control;
        assertTrue(word + " not shown", words(labelled).contains("|" + word + "|"));
    }

    private static String words(View view) {
        StringBuilder all = new StringBuilder("|");
        if (view instanceof TextView) all.append(((TextView) view).getText()).append("|");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
