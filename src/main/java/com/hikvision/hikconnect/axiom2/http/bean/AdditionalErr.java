package com.hikvision.hikconnect.axiom2.http.bean;

import java.util.List;

/**
 * Extra error detail of a hub answer on a request over several items (for example deleting users):
 * the status of each item.
 */
public class AdditionalErr {
    public List<StatusListItem> StatusList;
}
