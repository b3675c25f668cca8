/*
 * Mirrors 31 view ids under the same names, each field set from the matching R.id entry. Removing
 * or renaming one of these ids in the resources makes this class fail to compile, so the list has
 * to change along with the layouts.
 */
package com.hikvision.hikconnect.devicesetting;

/**
 * Butterknife's R2 for this package: the ids the @BindView/@OnClick annotations name, as
 * compile-time copies of R's.
 */
public final class R2 {
    /**
     * Only ids are kept here; no other resource type has a nested class.
     */
    public static final class id {
        /**
         * The fields are sorted alphabetically by name; keeping that order when adding one makes a
         * duplicate easy to spot.
         */
        public static final int alias_arrow_iv = R.id.alias_arrow_iv;
        public static final int alias_layout = R.id.alias_layout;
        public static final int battery_manager_layout = R.id.battery_manager_layout;
        public static final int battery_status = R.id.battery_status;
        public static final int cameras_tip = R.id.cameras_tip;
        public static final int cameras_tip_divider = R.id.cameras_tip_divider;
        public static final int delete_device = R.id.delete_device;
        public static final int device_name_tv = R.id.device_name_tv;
        public static final int disturb_hint_tv = R.id.disturb_hint_tv;
        public static final int hint_tv = R.id.hint_tv;
        public static final int left_iv = R.id.left_iv;
        public static final int loading_fail_layout = R.id.loading_fail_layout;
        public static final int loading_layout = R.id.loading_layout;
        public static final int main_content_layout = R.id.main_content_layout;
        public static final int main_load_layout = R.id.main_load_layout;
        public static final int name_text = R.id.name_text;
        public static final int portinfo_layout = R.id.portinfo_layout;
        public static final int portinfo_layout_bottom_divider = R.id.portinfo_layout_bottom_divider;
        public static final int portinfo_layout_top_divider = R.id.portinfo_layout_top_divider;
        public static final int push_message_disturb_btn = R.id.push_message_disturb_btn;
        public static final int push_message_disturb_progressbar = R.id.push_message_disturb_progressbar;
        public static final int push_message_disturb_retry = R.id.push_message_disturb_retry;
        public static final int push_not_disturb_layout = R.id.push_not_disturb_layout;
        public static final int recycler_view = R.id.recycler_view;
        public static final int refresh_loading_tv = R.id.refresh_loading_tv;
        public static final int right_iv = R.id.right_iv;
        public static final int signal_intensity = R.id.signal_intensity;
        public static final int title_bar = R.id.title_bar;
        public static final int track_bar = R.id.track_bar;
        public static final int video_mode_fail_layout = R.id.video_mode_fail_layout;
        /**
         * Like every entry, this one holds exactly R's value, so either name finds the same view.
         */
        public static final int video_mode_loading = R.id.video_mode_loading;
    }
}
