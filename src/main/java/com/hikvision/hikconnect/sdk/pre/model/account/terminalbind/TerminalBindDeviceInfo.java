package com.hikvision.hikconnect.sdk.pre.model.account.terminalbind;

import com.hikvision.hikconnect.sdk.R;

/**
 * A terminal (phone, tablet or computer) bound to or logged in to the account: its name, its type,
 * its feature code (sign) and how it is known to the account (signType "Bind" or "Login").
 * selected is the list screen's own check state and is not sent by the server.
 */
public class TerminalBindDeviceInfo {
    private String name;
    private String type;
    private String sign;
    private String signType;
    private transient boolean selected;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The picture of a terminal type: a computer for "PC", a phone for any other type.
     */
    public int getImageResByType(String type) {
        return "PC".equalsIgnoreCase(type) ? R.drawable.terminal_type_pc : R.drawable.terminal_type_phone;
    }
}
