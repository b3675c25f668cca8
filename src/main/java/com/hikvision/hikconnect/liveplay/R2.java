/*
 * Holds ten view ids in a nested id class. Each one is taken from the R.id field of the same name,
 * so an R2 id always equals its R id.
 */
package com.hikvision.hikconnect.liveplay;

/**
 * Butterknife's R2 for this package: the ids the @BindView/@OnClick annotations name, as
 * compile-time copies of R's.
 */
public final class R2 {
    /**
     * Only the listed ids exist here, so any view id used with these annotations needs its own
     * line in this class.
     */
    public static final class id {
        public static final int alarm_output_list_group_divider = R.id.alarm_output_list_group_divider;
        public static final int alarm_output_switch = R.id.alarm_output_switch;
        public static final int alarm_output_textview = R.id.alarm_output_textview;
        public static final int ptz_add_btn = R.id.ptz_add_btn;
        public static final int ptz_function_layout = R.id.ptz_function_layout;
        public static final int ptz_minus_btn = R.id.ptz_minus_btn;
        public static final int ptz_pop_length_add = R.id.ptz_pop_length_add;
        public static final int ptz_pop_length_subtract = R.id.ptz_pop_length_subtract;
        public static final int ptz_speed_bar = R.id.ptz_speed_bar;
        public static final int title_name_tv = R.id.title_name_tv;
    }
}
