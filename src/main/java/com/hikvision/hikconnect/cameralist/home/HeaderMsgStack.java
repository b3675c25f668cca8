/*
 * Stack of header messages with the last added on top. Through push, each level holds at most one
 * entry, because push first drops an entry of the same level.
 */
package com.hikvision.hikconnect.cameralist.home;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class HeaderMsgStack{

    public ArrayList<HeaderMsgInfo> messages = new ArrayList<>();

    @Nullable
    public final HeaderMsgInfo peek() {
        if (messages.size() > 0) {
            return messages.get(messages.size() - 1);
        } else {
            return null;
        }
    }

    public final void push(HeaderMsgInfo msg) {
        removeByLevel(msg.level);
        messages.add(msg);
    }

    public final void removeByLevel(int level) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).level == level) {
                HeaderMsgInfo removeMsg = messages.get(i);
                messages.remove(removeMsg);
                break;
            }
        }
    }

    /**
     * Removes the first message with msg's level, which need not be msg itself.
     */
    public final void remove(HeaderMsgInfo msg) {
        removeByLevel(msg.level);
    }

}
