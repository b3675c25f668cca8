package com.hikvision.hikconnect.sdk.skinview.event;

import com.google.gson.annotations.SerializedName;
import com.hikvision.hikconnect.sdk.log.HCEvent;

/**
 * One step of a language package update (download, check, switch...): its result type, the
 * package version and how long it took.
 */
public class LangUpdateEvent extends HCEvent {
    @SerializedName("type")
    private int type;
    @SerializedName("langVer")
    private String langVersion;
    @SerializedName("tag")
    private String tag;
    @SerializedName("duration")
    private long duration;

    public LangUpdateEvent() {
        super("app_lang_update");
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLangVersion(String langVersion) {
        this.langVersion = langVersion;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
