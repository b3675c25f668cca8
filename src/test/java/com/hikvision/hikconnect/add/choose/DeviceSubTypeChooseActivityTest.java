/*
 * Walks from the device-type grid to the list of doorbell kinds, then into the setup of one kind,
 * checking the title, the row text and the image on the way. Each page is built from the intent
 * the previous page started, read from its shadow. The chosen kind is confirmed twice: by the page
 * started next and by the type stored in the shared add-device singleton.
 */
package com.hikvision.hikconnect.add.choose;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static com.hikvision.hikconnect.main.OnScreen.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.add.R;
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance;
import com.hikvision.hikconnect.add.wificonfig.ap.activity.ApOpenDeviceWiFiActivity;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The doorbell row of the device-type grid opens the list of doorbell kinds; a kind opens its setup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class DeviceSubTypeChooseActivityTest {

    /**
     * Returns the item view at an adapter position of the page's recycler view. The page is laid
     * out first because a recycler view binds no view holders until it is measured and laid out.
     * Without a bound holder at that position, the holder lookup returns null.
     */
    private static View row(View page, int position) {
        layOut(page);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDoorbellKindsOpenTheirSetup() {
        SelectDeviceTypeActivity types = Robolectric.buildActivity(SelectDeviceTypeActivity.class).setup().get();
        // The doorbell row is found by its index in the adapter's data list, so the test does not
        // depend on where the grid places it.
        row(types.getWindow().getDecorView(), types.adapter.getDataList().indexOf(AddDeviceType.DOORBELL)).performClick();
        assertEquals(0, types.findViewById(R.id.title_bar).getTop());
        Intent opened = shadowOf(types).getNextStartedActivity();
        DeviceSubTypeChooseActivity kinds = Robolectric.buildActivity(DeviceSubTypeChooseActivity.class, opened).setup().get();

        // The bars around the expected text make the check match one whole text in the title bar,
        // not part of a longer one.
        assertTrue(words(kinds.findViewById(R.id.title_bar)).contains("|Select device type|"));
        // Position 2 is where the YS doorbell kind is expected; the next two checks confirm its
        // text and image.
        View ys = row(kinds.getWindow().getDecorView(), 2);
        assertTrue(words(ys).contains("|" + kinds.getString(R.string.ys_doorbell) + "|"));
        assertTrue(((ImageView) ys.findViewById(R.id.device_image_iv)).getDrawable() != null);
        ys.performClick();
        assertEquals(ApOpenDeviceWiFiActivity.class.getName(),
                shadowOf(kinds).getNextStartedActivity().getComponent().getClassName());
        assertEquals(AddDeviceType.YS_DOORBELL, AddDeviceDataInstance.getInstance().getAddDeviceType());
    }
}
