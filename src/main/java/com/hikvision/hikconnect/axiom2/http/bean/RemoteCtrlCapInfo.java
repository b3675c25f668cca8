package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub accepts for a keyfob.
 */
public class RemoteCtrlCapInfo implements Serializable {
    public OptionListResp deviceType;
    public RangeResp name;
    public RangeResp id;
    public OptionListResp func;
    public OptionListResp combKeyFunc;
    public OptionListResp selKey;
    public OptionListResp combKey;
    public RangeResp subSystemNo;
    public RangeResp subSystem;
    public OptionBooleanListResp enabled;
    public OptionBooleanListResp alarmVoicePromptEnabled;
    /** The permissions a keyfob may be given (opt, comma-separated). */
    public OptionResp right;
    /** How the hub adds one: opt lists "currentAddAsyn" when it enrols in an add mode polled for the result. */
    public OptionResp method;
}
