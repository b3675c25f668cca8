/*
 * Stores favourites over the LAN device store and reads them back after
 * LocalDeviceManagerTest.restart drops the managers, so what is checked comes from the database.
 * The first test saves a favourite with two items on one device. The second adds a list of cameras
 * to an existing favourite, where one camera's device is not in the store.
 */
package com.elvoro.iVMS.manager.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.Favorite;
import com.elvoro.iVMS.entity.FavoriteItem;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManagerTest;
import com.hikvision.hikconnect.sdk.device.ICameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class)
public class FavoriteManagerTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the device store's setup, which gives each test a freshly opened database and new
        // manager singletons.
        new LocalDeviceManagerTest().setUp();
    }

    @Test
    public void aFavouriteWithTwoChannelsIsReadBackAfterReload() throws Exception {
        LocalDevice shop = LocalDeviceManagerTest.device("Shop", "shop.lan", 2);
        assertTrue(LocalDeviceManager.getInstance().addDevice(shop));
        Favorite favorite = new Favorite("Entrances");
        // The two items differ only in their fifth argument, 1 and 2, which are the numbers of the
        // shop's two channels.
        favorite.addItem(new FavoriteItem(-1, null, 0, shop.getId(), 1, 1));
        favorite.addItem(new FavoriteItem(-1, null, 0, shop.getId(), 2, 1));
        assertTrue(FavoriteManager.getInstance().addFavorite(favorite));

        LocalDeviceManagerTest.restart();
        ArrayList<Favorite> favorites = FavoriteManager.getInstance().getFavorites();

        assertEquals(1, favorites.size());
        Favorite read = favorites.get(0);
        assertEquals("Entrances", read.name);
        // addFavorite has set favorite.id, and the reload must return that same id.
        assertEquals(favorite.id, read.id);
        assertEquals(2, read.items.size());
        for (FavoriteItem item : read.items) {
            assertEquals(0, item.type);
            assertEquals(shop.getId(), item.deviceId);
            // Each item's rowId holds the id of the favourite it belongs to.
            assertEquals(read.id, item.rowId);
        }
    }

    @Test
    public void aCameraWhoseDeviceIsGoneIsLeftOutWhenCamerasAreAddedToAnArea() throws Exception {
        LocalDevice shop = LocalDeviceManagerTest.device("Shop", "shop.lan", 2);
        assertTrue(LocalDeviceManager.getInstance().addDevice(shop));
        Favorite favorite = new Favorite("Entrances");
        favorite.addItem(new FavoriteItem(-1, null, 0, shop.getId(), 1, 1));
        assertTrue(FavoriteManager.getInstance().addFavorite(favorite));
        List<ICameraInfo> cameras = new ArrayList<>();
        // This is camera 2 of the shop, a channel the favourite does not hold yet.
        cameras.add(shop.findChannel(1, 2));
        // a camera of a device deleted meanwhile
        cameras.add(new LocalChannel(shop.getId() + 100, "Gone camera", 1, 1, true));

        // 0 is the expected result even though one of the two cameras is skipped.
        assertEquals(0, FavoriteManager.getInstance().addCameras(favorite.id, cameras));

        LocalDeviceManagerTest.restart();
        Favorite read = FavoriteManager.getInstance().getFavorite(favorite.id);
        // The one item from before plus the shop's camera 2 gives 2; the camera of the missing
        // device adds nothing.
        assertEquals(2, read.items.size());
        for (FavoriteItem item : read.items) {
            assertEquals(shop.getId(), item.deviceId);
        }
    }
}
