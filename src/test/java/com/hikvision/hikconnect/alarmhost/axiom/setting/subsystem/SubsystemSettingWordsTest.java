/*
 * Checks that the settings screen of one area on a first-generation hub shows the right label on
 * each row once the hub's schedule has loaded. setUp gives the hub a schedule-capability reply, a
 * schedule for area 1 and an empty zone list. It then sets area 1 as the current area. The test
 * opens the screen, lays it out, waits for the exit delay value and checks every row's words.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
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

/** A first-generation hub area's settings name each of their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SubsystemSettingWordsTest {
    /**
     * The area schedule resource. Its capabilities sit under /capabilities and its list at the
     * bare path.
     */
    private static final String SUB_SYS_TIME = "/ISAPI/SecurityCP/Configuration/subSysTime";

    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device hub = cloud.state.addDevice(ann, "Q24681363", "ABCDEF", 1);
        // The capabilities give the exit delay a 0 to 255 range and turn on weekend exceptions
        // with Saturday and Sunday as choices. This is what brings the weekend row onto the
        // screen.
        hub.isapi.put(SUB_SYS_TIME + "/capabilities", "{\"SubSysTimeCap\":{\"exitDelay\":{\"@min\":0,\"@max\":255},"
                + "\"weekendsExceptEnable\":true,\"WeekCfg\":{\"dayOfWeek\":{\"@opt\":[\"Saturday\",\"Sunday\"]}}}}");
        // Area 1 has every timed feature switched on and holiday exceptions enabled, so each row
        // has a value to show. The exit delay of 30 fills the text that the test waits on.
        hub.isapi.put(SUB_SYS_TIME, "{\"List\":[{\"SubSysTime\":{\"id\":1,\"autoArmingEnable\":true,\"autoArming\":\"18:00\","
                + "\"autoDisarmingEnable\":true,\"lateWarningEnable\":true,\"weekendsExceptEnable\":true,"
                + "\"sounderTime\":60,\"enteyDelay1\":30,\"enteyDelay2\":40,\"exitDelay\":30,\"permeterDelayTime\":20,"
                + "\"HolidayExceptionsCfg\":{\"enable\":true}}}]}");
        // An empty zone list lets the linked-zones row load with nothing to show, instead of
        // waiting on a zone reply that never comes.
        hub.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        AxiomHubDataManager.getInstance().setDeviceSerial("Q24681363");
        // The screen picks the List entry whose id matches the current area, so 1 selects the only
        // entry here.
        AxiomHubDataManager.getInstance().setCurrentSubsystemId(1);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theAreaRowsShowTheirWords() throws Exception {
        // True marks the area as enabled, the same flag the maintenance screen passes on.
        Intent open = new Intent().putExtra("intent_sub_enable", true);
        SubsystemSettingActivity settings = Robolectric.buildActivity(SubsystemSettingActivity.class, open).setup().get();
        // Robolectric does not lay out views by itself, so without this pass getTop would not
        // reflect where the title bar really sits.
        layOut(settings.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, settings.findViewById(R.id.title_bar).getTop());
        TextView exit = settings.findViewById(R.id.tv_exit_time);
        // The exit delay text only fills once the schedule reply has been read, so after this wait
        // every row holds its loaded state.
        waitFor(() -> exit.getText().length() > 0);
        View page = settings.findViewById(android.R.id.content);
        assertShows(page, R.id.associateAreaLl, "Linked zones");
        assertShows(page, R.id.ly_alarm_duration, "Alarm duration");
        assertShows(page, R.id.ly_auto_arm_time, "Auto arm time");
        assertShows(page, R.id.ly_auto_disarm_time, "Auto disarm time");
        assertShows(page, R.id.ly_late_time, "Late warning time");
        // Rows whose labels take a number or come from shared strings are compared against the
        // app's own formatted resources, not fixed English text.
        assertShows(page, R.id.ly_delay1, settings.getString(R.string.entry_delay_format, 1));
        assertShows(page, R.id.ly_delay2, settings.getString(R.string.entry_delay_format, 2));
        assertShows(page, R.id.ly_exit_delay, settings.getString(R.string.exit_delay));
        assertShows(page, R.id.ly_p_delay, "Perimeter delay");
        assertShows(page, R.id.holidaySettingLl, settings.getString(R.string.holiday_management));
        assertShows(page, R.id.weekendSettingLl, settings.getString(R.string.weekend_setting));
    }
}
