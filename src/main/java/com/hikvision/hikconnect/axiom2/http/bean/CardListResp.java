/*
 * Holds the hub's cards, with each list entry wrapping one card under its own Card key.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The hub's cards.
 */
public class CardListResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Gson reads the JSON key List into this lowercase field.
     */
    @com.google.gson.annotations.SerializedName("List")
    public List<ConfigCardInfo> list;
}
