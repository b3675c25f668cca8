package com.hikvision.hikconnect.alarmhost.scp.activity;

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
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's main page shows its back and settings buttons and its list (the area list's dim background starts hidden). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmMainWordsTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device panel = cloud.state.addDevice(ann, "P57915791", "ABCDEF", 1);
        panel.isapi.put("panel/subsystems", "{\"subsystems\":[{\"subsysIdx\":1,\"enable\":1,\"guardType\":0,"
                + "\"zoneAddEnable\":1,\"singleZoneEnable\":0,\"extDevEnable\":1,\"zoneStatus\":[]}]}");
        panel.isapi.put("panel/wireless", "{\"remoteControlInfoList\":[],\"wirelessOutputInfoList\":[],"
                + "\"wirelessRepeaterInfoList\":[],\"wirelessSirenInfoList\":[]}");
        LocalInfo.getInstance().setUserCode("P57915791");
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void theButtonsShowTheirWordsAndTheListHasRoom() throws Exception {
        AlarmMainActivity main = Robolectric.buildActivity(AlarmMainActivity.class).setup().get();
        View list = main.findViewById(R.id.refresh_layout);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        View page = main.findViewById(android.R.id.content);
        assertShows(page, R.id.back_btn, main.getString(R.string.kBack));
        assertShows(page, R.id.defend_settings, main.getString(R.string.setting));
        assertTrue(list.getHeight() > 0);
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
