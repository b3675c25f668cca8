package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * One channel entry of an output module's "ChanList".
 */
public class OutputModuleChanItemInfo implements Serializable {
}
