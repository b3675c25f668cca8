/*
 * Runs the wish list page against a CloudServer that is started for each test and closed after it.
 * SignedInAccount.ann signs in the account whose wishes the page loads. Results arrive
 * asynchronously, so the tests poll with waitFor, which idles the main looper between checks,
 * until the retry, empty or list views reach the state they expect. The dialog used to write a
 * wish is found through ShadowDialog, and its controls are found by type and text with find.
 * Outcomes are checked both on screen, through the adapter's WishInfo items, and in the state the
 * cloud recorded.
 */
package com.hikvision.hikconnect.localmgt.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.localmgt.R;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.main.OnScreen;
import com.hikvision.hikconnect.main.SignedInAccount;
import com.hikvision.hikconnect.main.StartTestApplication;
import com.hikvision.hikconnect.sdk.pre.model.wish.WishInfo;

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
import java.util.function.BooleanSupplier;

/** Feedback from the More tab: a wish written on the wish list reaches the cloud and is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class WishActivityTest {
    /**
     * Each test gets a new server in setUp, and tearDown closes it, so wishes never carry over
     * between tests.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cloud = CloudServer.start();
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /**
     * Polls up to 200 times at 50 ms each, about ten seconds, and idles the main looper each round
     * so callbacks posted by background work run. The final assertTrue fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search that returns the first view of the given type whose text equals text, or
     * the first of that type when text is null. When text is given the view is cast to TextView,
     * so type must then be a TextView subclass. Returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The wishes the list shows. */
    private static List<WishInfo> wishes(ListView list) {
        List<WishInfo> shown = new ArrayList<>();
        // Returns an empty list while the adapter is null, and items that are not WishInfo are
        // skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof WishInfo) {
                shown.add((WishInfo) list.getAdapter().getItem(i));
            }
        }
        return shown;
    }

    @Test
    public void aListTheCloudDoesNotGiveOffersARetry() throws Exception {
        SignedInAccount.ann(cloud);
        // The account is set up first and the server closed afterwards, so the page's list request
        // has nothing to reach and the page must show its retry layout.
        cloud.close();
        WishActivity wish = Robolectric.buildActivity(WishActivity.class).setup().get();
        waitFor(() -> wish.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);
        // The size and isShown checks below need the content laid out first.
        OnScreen.layOut(wish.findViewById(android.R.id.content));
        ImageView retry = wish.findViewById(R.id.retry_iv);
        assertEquals("the title bar stands on top", 0, wish.findViewById(R.id.title_bar).getTop());

        assertNotNull(retry.getDrawable());
        assertTrue(retry.isShown() && retry.getWidth() > 0 && retry.getHeight() > 0);
    }

    @Test
    public void aWishWrittenOnTheEmptyListIsSavedAndListed() throws Exception {
        SignedInAccount.ann(cloud);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("intent_tab_type", MainTabActivity.MainMenu.MORE.ordinal());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().findFragmentByTag("MORE").getView().findViewById(R.id.wish_layout).performClick();
        WishActivity wish = Robolectric.buildActivity(WishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> wish.findViewById(R.id.empty_wish_layout).getVisibility() == View.VISIBLE);

        wish.findViewById(R.id.empty_reference).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        // The text is padded with spaces, and the checks below expect it trimmed to "A dark mode"
        // both in the list and on the cloud.
        find(content, EditText.class, null).setText("  A dark mode  ");
        // The confirm button is matched by the hc_public_confirm string from the sdk resources
        // rather than by an id.
        find(content, Button.class, wish.getString(com.hikvision.hikconnect.sdk.R.string.hc_public_confirm)).performClick();

        ListView list = ((PullToRefreshListView) wish.findViewById(R.id.wish_list)).getRefreshableView();
        waitFor(() -> wishes(list).size() == 1);
        assertEquals("A dark mode", wishes(list).get(0).getContent());
        // The cloud must hold exactly one wish, stored trimmed and under the user name ann.
        List<CloudState.Wish> saved = cloud.state.wishes(0, 10);
        assertEquals(1, saved.size());
        assertEquals("A dark mode", saved.get(0).content);
        assertEquals("ann", saved.get(0).userName);
        assertEquals(View.VISIBLE, wish.findViewById(R.id.wish_list).getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theWishDialogShowsItsButtonsAndCancelSavesNothing() throws Exception {
        SignedInAccount.ann(cloud);
        WishActivity wish = Robolectric.buildActivity(WishActivity.class).setup().get();
        waitFor(() -> wish.findViewById(R.id.empty_wish_layout).getVisibility() == View.VISIBLE);
        wish.findViewById(R.id.empty_reference).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        OnScreen.layOut(content);
        // Both button words must be in the dialog's text before the Cancel button's size is
        // checked.
        assertTrue(OnScreen.words(content).contains("|Cancel|") && OnScreen.words(content).contains("|Confirm|"));
        Button cancel = find(content, Button.class, "Cancel");
        assertTrue(cancel.getWidth() > 0 && cancel.getHeight() > 0);

        // Text is typed before Cancel is pressed, so the test shows that Cancel discards it: the
        // dialog closes and the cloud still has no wishes.
        find(content, EditText.class, null).setText("A dark mode");
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(cloud.state.wishes(0, 10).isEmpty());
    }

    /** The empty list shows its word and the art to tap; a filled list shows its write button's art instead. */
    @Test
    public void theEmptyListAndTheWriteButtonShowTheirWordAndArt() throws Exception {
        CloudState.Account ann = SignedInAccount.ann(cloud);
        WishActivity empty = Robolectric.buildActivity(WishActivity.class).setup().get();
        // The first page waits only until retry_layout is GONE and then expects the empty view
        // with its word and an image.
        waitFor(() -> empty.findViewById(R.id.retry_layout).getVisibility() == View.GONE);
        OnScreen.assertShows(empty.findViewById(android.R.id.content), R.id.empty_reference, "No wishes yet. Tap to write one.");
        assertNotNull(((ImageView) empty.findViewById(R.id.empty_reference)).getDrawable());

        // Once a wish is added on the cloud, a second page loads one item, so its empty layout
        // goes GONE, the write button is shown and empty_reference is not.
        cloud.state.addWish(ann, "A dark mode");
        WishActivity listed = Robolectric.buildActivity(WishActivity.class).setup().get();
        waitFor(() -> listed.findViewById(R.id.empty_wish_layout).getVisibility() == View.GONE);
        OnScreen.layOut(listed.findViewById(android.R.id.content));
        ImageView write = listed.findViewById(R.id.write_wish_iv);
        assertNotNull(write.getDrawable());
        assertTrue(write.isShown() && write.getWidth() > 0 && write.getHeight() > 0);
        assertFalse(listed.findViewById(R.id.empty_reference).isShown());
    }
}
