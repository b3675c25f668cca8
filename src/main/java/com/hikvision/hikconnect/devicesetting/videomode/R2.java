package com.hikvision.hikconnect.devicesetting.videomode;

/**
 * Butterknife's R2 for this package: the ids the @BindView/@OnClick annotations name, as
 * compile-time copies of R's.
 */
public final class R2 {
    public static final class id {
        public static final int ntsc_layout = R.id.ntsc_layout;
        public static final int ntsc_select_cb = R.id.ntsc_select_cb;
        public static final int pal_layout = R.id.pal_layout;
        public static final int pal_select_cb = R.id.pal_select_cb;
        public static final int title_bar = R.id.title_bar;
    }
}
