/*
 * Holds the settings of every output, with each entry wrapped under its own Output key.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The settings of every output (relay).
 */
public class GetOutputResp extends BaseResponseStatusResp implements Serializable {
    /**
     * Gson reads the JSON key List into this lowercase field.
     */
    @com.google.gson.annotations.SerializedName("List")
    public List<ConfigOutputInfo> list;
}
