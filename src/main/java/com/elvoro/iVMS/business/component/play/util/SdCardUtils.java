package com.elvoro.iVMS.business.component.play.util;

import android.os.StatFs;

import com.hikvision.hikconnect.sdk.util.StorageUtils;

/**
 * Free space of the storage the app writes its recordings and downloads to.
 */
public class SdCardUtils {

    /** Bytes available on the app's storage root; 0 when it can't be read. */
    public static long getAvailableSize() {
        try {
            StatFs statFs = new StatFs(StorageUtils.getRootDirectory());
            return statFs.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
