/*
 * Robolectric test on a 1280×800 landscape tablet configuration. An account owns one device with
 * subcategory SCP, and tapping its card's image in the tablet device list opens the alarm panel
 * page. Setup registers the device on a local cloud server before the fragment is built. The test
 * polls until the adapter indexes the serial, lays out the list so the card's holder exists, taps
 * the card, and checks that no toast was shown and that the started intent names the panel
 * activity and serial.
 */
package com.hikvision.hikconnect.cameralist.home.pad.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter;
import com.hikvision.hikconnect.cameralist.home.pad.adapter.holder.PadMultiChannelDeviceViewHolder;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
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
import org.robolectric.shadows.ShadowToast;

/** The tablet device list: a signed-in account taps an older alarm panel's card and its page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class, qualifiers = "w1280dp-h800dp-land")
public class PadAlarmHostDetailTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        CloudState.Device panel = cloud.state.addDevice(ann, "P13571357", "ABCDEF", 1);
        panel.name = "Panel";
        // The SCP subcategory is what routes the tap to the alarm panel page asserted below.
        panel.subCategory = "SCP";
        DeviceManager.getDevice("P13571357").remote();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aSignedInAccountOpensThePanelFromItsCard() throws Exception {
        // Display size is stored before the fragment is created, since the cards read it when they
        // are built.
        LocalInfo.getInstance().setSize(1280, 800);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PadHomeChannelListFragment fragment = new PadHomeChannelListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = ((PullToRefreshRecyclerView) fragment.requireView().findViewById(R.id.cameralist_rv)).getRefreshableView();
        BaseMultiItemAdapter adapter = (BaseMultiItemAdapter) list.getAdapter();
        int position = -1;
        // Up to 300 polls of 50 ms; each idle lets loaded data reach the adapter, and -1 means the
        // serial is not listed yet.
        for (int i = 0; i < 300 && position < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            position = adapter.getIndexByDeviceSerial("P13571357");
        }
        assertTrue("the panel is not listed", position >= 0);
        // The list is measured and laid out by hand so that a view holder exists for `position`;
        // without a layout, `findViewHolderForAdapterPosition` gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 3000);
        PadMultiChannelDeviceViewHolder card = (PadMultiChannelDeviceViewHolder) list.findViewHolderForAdapterPosition(position);

        card.getDeviceImage().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the panel's page opens for this panel, with no "arm or disarm on its terminal" toast
        assertNull(ShadowToast.getTextOfLatestToast());
        // The intent is recorded on the activity's shadow rather than actually starting a page.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.hikvision.hikconnect.alarmhost.scp.activity.AlarmMainActivity", opened.getComponent().getClassName());
        assertEquals("P13571357", opened.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID"));
    }
}
