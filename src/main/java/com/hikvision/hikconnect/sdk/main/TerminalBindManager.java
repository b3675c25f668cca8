package com.hikvision.hikconnect.sdk.main;

import com.hikvision.hikconnect.sdk.pre.http.bean.account.TerminalBIndOverMaxResp;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of terminal-binding state. Its fields are public and may be written directly
 * or through the setters.
 */
public class TerminalBindManager {

    /**
     * 是否需要进行终端绑定
     * <p>{@code true}：需要绑定</p>
     * <p>{@code false}：不需要绑定</p>
     * */
    public boolean bindRequired;

    public String bindToken;

    public String terminalId;

    public String terminalName;

    /**
     * Starts empty rather than null.
     */
    public List<TerminalBindDeviceInfo> deviceInfoList = new ArrayList<>();

    public TerminalBIndOverMaxResp overMaxResp;

    private static TerminalBindManager instance;

    public int bindStatus;

    /** Whether this phone is a bound terminal of the account (set by the account safety screen). */
    public boolean isBindTerminal;

    /**
     * Which flow started the terminal binding (1: a login that must verify this terminal, 2: the
     * account safety screen, 4: a login refused because too many terminals are bound, so the
     * terminals in terminalName are unbound first).
     */
    public int launchFrom;

    /**
     * Where the verify code goes: "PHONE" or else e-mail, and the masked contact shown.
     */
    public String contactType;

    public String fuzzyContact;

    private TerminalBindManager() {
    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static TerminalBindManager getInstance() {
        if (instance == null) {
            instance = new TerminalBindManager();
        }
        return instance;
    }

    public final void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public final void setOverMaxResp(final TerminalBIndOverMaxResp overMaxResp) {
        this.overMaxResp = overMaxResp;
    }

    public final void setBindToken(final String bindToken) {
        this.bindToken = bindToken;
    }

    public final void setTerminalId(final String terminalId) {
        this.terminalId = terminalId;
    }

    public final void setLaunchFrom(int launchFrom) {
        this.launchFrom = launchFrom;
    }

    public final void setContactType(final String contactType) {
        this.contactType = contactType;
    }

    public final void setFuzzyContact(final String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }


}
