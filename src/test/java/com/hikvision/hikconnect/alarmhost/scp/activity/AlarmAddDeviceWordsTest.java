/*
 * Signs a user code into LocalInfo and asks the alarm host service to open a panel by message from
 * a bare activity. It then builds the add-device activity from whatever intent the service started
 * and checks its type row label, add button label and clear icon.
 */
package com.hikvision.hikconnect.alarmhost.scp.activity;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.arouter.AlarmHostService;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older panel's add-device page, opened with a scanned serial, names its type row and add button and shows its clear art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class AlarmAddDeviceWordsTest {
    @Test
    public void theTypeRowAndButtonsShowTheirWords() {
        // Set before the service call, so anything the opened page reads from
        // LocalInfo.getInstance() is already in place.
        LocalInfo.getInstance().setUserCode("P13571358");
        // An empty Activity serves only as the launching context; Robolectric records the intents
        // it starts instead of opening them.
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(AlarmHostService.class).openAlarmHostWithMessage(scanner, 1, "K12345678");
        // getNextStartedActivity returns the intent the service fired, so the add page is built
        // with exactly the extras the service put in.
        AlarmAddDeviceActivity add = Robolectric.buildActivity(AlarmAddDeviceActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        View page = add.findViewById(android.R.id.content);
        assertShows(page, R.id.select_type_layout, add.getString(R.string.kDeviceType));
        assertShows(page, R.id.submit_btn, add.getString(R.string.kAdd));
        // A null drawable here means the clear icon got no image.
        assertNotNull(((ImageView) add.findViewById(R.id.clear_iv)).getDrawable());
    }
}
