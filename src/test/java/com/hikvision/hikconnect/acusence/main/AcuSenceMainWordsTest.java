package com.hikvision.hikconnect.acusence.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.Activity;
import android.content.Intent;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.acusence.arouter.AcuSenceServiceImpl;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The AcuSense screen shows its arm buttons and its two tabs with their words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AcuSenceMainWordsTest {
    private static final String SERIAL = "Q55667789";
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device device = cloud.state.addDevice(ann, SERIAL, "ABCDEF", 2);
        device.isapi.put("/ISAPI/SecurityCP/status/subSystems",
                "{\"SubSysList\":[{\"SubSys\":{\"id\":1,\"name\":\"Hall\",\"enabled\":true,\"arming\":\"disarm\",\"alarm\":false}}]}");
        device.isapi.put("/ISAPI/SecurityCP/status/zones", "{\"ZoneList\":[]}");
        DeviceManager.getDevice(SERIAL).remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void armButtonsAndTabsShowTheirWords() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new AcuSenceServiceImpl().openAcuSence(home, SERIAL);
        Intent started = shadowOf(home).getNextStartedActivity();
        AcuSenceMainActivity activity = Robolectric.buildActivity(AcuSenceMainActivity.class, started).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.findViewById(android.R.id.content);
        assertShows(page, R.id.iv_away_arm, "Away");
        assertShows(page, R.id.iv_stay_arm, "Stay");
        assertShows(page, R.id.iv_all_disarm, "Disarm");
        assertShows(page, R.id.iv_clear, "Clear alarm");
        assertShows(page, R.id.rly_subsys_tab, "Areas");
        assertShows(page, R.id.rly_device_tab, "Devices");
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
