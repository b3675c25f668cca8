package com.hikvision.hikconnect.acusence.subsystem;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.acusence.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** On a phone the weekend days page shows the days the hub offers one under the other. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WeekendSelectRowsTest {
    @Test
    public void bothDaysAreOnTheScreen() {
        // as the area's settings open it: the days the hub offers
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WeekendSelectActivity.class)
                .putStringArrayListExtra("intent_week_list", new ArrayList<>(Arrays.asList("Saturday", "Sunday")));
        WeekendSelectActivity weekend = Robolectric.buildActivity(WeekendSelectActivity.class, open).setup().get();
        RecyclerView rows = weekend.findViewById(R.id.weekendRv);
        layOut(rows);
        assertNotNull("the second day is not laid out", rows.findViewHolderForAdapterPosition(1));
    }
}
