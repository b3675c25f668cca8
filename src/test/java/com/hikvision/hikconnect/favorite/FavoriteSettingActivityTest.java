/*
 * Makes a favourites group "Entrances" from both cameras of a two-camera device, opens its
 * settings page by id, removes the first camera after confirming the dialog, renames the group and
 * saves it. It then restarts the store and reads the group back, so the test proves what was
 * persisted and not just what the page shows. A second test checks only that the delete text and
 * the add button are drawn.
 */
package com.hikvision.hikconnect.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.manager.favorite.FavoriteManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.others.CameraListUtils;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;
import com.hikvision.hikconnect.sdk.device.IDeviceInfo;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Editing a favourites group: a camera taken out and the group renamed are kept. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class FavoriteSettingActivityTest {
    private CloudServer cloud;
    /**
     * The group created in setUp; its id is the one extra each settings page is opened with.
     */
    private Favorite favorite;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        // Two channels give the device two cameras, matching the two rows the list must show.
        cloud.state.addDevice(ann, "P10000001", "ABCDEF", 2).name = "Hall";
        DeviceManager.getDevice("P10000001").remote();
        // get(0) relies on this device being the account's only one.
        IDeviceInfo hall = CameraListUtils.Companion.getDeviceList().get(0);
        FavoriteManager.getInstance().addCamerasByName("Entrances", new ArrayList<ICameraInfo>(hall.getCameraList()));
        // get(0) relies on the group just added being the first and only one in the store.
        favorite = FavoriteManager.getInstance().getFavorites().get(0);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    @Test
    public void aRemovedCameraAndTheNewNameAreSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteSettingActivity.class);
        intent.putExtra("favorite_id", favorite.id);
        FavoriteSettingActivity activity = Robolectric.buildActivity(FavoriteSettingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out the list by hand at 720 × 1200 makes it create its row views;
        // without this, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        assertEquals(2, list.getAdapter().getItemCount());

        // the first camera's row: taken out after the confirmation
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The removed camera's name is read before the click, so the surviving camera can be
        // worked out at the end.
        String removed = ((TextView) first.findViewById(R.id.devicemanager_device_name)).getText().toString();
        first.performClick();
        // The row click only opens a confirmation; the camera goes after its positive button,
        // taking the count from 2 to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        // the new name, saved from the title bar
        activity.<EditText>findViewById(R.id.favorite_edt).setText("Front door");
        ((ViewGroup) activity.findViewById(R.id.title_right_layout)).getChildAt(0).performClick();
        // the page closes after a short wait
        for (int i = 0; i < 750 && !activity.isFinishing(); i++) {
            // Up to 750 × 20 ms, about 15 s, for the delayed close.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());

        // read back from the store as the next start of the app does
        LocalDeviceManagerTest.restart();
        // Read after the restart, so the name and items come from storage rather than from memory.
        Favorite read = FavoriteManager.getInstance().getFavorite(favorite.id);
        assertEquals("Front door", read.name);
        List<FavoriteItem> items = read.getVisibleItems();
        assertEquals(1, items.size());
        int kept = items.get(0).streamType;
        // If "Camera 1" was the one removed, the kept item must have streamType 2, otherwise 1.
        assertEquals(removed.equals("Camera 1") ? 2 : 1, kept);
    }

    @Test
    public void theAddAndDeleteControlsShow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteSettingActivity.class);
        intent.putExtra("favorite_id", favorite.id);
        FavoriteSettingActivity activity = Robolectric.buildActivity(FavoriteSettingActivity.class, intent).setup().get();
        View page = activity.findViewById(android.R.id.content);
        // The helper is given the page root, the view id and the text the control must show.
        OnScreen.assertShows(page, R.id.delete, "Delete");
        ImageView add = activity.findViewById(R.id.add_chanel);
        // The add button must have an image and a non-zero size in both directions.
        assertTrue(add.getDrawable() != null && add.getWidth() > 0 && add.getHeight() > 0);
    }
}
