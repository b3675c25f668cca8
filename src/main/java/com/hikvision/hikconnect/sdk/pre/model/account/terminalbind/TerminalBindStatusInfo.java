package com.hikvision.hikconnect.sdk.pre.model.account.terminalbind;

/**
 * The account's terminal binding state: whether this terminal is bound (1) or not (0), and whether
 * terminal binding is switched on for the account (1) or off (0).
 */
public class TerminalBindStatusInfo {
    private int isBindTerminal;
    private int isOpenTerminal;

    public TerminalBindStatusInfo(int isBindTerminal, int isOpenTerminal) {
        this.isBindTerminal = isBindTerminal;
        this.isOpenTerminal = isOpenTerminal;
    }

    public int getIsBindTerminal() {
        return isBindTerminal;
    }

    public int getIsOpenTerminal() {
        return isOpenTerminal;
    }

    public void setIsOpenTerminal(int isOpenTerminal) {
        this.isOpenTerminal = isOpenTerminal;
    }
}
