package com.hikvision.hikconnect.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

/** A page as the tests' user sees it: laid out on a 1080x1920 screen, with the words its controls show. */
public final class OnScreen {
    private OnScreen() {
    }

    /** Lays the page out on a 1080x1920 screen. */
    public static void layOut(View page) {
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
    }

    /** Asks the laid-out page to bring the row on screen (a scroll view around it scrolls); true when all of it is then seen. */
    public static boolean scrolledIntoView(View row) {
        row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
        Rect seen = new Rect();
        return row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight();
    }

    /** The words the view and its children show, each between bars: "|Cancel|OK|". */
    public static String words(View view) {
        StringBuilder all = new StringBuilder("|");
        if (view instanceof TextView) all.append(((TextView) view).getText()).append("|");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The control, once the page is laid out, has a size and shows the word (an image's word stands beside it). */
    public static void assertShows(View page, int id, String word) {
        layOut(page);
        View control = page.findViewById(id);
        assertTrue(word + " has no size", control.getWidth() > 0 && control.getHeight() > 0);
        View labelled = control instanceof ImageView ? (View) control.getParent() : control;
        assertTrue(word + " not shown", words(labelled).contains("|" + word + "|"));
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
