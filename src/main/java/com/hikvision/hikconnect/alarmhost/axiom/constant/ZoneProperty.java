/*
 * Names zone properties and tests whether a device's zone capability lists one of them for a given
 * zone type. The test compares each constant's name() with the strings in that type's sptProp, so
 * the constant names must match those strings exactly.
 */
package com.hikvision.hikconnect.alarmhost.axiom.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;

import java.util.Iterator;

public enum ZoneProperty {
    delayTime, awayBypass, chime, silent, timeout, doubleKnock;

    /**
     * zoneCapInfo must be non-null; a null or empty ZoneTypeList returns false at once.
     */
    public static boolean supportProperty(ZoneCapInfo zoneCapInfo, String zoneType, ZoneProperty property) {
        if (zoneCapInfo.ZoneTypeList == null || zoneCapInfo.ZoneTypeList.size() <= 0) {
            return false;
        }
        boolean bTypeFind = false;
        ZoneTypeListItemInfo info = null;
        Iterator<ZoneTypeListItemInfo> iterator = zoneCapInfo.ZoneTypeList.iterator();

        while(iterator.hasNext()) {
            ZoneTypeListItemInfo item = iterator.next();

            // Only the first entry whose type equals zoneType counts, and later duplicates are
            // never checked. TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(item.ZoneType.type, zoneType)) {
                bTypeFind = true;
                info = item;
                break;
            }
        }

        // Example: if the matching sptProp holds "chime" and "silent", the result is true for
        // chime and false for delayTime.
        if (bTypeFind && info.ZoneType.sptProp != null && info.ZoneType.sptProp.size() > 0 && info.ZoneType.sptProp.contains(property.name())) {
            return true;
        } else {
            return false;
        }
    }
}
