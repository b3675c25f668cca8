package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * A card known to the hub.
 */
public class CardInfo implements Serializable {
    public Integer id;
    public String name;
    public String seq;
    public Boolean enabled;
    public String cardType;
    public String relatedNetUserName;
    public String status;
    public List<Integer> subSystem;
    /** Whether the card may arm, and disarm, its subsystems. */
    public Boolean armEnabled;
    public Boolean disarmEnabled;
}
