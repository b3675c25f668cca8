package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * Capability of linking a camera channel to a zone; its presence in the zone capability means the
 * zone can be linked.
 */
public class RelatedChanRange implements Serializable {
}
