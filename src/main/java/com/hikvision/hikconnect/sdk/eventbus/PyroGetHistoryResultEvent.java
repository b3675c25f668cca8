/*
 * Carries a fetched list of PyroHistoryInfo entries with a success flag.
 */
package com.hikvision.hikconnect.sdk.eventbus;

import com.hikvision.hikconnect.sdk.evbeza.bean.PyroHistoryInfo;

import java.util.List;

public class PyroGetHistoryResultEvent {
    public boolean success;
    public List<PyroHistoryInfo> historyList;

    /**
     * The only constructor always sets success to true.
     */
    public PyroGetHistoryResultEvent(List<PyroHistoryInfo> historyList) {
        this.success = true;
        this.historyList = historyList;
    }
}
