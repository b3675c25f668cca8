/*
 * Holds the common response envelope: a meta block with code, messages and a string map of extra
 * details, an HTTP status that stays at -1 until set, and optional paging data.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean;

import android.text.TextUtils;

import java.util.Map;

public class BaseRespV3 {

    public Meta meta;

    /**
     * httpCode代表HTTP层的返回码，例如：200表示HTTP OK，默认值为-1
     */
    public int httpCode = -1;

    public Page page;

    public static class Page {
        public int limit;
        public int totalResults;
        public int offset;
        public boolean hasNext;
    }

    public static class Meta {
        public int code;
        public String message;
        public String langMsg;
        public Map<String, String> moreInfo;

        public String getMoreInfoString(String key) {
            if(moreInfo == null) {
                return null;
            }
            return moreInfo.get(key);
        }

        /**
         * Returns 0 when the map is null, the key is missing, the value is empty or the value is
         * not an integer, so 0 cannot be told apart from a real zero. For example, "12" gives 12,
         * while "abc" prints a stack trace and gives 0.
         */
        public int getMoreInfoInt(String key) {
            String v = getMoreInfoString(key);
            if(!TextUtils.isEmpty(v)) {
                try {
                    return Integer.parseInt(v);
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return 0;
        }
    }
}
