/*
 * Names zone properties whose constant names must match, character for character, the strings a
 * zone type lists in sptProp. supportProperty finds the given zone type in
 * ZoneCapInfo.ZoneTypeList and reports whether that type lists the property, returning false when
 * no type matches.
 */
package com.hikvision.hikconnect.axiom2.constant;

import android.text.TextUtils;

import com.hikvision.hikconnect.axiom2.http.bean.ZoneCapInfo;
import com.hikvision.hikconnect.axiom2.http.bean.ZoneTypeListItemInfo;

import java.util.Iterator;

public enum ZoneProperty {
    delayTime,
    //布防旁路
    awayBypass,
    chime,
    silent,
    timeout,
    //双次触发
    doubleKnock,
    //交叉防区
    crossZoneCfg,
    //触发方式（按键）
    newKeyZoneTriggerTypeCfg,
    //强制布防
    armNoBypass;

    /**
     * 是否支持属性
     * @param zoneProperty 防区属性值
     * @return 是否支持
     */
    public static boolean supportProperty(ZoneCapInfo axiomCapInfo, String zoneType, ZoneProperty zoneProperty) {
        boolean isSupport = false;
        if (axiomCapInfo == null || zoneProperty == null
                || axiomCapInfo.ZoneTypeList == null || axiomCapInfo.ZoneTypeList.size() <= 0) {
            return isSupport;
        }
        Iterator<ZoneTypeListItemInfo> iterator = axiomCapInfo.ZoneTypeList.iterator();
        while (iterator.hasNext()) {
            ZoneTypeListItemInfo next = iterator.next();
            // Only the first entry whose type equals zoneType is checked, and its answer is final;
            // a null zoneType matches only an entry whose type is also null.
            if (TextUtils.equals(next.ZoneType.type, zoneType)) {
                if (next.ZoneType.sptProp != null && next.ZoneType.sptProp.size() > 0) {
                    isSupport = next.ZoneType.sptProp.contains(zoneProperty.name());
                }

                break;
            }
        }

        return isSupport;
    }
}
