package com.hikvision.hikconnect.sdk.pre.http.bean.device.entrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The working state of an access control device (ISAPI AcsWorkStatus): the magnetic contact state
 * of each door, in door order.
 */
public class AcsWorkStatusRes {

    /** One value per door; 1 is the state the app shows as closed. */
    public List<Integer> magneticStatus = new ArrayList<>();
}
