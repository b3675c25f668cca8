package com.hikvision.hikconnect.devicesetting.widget.timepiker;

import java.io.Serializable;

/**
 * A date display pattern: its code as the device stores it and the text the wheel shows.
 */
public class TimePaternData implements Serializable {

    private final int patternInt;

    private final String patternStr;

    public TimePaternData(int patternInt, String patternStr) {
        this.patternInt = patternInt;
        this.patternStr = patternStr;
    }

    public int getPatternInt() {
        return patternInt;
    }

    public String getPatternStr() {
        return patternStr;
    }
}
