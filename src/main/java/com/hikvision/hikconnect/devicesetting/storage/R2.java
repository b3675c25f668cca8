package com.hikvision.hikconnect.devicesetting.storage;

/**
 * Butterknife's R2 for this package: the ids the @BindView/@OnClick annotations name, as
 * compile-time copies of R's.
 */
public final class R2 {
    public static final class id {
        public static final int disk = R.id.disk;
        public static final int disk_arrow = R.id.disk_arrow;
        public static final int disk_image = R.id.disk_image;
        public static final int disk_layout = R.id.disk_layout;
        public static final int disk_state = R.id.disk_state;
        public static final int disk_state_icon = R.id.disk_state_icon;
    }
}
