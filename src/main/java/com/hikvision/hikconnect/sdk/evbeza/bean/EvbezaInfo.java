package com.hikvision.hikconnect.sdk.evbeza.bean;

import java.util.ArrayList;

/**
 * What the app knows of one connected Pyronix panel (by its panel id): its areas, inputs, outputs and faults, the
 * logged-in panel user and the panel's own description. The lists start empty and are filled and
 * updated from the panel's messages.
 */
public class EvbezaInfo {
    private String panelId;
    private ArrayList<PyroAreaBean> pyroAreaBeanList = new ArrayList<>();
    private ArrayList<PyroInputBean> pyroInputBeans = new ArrayList<>();
    private ArrayList<PyroOutputInfo> pyroOutputInfos = new ArrayList<>();
    private ArrayList<PyroFaultInfo> pyroFaultInfoArrayList = new ArrayList<>();
    private EvbezaUserInfo evbezaUserInfo;
    private PyroDeviceInfo pyroDeviceInfo;

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public ArrayList<PyroAreaBean> getPyroAreaBeanList() {
        return pyroAreaBeanList;
    }

    public ArrayList<PyroInputBean> getPyroInputBeans() {
        return pyroInputBeans;
    }

    public ArrayList<PyroOutputInfo> getPyroOutputInfos() {
        return pyroOutputInfos;
    }

    public ArrayList<PyroFaultInfo> getPyroFaultInfoArrayList() {
        return pyroFaultInfoArrayList;
    }

    public void setPyroFaultInfoArrayList(ArrayList<PyroFaultInfo> pyroFaultInfoArrayList) {
        this.pyroFaultInfoArrayList = pyroFaultInfoArrayList;
    }

    public EvbezaUserInfo getEvbezaUserInfo() {
        return evbezaUserInfo;
    }

    public void setEvbezaUserInfo(EvbezaUserInfo evbezaUserInfo) {
        this.evbezaUserInfo = evbezaUserInfo;
    }

    public PyroDeviceInfo getPyroDeviceInfo() {
        return pyroDeviceInfo;
    }

    public void setPyroDeviceInfo(PyroDeviceInfo pyroDeviceInfo) {
        this.pyroDeviceInfo = pyroDeviceInfo;
    }
}
