package com.elvoro.iVMS.ui.control.playback.quality;

import java.util.List;

/**
 * A group of the playback quality list (resolution, frame rate or bitrate): its title, the
 * current choice shown beside it, and its options.
 */
public class PlaybackQualityGroupInfo {

    public enum PlaybackQualityGroupTypeEnum {
        RESOLUTION,
        FRAMERATE,
        BITRATE
    }

    public final String title;

    public final String summary;

    public final PlaybackQualityGroupTypeEnum groupType;

    public final List<PlaybackQualityChildInfo> childList;

    public PlaybackQualityGroupInfo(String title, String summary, PlaybackQualityGroupTypeEnum groupType,
                                    List<PlaybackQualityChildInfo> childList) {
        this.title = title;
        this.summary = summary;
        this.groupType = groupType;
        this.childList = childList;
    }
}
