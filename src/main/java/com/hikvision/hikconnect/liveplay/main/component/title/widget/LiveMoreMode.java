/*
 * Names each action the live-view "more" dialog can offer and pairs it with a title string
 * resource and an icon drawable resource, which the dialog's adapter reads directly when drawing a
 * cell.
 */
package com.hikvision.hikconnect.liveplay.main.component.title.widget;

import com.hikvision.hikconnect.liveplay.R;

public enum LiveMoreMode {
    /**
     * 回放、设置、分享、收藏、说明
     */
    PLAYBACK(R.string.live_playback, R.drawable.common_title_playback_selector),
    DEVICE_SHARE(R.string.live_share, R.drawable.live_share_selector),
    DEVICE_SETTING(R.string.setting, R.drawable.live_setup_selector),
    DEVICE_FAVOURITE(R.string.live_add_favourite, R.drawable.live_favourite_selector),
    INSTRUCTION(R.string.live_instruction, R.drawable.live_instruction_selector);
    int iconRes;
    int titleRes;

    /**
     * The title resource comes first here, although the fields are declared icon first.
     */
    LiveMoreMode(int titleRes, int iconRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }
}
