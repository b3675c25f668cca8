/*
 * Loads the list of time zones from a raw JSON resource chosen by the app's language, and looks
 * entries up by code. getInstance returns one lazily created manager that keeps the parsed list
 * and the language it was parsed for, and getTimeZones parses again only when that language
 * changes. getTimeZoneByCode loads the list first if needed.
 */
package com.hikvision.hikconnect.sdk.util;

import android.content.Context;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.pre.model.device.TimeZoneData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeZoneManage {
    private static TimeZoneManage instance;
    private Context context;
    private String language;

    private List<TimeZoneData> timeZones;

    private TimeZoneManage() {
        context = LocalInfo.getInstance().context;
    }

    public static TimeZoneManage getInstance() {
        if (instance == null)
            instance = new TimeZoneManage();
        return instance;
    }

    public final List<TimeZoneData> getTimeZones() {
        String language = LocalInfo.getInstance().context.getResources().getConfiguration().locale.getLanguage();
        // On the first call timeZones is null, so the null language field is never compared.
        if (timeZones == null || !this.language.equals(language)) {
            this.language = language;
            // Languages ending in zh use the simplified Chinese file and those ending in it use
            // the Italian one; all others fall through to English.
            if (this.language.endsWith("zh")) {
                timeZones = parseTimeZones(context.getResources()
                        .openRawResource(R.raw.timezone_simpcn));
            } else if (this.language.endsWith("it")) {
                timeZones = parseTimeZones(context.getResources()
                        .openRawResource(R.raw.timezone_italy));
            } else {
                // 默认使用英文
                timeZones = parseTimeZones(context.getResources().openRawResource(R.raw.timezone_english));
            }
        }

        return timeZones;
    }


    /**
     * Expects a JSON array of objects with tzCode, tzValue, disPlayName and enable, where enable
     * is true only when it is 1. A JSON error returns the entries parsed before it.
     */
    private static List<TimeZoneData> parseTimeZones(InputStream is) {

        List<TimeZoneData> timeZoneEntities = new ArrayList<TimeZoneData>();

        byte[] byteArray = readStream(is);
        // Decodes the bytes with the platform default charset.
        String strJson = new String(byteArray);

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(strJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                int tzCode = jsonObject.getInt("tzCode");
                String tzValue = jsonObject.getString("tzValue");
                String disPlayName = jsonObject.getString("disPlayName");
                int enable = jsonObject.getInt("enable");
                TimeZoneData entity = new TimeZoneData(tzCode, tzValue, disPlayName, (enable == 1));
                timeZoneEntities.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return timeZoneEntities;
    }

    /**
     * Copies in 1024-byte chunks and closes the input stream; an IOException returns whatever was
     * read before it.
     */
    private static byte[] readStream(InputStream inStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] tempBuff = new byte[1024];
        int len;
        try {
            while ((len = inStream.read(tempBuff)) != -1) {
                outStream.write(tempBuff, 0, len);
            }
            inStream.close();
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outStream.toByteArray();
    }

    public final TimeZoneData getTimeZoneByCode(int code) {
        if (timeZones == null) {
            getTimeZones();
        }

        for (TimeZoneData tz : timeZones) {
            if (tz.getTzCode() == code) {
                return tz;
            }
        }

        if (timeZones == null)
            return null;

        // No entry matched the code, so the first entry in the list is returned as a fallback.
        return timeZones.get(0);
    }
}
