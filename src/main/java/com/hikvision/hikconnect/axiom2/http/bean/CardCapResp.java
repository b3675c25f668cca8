/*
 * Wraps the hub's card capability, which the JSON nests under the key CardCap, matching this
 * field's name.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The card capability answer.
 */
public class CardCapResp extends BaseResponseStatusResp implements Serializable {
    public CardCapInfo CardCap;
}
