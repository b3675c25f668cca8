/*
 * Tests that a camera card on the phone's device tab uses the camera's last live frame as its
 * cover. `setUp` starts a stub cloud with one device named Porch for the signed-in account and
 * puts the home fragment into a bare activity. The test taps the card's camera tile and checks
 * that live view starts. It then writes a blue JPEG to the camera's image-cache file and pauses
 * and resumes the activity. Finally it polls until the card's background shows that picture.
 * `porchCard` is shared by both phases: it waits for the card and lays out the list so its holder
 * exists.
 */
package com.hikvision.hikconnect.cameralist.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.BaseMultiItemAdapter;
import com.hikvision.hikconnect.cameralist.home.card.adapter.holder.CardIpcViewHolder;
import com.hikvision.hikconnect.cameralist.home.card.adapter.model.CardIPCInfo;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshRecyclerView;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.piccache.RequestManager;
import com.hikvision.hikconnect.sdk.piccache.provider.KeyProvider;
import com.ys.devicemgr.DeviceManager;

import cloudstub.CloudServer;
import cloudstub.CloudState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** A camera card of the phone's device tab shows the camera's last live picture as its cover. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
// the cover is decoded from a real JPEG
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCardCoverTest {
    /**
     * A new stub server is started for each test and closed in `tearDown`, so no cloud state
     * carries over between tests.
     */
    private CloudServer cloud;
    /**
     * The controller is kept, not just its activity, so the test can drive the pause and resume
     * lifecycle later.
     */
    private ActivityController<FragmentActivity> page;
    /**
     * The home fragment hosts a child fragment tagged "CARD", whose recycler view holds the device
     * cards.
     */
    private HomeChannelListFragment home;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start();
        CloudState.Account ann = SignedInAccount.ann(cloud);
        cloud.state.addDevice(ann, "P10000003", "ABCDEF", 1).name = "Porch";
        // The device manager's remote lookup for the serial runs before the page opens, so the
        // tab's first load can find it.
        DeviceManager.getDevice("P10000003").remote();
        page = Robolectric.buildActivity(FragmentActivity.class).setup();
        home = new HomeChannelListFragment();
        // `commitNow` makes the fragment's view exist right away, so `porchCard` can start polling
        // its children.
        page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home, "HOME").commitNow();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** The Porch card once the device tab lists it, laid out. */
    private CardIpcViewHolder porchCard() throws InterruptedException {
        RecyclerView list = null;
        int index = -1;
        // The loop polls for up to 300 rounds of 50 ms, about 15 seconds, and stops as soon as a
        // matching card is found.
        for (int i = 0; i < 300 && index < 0; i++) {
            Thread.sleep(50);
            // Idling the main looper runs the UI work that background loads have posted; without
            // it the list would never fill.
            shadowOf(Looper.getMainLooper()).idle();
            // The card fragment or its view may not exist yet; in that case the list stays null
            // and the next round retries.
            Fragment card = home.getChildFragmentManager().findFragmentByTag("CARD");
            list = card == null || card.getView() == null ? null
                    : ((PullToRefreshRecyclerView) card.requireView().findViewById(R.id.cameralist_rv)).getRefreshableView();
            BaseMultiItemAdapter adapter = list == null ? null : (BaseMultiItemAdapter) list.getAdapter();
            for (int j = 0; adapter != null && j < adapter.getItemCount(); j++) {
                Object item = adapter.getItem(j);
                // A card can appear before its cameras are loaded, so a match also needs a
                // non-empty camera list, or the tile would have nothing to click.
                if (item instanceof CardIPCInfo && "P10000003".equals(((CardIPCInfo) item).getDeviceInfo().getDeviceSerial())
                        && !((CardIPCInfo) item).getDeviceInfo().getCameraList().isEmpty()) {
                    index = j;
                }
            }
        }
        assertTrue("Porch not listed", index >= 0);
        // Measuring exactly at 720 by 5000 and laying out forces the recycler view to create
        // holders. The tall height keeps the found position inside the laid-out range so its
        // holder can be looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return (CardIpcViewHolder) list.findViewHolderForAdapterPosition(index);
    }

    @Test
    public void aCameraShowsItsLastLivePictureAsItsCover() throws Exception {
        CardIpcViewHolder porch = porchCard();
        // the user watches the camera: its live view opens and, on leaving, captures the last frame
        // into the image cache's file for the camera (written here as the player writes it)
        porch.getBaseChannelViewHolder1().getChannelItemLayout().performClick();
        // The live page is started from the activity, so its shadow records the intent.
        // `getNextStartedActivity` also removes the intent from that queue.
        Intent live = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("com.hikvision.hikconnect.liveplay.main.page.MainLivePlayActivity", live.getComponent().getClassName());
        // The camera is looked up as a `KeyProvider`, because `RequestManager` names the cache
        // file from it.
        KeyProvider camera = (KeyProvider) ((CardIPCInfo) findItem(porch)).getDeviceInfo().getCameraList().get(0);
        // A 160 by 90 frame filled with blue stands for the captured frame; JPEG quality 100 keeps
        // the colour close after decoding.
        Bitmap frame = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(RequestManager.getCacheFileName(camera)))) {
            frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // back on the device tab, the card shows that picture
        page.pause().resume();
        Bitmap cover = null;
        // The loop waits for a cover 80 pixels wide, which is the 160-pixel frame at half size. A
        // drawable of any other width, or one that is not a bitmap, keeps it polling.
        for (int i = 0; i < 300 && (cover == null || cover.getWidth() != 80); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // `porchCard` runs again each round, because a rebind can put the card in a different
            // holder.
            Drawable shown = porchCard().getBaseChannelViewHolder1().getChannelBgImage().getDrawable();
            cover = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        }
        assertNotNull(cover);
        // decoded at half size, as the disk cache reads it
        assertEquals(80, cover.getWidth());
        // The half-size cover is 80 by 45, so (40, 22) is its middle. The loose thresholds allow
        // for the colour drift of JPEG.
        int pixel = cover.getPixel(40, 22);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60);
    }

    /**
     * The holder's parent is the recycler view, and its current adapter position gives back the
     * item bound to it.
     */
    private static Object findItem(CardIpcViewHolder holder) {
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        return ((BaseMultiItemAdapter) list.getAdapter()).getItem(holder.getAdapterPosition());
    }
}
