/*
 * Header message record made of text, level, display style and optional detail.
 */
package com.hikvision.hikconnect.cameralist.home;

public class HeaderMsgInfo {
    public int level;
    String text;
    enum Style {
        ARROW,
        CLOSE,
    }
    Style style = Style.ARROW;
    public String detail ;

    private HeaderMsgInfo(String text, int level, Style style) {
        this.text = text;
        this.level = level;
        detail = null;
        this.style = style;
    }

    public HeaderMsgInfo(String text, int level) {
        this(text, level, Style.ARROW);
    }

    public HeaderMsgInfo(String text, Style style) {
        // Messages built with a style always get level 4, so pushing one onto HeaderMsgStack
        // replaces any other level-4 message.
        this(text, 4, style);
    }
}
