/*
 * Opens the card type picker directly from an Intent whose card_from_key is 1, and checks its
 * operate and patrol rows. One test checks that both check marks start GONE. It then checks that
 * tapping the patrol row shows the patrol mark and starts a next page with card_type_key
 * "patrolCard". The other test checks each row's words and the patrol mark after the tap.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev;

import static com.hikvision.hikconnect.main.OnScreen.layOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import com.hikvision.hikconnect.main.OnScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The card type picker a first-generation hub's card management opens to add a card: no type is
 * chosen yet, so neither row shows a check mark until one is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class SelectCardTypeActivityTest {

    @Test
    public void noTypeIsCheckedBeforeOneIsPicked() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectCardTypeActivity.class)
                .putExtra("card_from_key", 1);
        // setup() runs the picker through create, start and resume, so its rows are bound before
        // any check.
        SelectCardTypeActivity picker = Robolectric.buildActivity(SelectCardTypeActivity.class, open).setup().get();
        layOut(picker.findViewById(android.R.id.content));
        assertEquals("the title bar stands on top", 0, picker.findViewById(R.id.title_bar).getTop());

        assertEquals(View.GONE, picker.findViewById(R.id.iv_check_operate).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.iv_check_patrol).getVisibility());
        // A tap is needed before any mark shows, since the picker opens with no type chosen.
        picker.findViewById(R.id.ly_patrol).performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.iv_check_patrol).getVisibility());
        // The tap starts another activity, so the chosen type is read from that started intent's
        // extra.
        assertEquals("patrolCard", shadowOf(picker).getNextStartedActivity().getStringExtra("card_type_key"));
    }

    @Test
    public void theRowsShowTheirWordsAndTheCheckItsArt() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SelectCardTypeActivity.class)
                .putExtra("card_from_key", 1);
        SelectCardTypeActivity picker = Robolectric.buildActivity(SelectCardTypeActivity.class, open).setup().get();
        View page = picker.findViewById(android.R.id.content);
        OnScreen.assertShows(page, R.id.ly_operate, picker.getString(R.string.operate_card));
        OnScreen.assertShows(page, R.id.ly_patrol, picker.getString(R.string.patrol_card));
        picker.findViewById(R.id.ly_patrol).performClick();
        // After the tap, the patrol row's words are expected beside its now visible mark.
        OnScreen.assertShows(page, R.id.iv_check_patrol, picker.getString(R.string.patrol_card));
    }
}
