package com.hikvision.hikconnect.devicesetting.widget;

import static com.hikvision.hikconnect.main.OnScreen.assertShows;

import android.app.Activity;

import com.hikvision.hikconnect.devicesetting.R;
import com.hikvision.hikconnect.main.StartTestApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The work-mode picker of a solar camera's settings row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApplication.class)
public class ConsumptionModeSelectDialogTest {

    /** Opened as the settings row opens it (its two modes first), the picker's Cancel button shows its word. */
    @Test
    public void theCancelButtonShowsItsWord() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ConsumptionModeSelectDialog picker = new ConsumptionModeSelectDialog(settings);
        picker.setItems(new ArrayList<>(Arrays.asList(new ConsumptionModeItemViewModel(ConsumptionModeEnum.SLEEP_WAKEUP),
                new ConsumptionModeItemViewModel(ConsumptionModeEnum.LOW_POWER))));
        picker.show();

        assertShows(picker.getWindow().getDecorView(), R.id.cancel_btn, "Cancel");
    }

    /** The mode in use shows its check mark beside its title. */
    @Test
    public void theModeInUseShowsItsCheckMark() {
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        ConsumptionModeSelectDialog picker = new ConsumptionModeSelectDialog(settings);
        ConsumptionModeItemViewModel inUse = new ConsumptionModeItemViewModel(ConsumptionModeEnum.SLEEP_WAKEUP);
        inUse.setSelected(true);
        picker.setItems(new ArrayList<>(Arrays.asList(inUse, new ConsumptionModeItemViewModel(ConsumptionModeEnum.LOW_POWER))));
        picker.show();

        assertShows(picker.getWindow().getDecorView(), R.id.icon, settings.getString(inUse.titleRes));
    }
}
