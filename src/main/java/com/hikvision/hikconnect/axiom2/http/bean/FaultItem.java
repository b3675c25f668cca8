package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One fault of a list, under the "Fault" key.
 */
public class FaultItem implements Serializable {
    public Fault Fault;
}
