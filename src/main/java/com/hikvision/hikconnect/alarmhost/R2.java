/*
 * Holds one nested class per resource type, in the same shape as R. Each field carries the same
 * name as the R.id entry it copies, so renaming or removing a view id in R means renaming or
 * removing it here too, or this class stops compiling.
 */
package com.hikvision.hikconnect.alarmhost;

/**
 * Butterknife's R2 for this package: the ids the @BindView/@OnClick annotations name, as
 * compile-time copies of R's. The other resource groups are empty.
 */
public final class R2 {
    /**
     * Groups other than id declare no fields, so a reference such as R2.anim or R2.drawable
     * followed by any name does not compile.
     */
    public static final class anim {

    }
    public static final class array {

    }
    public static final class attr {
    }
    public static final class bool {

    }
    public static final class color {

    }
    public static final class dimen {

    }
    public static final class drawable {

    }
    /**
     * Every constant takes its value straight from the matching R.id field, so the two cannot
     * disagree; adding an id here requires that R.id already declares it.
     */
    public static final class id {
        /**
         * Constants run in two separately alphabetised blocks, one from alarmhost_name to
         * voice_prompt_layout and one from add_defend_iv to the end. Put a new id in alphabetical
         * place within the block it is added to.
         */
        public static final int alarmhost_name = R.id.alarmhost_name;
        public static final int back_btn = R.id.back_btn;
        public static final int background_view = R.id.background_view;
        public static final int bypass_layout = R.id.bypass_layout;
        public static final int custom_iv = R.id.custom_iv;
        public static final int custom_time_tv = R.id.custom_time_tv;
        public static final int defend_bypass = R.id.defend_bypass;
        public static final int defend_bypass_loading = R.id.defend_bypass_loading;
        public static final int defend_settings = R.id.defend_settings;
        public static final int defend_type = R.id.defend_type;
        /**
         * delay_layout_container, delay_layout, enter_delaytime and enter_delay_layout are
         * distinct ids with similar names, so match the exact name used in the layout.
         */
        public static final int delay_layout_container = R.id.delay_layout_container;
        public static final int delete_btn_container = R.id.delete_btn_container;
        public static final int detector_type = R.id.detector_type;
        public static final int device_image = R.id.device_image;
        public static final int enter_delaytime = R.id.enter_delaytime;
        public static final int exit_delaytime = R.id.exit_delaytime;
        /**
         * The fifteen, thirty, forty_five and sixty ids each come as an _iv and _layout pair; keep
         * both halves of a pair when editing.
         */
        public static final int fifteen_iv = R.id.fifteen_iv;
        public static final int fifteen_layout = R.id.fifteen_layout;
        public static final int forty_five_iv = R.id.forty_five_iv;
        public static final int forty_five_layout = R.id.forty_five_layout;
        public static final int ipc_name_tv = R.id.ipc_name_tv;
        public static final int loading_fail = R.id.loading_fail;
        public static final int loading_layout = R.id.loading_layout;
        public static final int ly_serial = R.id.ly_serial;
        public static final int main_content_layout = R.id.main_content_layout;
        public static final int main_load_layout = R.id.main_load_layout;
        public static final int not_online_layout = R.id.not_online_layout;
        public static final int refresh_layout = R.id.refresh_layout;
        public static final int refresh_loading_tv = R.id.refresh_loading_tv;
        public static final int sixty_iv = R.id.sixty_iv;
        public static final int sixty_layout = R.id.sixty_layout;
        public static final int system_list_lv = R.id.system_list_lv;
        public static final int thirty_iv = R.id.thirty_iv;
        public static final int thirty_layout = R.id.thirty_layout;
        public static final int title = R.id.title;
        public static final int title_arrow_iv = R.id.title_arrow_iv;
        public static final int title_tv = R.id.title_tv;
        public static final int voice_prompt_btn = R.id.voice_prompt_btn;
        public static final int voice_prompt_layout = R.id.voice_prompt_layout;
        /**
         * Second alphabetical block starts here; its names do not overlap those of the first
         * block.
         */
        public static final int add_defend_iv = R.id.add_defend_iv;
        public static final int child_device_icon = R.id.child_device_icon;
        public static final int child_device_name = R.id.child_device_name;
        public static final int child_enable_btn = R.id.child_enable_btn;
        public static final int child_layout = R.id.child_layout;
        public static final int clear_iv = R.id.clear_iv;
        /**
         * defend_list_tab and wireless_device_list_tab each have a matching _indicator id declared
         * right after them.
         */
        public static final int defend_list_tab = R.id.defend_list_tab;
        public static final int defend_list_tab_indicator = R.id.defend_list_tab_indicator;
        public static final int defend_name = R.id.defend_name;
        public static final int defend_play = R.id.defend_play;
        public static final int defend_setting = R.id.defend_setting;
        public static final int delay_layout = R.id.delay_layout;
        public static final int delete_alarm_layout = R.id.delete_alarm_layout;
        public static final int device_name = R.id.device_name;
        public static final int device_state = R.id.device_state;
        public static final int device_type_tv = R.id.device_type_tv;
        public static final int disarming_state_tv = R.id.disarming_state_tv;
        public static final int enable_btn = R.id.enable_btn;
        public static final int enter_delay_layout = R.id.enter_delay_layout;
        public static final int enter_delay_value_tv = R.id.enter_delay_value_tv;
        public static final int exit_delay_layout = R.id.exit_delay_layout;
        public static final int exit_delay_value_tv = R.id.exit_delay_value_tv;
        public static final int guard_type_layout = R.id.guard_type_layout;
        public static final int hide_top_line_view = R.id.hide_top_line_view;
        public static final int home_state_tv = R.id.home_state_tv;
        public static final int icon_img = R.id.icon_img;
        public static final int lv_zone_type = R.id.lv_zone_type;
        public static final int no_defend_layout = R.id.no_defend_layout;
        public static final int out_state_tv = R.id.out_state_tv;
        public static final int parent_layout = R.id.parent_layout;
        public static final int root_layout = R.id.root_layout;
        public static final int select_type_layout = R.id.select_type_layout;
        public static final int serial_num_tv = R.id.serial_num_tv;
        public static final int setting_icon = R.id.setting_icon;
        public static final int single_defend_state = R.id.single_defend_state;
        public static final int slide_block_view = R.id.slide_block_view;
        public static final int state_guard = R.id.state_guard;
        public static final int state_iv = R.id.state_iv;
        public static final int state_one_tv = R.id.state_one_tv;
        public static final int state_two_tv = R.id.state_two_tv;
        public static final int submit_btn = R.id.submit_btn;
        public static final int title_bar = R.id.title_bar;
        public static final int wireless_device_list_tab = R.id.wireless_device_list_tab;
        public static final int wireless_device_list_tab_indicator = R.id.wireless_device_list_tab_indicator;
    }
    /**
     * The remaining groups, styleable included, are empty as well, so no integer, layout, plural,
     * string or style reference can go through R2.
     */
    public static final class integer {
    }
    public static final class layout {
    }
    public static final class plurals {
    }
    public static final class string {
    }
    public static final class style {
    }
    public static final class styleable {
    }
}
