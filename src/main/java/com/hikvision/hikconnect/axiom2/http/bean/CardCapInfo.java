package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub accepts for a card.
 */
public class CardCapInfo implements Serializable {
    public OptionListResp cardType;
    public RangeResp name;
    public RangeResp id;
    public RangeResp subSystemNo;
    /** The values the card's arm and disarm rights take, e.g. "true,false". */
    public OptionResp armEnabled;
    public OptionResp disarmEnabled;
    /** How the hub adds one: opt lists "currentAddAsyn" when it enrols in an add mode polled for the result. */
    public OptionResp method;
}
