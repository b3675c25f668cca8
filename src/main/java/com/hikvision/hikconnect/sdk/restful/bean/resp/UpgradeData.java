package com.hikvision.hikconnect.sdk.restful.bean.resp;

import java.util.List;

/**
 * The firmware versions the cloud offers for a device, newest first.
 */
public class UpgradeData {

    private List<VersionItem> versionItems;

    public List<VersionItem> getVersionItems() {
        return versionItems;
    }

    public void setVersionItems(List<VersionItem> versionItems) {
        this.versionItems = versionItems;
    }
}
