/*
 * Shows the banner close-choices dialog on a bare FragmentActivity and checks the words of its
 * three choices.
 */
package com.hikvision.hikconnect.cameralist.base.page;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hikvision.hikconnect.cameralist.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The choices the home page offers when the user closes its banner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class BannerTypeChooseFragmentDialogTest {

    /** Opened as the home list opens it, its three choices show their words. */
    @Test
    public void theCloseChoicesShowTheirWords() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BannerTypeChooseFragmentDialog choices = BannerTypeChooseFragmentDialog.Companion.newInstance(null);
        choices.show(home.getSupportFragmentManager(), "BannerTypeChooseFragmentDialog");
        // show commits a fragment transaction on the main looper; idling runs it, so that
        // getDialog returns the created dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // The root searched for each choice is the decor view of the dialog's window.
        View shown = choices.getDialog().getWindow().getDecorView();
        assertShows(shown, R.id.today_close_type, "Close for today");
        assertShows(shown, R.id.always_close_type, "Don't show again");
        assertShows(shown, R.id.reg_type_cancel, "Cancel");
    }
}
