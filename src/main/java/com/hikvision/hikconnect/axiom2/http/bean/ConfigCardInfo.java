package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of one card, under the "Card" key.
 */
public class ConfigCardInfo implements Serializable {
    public CardInfo Card;
}
