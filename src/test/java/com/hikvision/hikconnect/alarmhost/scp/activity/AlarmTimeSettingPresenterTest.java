package com.hikvision.hikconnect.alarmhost.scp.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time screen marks the preset row of the current time, or the custom row after the presets. */
public class AlarmTimeSettingPresenterTest {

    @Test
    public void aPresetTimeSelectsItsRowAndAnyOtherTimeTheCustomRow() {
        int[] presets = {15, 30, 45, 60};

        assertEquals(1, AlarmTimeSettingPresenter.indexOfValue(presets, 30));
        assertEquals(presets.length, AlarmTimeSettingPresenter.indexOfValue(presets, 90));
        assertEquals(-1, AlarmTimeSettingPresenter.indexOfValue(presets, 0));
    }
}
