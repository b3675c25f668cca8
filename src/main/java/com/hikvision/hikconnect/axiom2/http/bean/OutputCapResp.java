/*
 * Wraps the output capability, read from the JSON key OutputCap that matches the field name.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * The output (relay) capability answer.
 */
public class OutputCapResp extends BaseResponseStatusResp implements Serializable {
    public OutputCapInfo OutputCap;
}
