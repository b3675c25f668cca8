package com.hikvision.hikconnect.playback;

/**
 * Butterknife's R2 for this package: the ids the @BindView/@OnClick annotations name, as
 * compile-time copies of R's.
 */
public final class R2 {
    public static final class id {
        public static final int calendar_view = R.id.calendar_view;
        public static final int hour_of_day = R.id.hour_of_day;
        public static final int title = R.id.title;
    }
}
