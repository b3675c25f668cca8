/*
 * Holds optional device status settings as a Realm-storable model that is also parcelled through
 * Parceler and filled by Gson, using the SerializedName keys where the JSON name differs from the
 * field. Getters and setters pass through the realmGet$/realmSet$ accessors, so the same code
 * works on a detached instance and on a Realm proxy that overrides them. Four string fields hold
 * JSON text: lockNum, batteryWorkStatus, certificationStd and alarmLight. Each is parsed lazily
 * into a transient JSONObject cache on first read, and setLockNum, setBatteryWorkStatus and
 * setCertificationStd clear their cache. Changing a string through realmSet$ directly bypasses
 * that reset, so an already built cache keeps the old parsed value.
 */
package com.ys.devicemgr.model.filter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
@RealmClass
public class DeviceStatusOptionals implements RealmModel,
        com_ys_devicemgr_model_filter_DeviceStatusOptionalsRealmProxyInterface {
    /**
     * Gson fills this from the Battery_WorkStatus key. The value is JSON text read by
     * getBatteryKeepAlive.
     */
    @SerializedName("Battery_WorkStatus")
    String batteryWorkStatus;

    int warnToneDelayTime;
    /**
     * JSON text whose version key drives isEnVersion and is rewritten by setEnVersion.
     */
    @SerializedName("CertificationStd")
    String certificationStd;
    String timeZone;
    String language;
    /**
     * JSON text; getAlarmLight returns its luminance entry as an int rather than this string.
     */
    @SerializedName("Alarm_Light")
    String alarmLight;

    @SerializedName("ACS_DoorStatus")
    int acsDoorStatus;
    @SerializedName("ACS_Passwd")
    int acsPasswd;

    /**
     * JSON object text keyed by channel number as a string, read through getLockNum(int, int).
     */
    String lockNum;

    @SerializedName("powerRemaining")
    String powerRemaining;

    int timeFormat;

    int daylightSavingTime;

    int tzCode;

    @SerializedName("ACS_Opentime")
    int acsOpenTime;

    int funcKeyEnable;

    /**
     * When Realm builds a managed proxy, the realm$injectObjectContext() call on it runs before the
     * -1 defaults are set.
     */
    public DeviceStatusOptionals() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // These five ints start at -1 instead of Java's 0, while tzCode, timeFormat and
        // daylightSavingTime stay at 0.
        realmSet$acsDoorStatus(-1);
        realmSet$acsPasswd(-1);
        realmSet$acsOpenTime(-1);
        realmSet$funcKeyEnable(-1);
        realmSet$warnToneDelayTime(-1);
    }

    public int getTzCode() {
        return realmGet$tzCode();
    }

    public void setTzCode(int tzCode) {
        realmSet$tzCode(tzCode);
    }

    public String getTimeZone() {
        return realmGet$timeZone();
    }

    public void setTimeZone(String timeZone) {
        realmSet$timeZone(timeZone);
    }

    public int getTimeFormat() {
        return realmGet$timeFormat();
    }

    public void setTimeFormat(int timeFormat) {
        realmSet$timeFormat(timeFormat);
    }

    public String getLanguage() {
        return realmGet$language();
    }

    public void setLanguage(String language) {
        realmSet$language(language);
    }

    public int getDaylightSavingTime() {
        return realmGet$daylightSavingTime();
    }

    public void setDaylightSavingTime(int daylightSavingTime) {
        realmSet$daylightSavingTime(daylightSavingTime);
    }

    public int getAcsDoorStatus() {
        return realmGet$acsDoorStatus();
    }

    public void setAcsDoorStatus(int acsDoorStatus) {
        realmSet$acsDoorStatus(acsDoorStatus);
    }

    public int getAcsPasswd() {
        return realmGet$acsPasswd();
    }

    public void setAcsPasswd(int acsPasswd) {
        realmSet$acsPasswd(acsPasswd);
    }

    public int getAcsOpenTime() {
        return realmGet$acsOpenTime();
    }

    public void setAcsOpenTime(int acsOpenTime) {
        realmSet$acsOpenTime(acsOpenTime);
    }

    /**
     * Parsed cache of lockNum. It is transient, so Gson skips it by default, and the Parcelable
     * wrapper does not write it, so a rebuilt copy parses again.
     */
    private transient JSONObject lockNumObject;

    /**
     * Falls back to 1 when the channel has no entry.
     */
    public int getLockNum(int channelNo) {
        return getLockNum(channelNo, 1);
    }

    /**
     * Uses double-checked locking on this instance so the parse runs once. An empty, null or
     * malformed lockNum leaves an empty JSONObject cached, and every channel then yields def until
     * setLockNum clears the cache. For example, {"1":2} gives 2 for channel 1 and def for channel
     * 3.
     */
    public int getLockNum(int channelNo, int def) {
        if (lockNumObject == null) {
            synchronized (this) {
                if (lockNumObject == null) {
                    try {
                        if (!TextUtils.isEmpty(realmGet$lockNum())) {
                            lockNumObject = new JSONObject(realmGet$lockNum());
                        }
                    } catch (JSONException e) {
                    }
                    if (lockNumObject == null) {
                        lockNumObject = new JSONObject();
                    }
                }
            }
        }
        // optInt also returns def when the entry exists but cannot be read as a number.
        return lockNumObject.optInt(Integer.toString(channelNo),def);
    }

    public String getLockNum() {
        return realmGet$lockNum();
    }

    public void setLockNum(String lockNum) {
        realmSet$lockNum(lockNum);
        // Clearing the cache forces the next getLockNum to parse the new text.
        lockNumObject = null;
    }

    public int getFuncKeyEnable() {
        return realmGet$funcKeyEnable();
    }

    public void setFuncKeyEnable(int funcKeyEnable) {
        realmSet$funcKeyEnable(funcKeyEnable);
    }

    public int getWarnToneDelayTime() {
        return realmGet$warnToneDelayTime();
    }

    public void setWarnToneDelayTime(int warnToneDelayTime) {
        realmSet$warnToneDelayTime(warnToneDelayTime);
    }

    private transient JSONObject batteryObject;

    /**
     * Parses batteryWorkStatus once, in the same locked way, and returns its KeepAlive int. It
     * returns 0 when the key is missing or the text is empty or malformed.
     */
    public int getBatteryKeepAlive() {
        if (batteryObject == null) {
            synchronized (this) {
                if (batteryObject == null) {
                    try {
                        if (!TextUtils.isEmpty(realmGet$batteryWorkStatus())) {
                            batteryObject = new JSONObject(realmGet$batteryWorkStatus());
                        }
                    } catch (JSONException e) {
                    }
                    if (batteryObject == null) {
                        batteryObject = new JSONObject();
                    }
                }
            }
        }
        return batteryObject.optInt("KeepAlive", 0x00);
    }

    public String getBatteryWorkStatus() {
        return realmGet$batteryWorkStatus();
    }

    public void setBatteryWorkStatus(String batteryWorkStatus) {
        realmSet$batteryWorkStatus(batteryWorkStatus);
        // Drops the cached parse so getBatteryKeepAlive sees the new text.
        batteryObject = null;
    }

    public String getCertificationStd() {
        return realmGet$certificationStd();
    }

    public void setCertificationStd(String certificationStd) {
        realmSet$certificationStd(certificationStd);
        // Drops the cache shared by isEnVersion and setEnVersion.
        certificationStdObject = null;
    }

    private transient JSONObject certificationStdObject;

    /**
     * True only when the parsed version is exactly ENVer. A missing key gives the empty string
     * from optString, and so false.
     */
    public boolean isEnVersion() {
        if (certificationStdObject == null) {
            synchronized (this) {
                if (certificationStdObject == null) {
                    try {
                        if (!TextUtils.isEmpty(realmGet$certificationStd())) {
                            certificationStdObject = new JSONObject(realmGet$certificationStd());
                        }
                    } catch (JSONException e) {
                    }
                    if (certificationStdObject == null) {
                        certificationStdObject = new JSONObject();
                    }
                }
            }
        }
        return TextUtils.equals(certificationStdObject.optString("version"), "ENVer");
    }

    /**
     * Builds or reuses the same cache as isEnVersion, sets version to ENVer or NormalVer while
     * keeping every other key, then writes the serialized object back to the field. For example,
     * {"version":"NormalVer"} with true becomes {"version":"ENVer"}. Malformed stored text is
     * replaced by an object holding only version.
     */
    public void setEnVersion(boolean isEn) {
        try {
            if (certificationStdObject == null) {
                synchronized (this) {
                    if (certificationStdObject == null) {
                        try {
                            if (!TextUtils.isEmpty(realmGet$certificationStd())) {
                                certificationStdObject = new JSONObject(realmGet$certificationStd());
                            }
                        } catch (JSONException e) {
                        }
                        if (certificationStdObject == null) {
                            certificationStdObject = new JSONObject();
                        }
                    }
                }
            }
            // The cache is updated before the field, so a following isEnVersion reads the new
            // value without reparsing.
            certificationStdObject.put("version", isEn  ? "ENVer" : "NormalVer");
            realmSet$certificationStd(certificationStdObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private transient JSONObject alarmLightObject;

    /**
     * Returns the luminance int from the parsed alarmLight, or 0 when it is absent. Empty or
     * malformed text falls back to an empty cached object, as in the other parsers.
     */
    public int getAlarmLight() {
        if (alarmLightObject == null) {
            synchronized (this) {
                if (alarmLightObject == null) {
                    if (!TextUtils.isEmpty(realmGet$alarmLight())) {
                        try {
                            alarmLightObject = new JSONObject(realmGet$alarmLight());
                        } catch (JSONException e) {
                        }
                    }
                    if (alarmLightObject == null) {
                        alarmLightObject = new JSONObject();
                    }
                }
            }
        }
        return alarmLightObject.optInt("luminance");
    }

    public String getPowerRemaining() {
        return realmGet$powerRemaining();
    }

    public void setPowerRemaining(String powerRemaining) {
        realmSet$powerRemaining(powerRemaining);
    }

    /**
     * Plain field accessors for the Realm proxy interface. The public getters and setters call
     * these instead of the fields, so a proxy subclass can substitute its own storage.
     */
    @Override
    public int realmGet$acsDoorStatus() {
        return acsDoorStatus;
    }

    @Override
    public int realmGet$acsOpenTime() {
        return acsOpenTime;
    }

    @Override
    public int realmGet$acsPasswd() {
        return acsPasswd;
    }

    @Override
    public String realmGet$alarmLight() {
        return alarmLight;
    }

    @Override
    public String realmGet$batteryWorkStatus() {
        return batteryWorkStatus;
    }

    @Override
    public String realmGet$certificationStd() {
        return certificationStd;
    }

    @Override
    public int realmGet$daylightSavingTime() {
        return daylightSavingTime;
    }

    @Override
    public int realmGet$funcKeyEnable() {
        return funcKeyEnable;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    @Override
    public String realmGet$lockNum() {
        return lockNum;
    }

    @Override
    public String realmGet$powerRemaining() {
        return powerRemaining;
    }

    @Override
    public int realmGet$timeFormat() {
        return timeFormat;
    }

    @Override
    public String realmGet$timeZone() {
        return timeZone;
    }

    @Override
    public int realmGet$tzCode() {
        return tzCode;
    }

    @Override
    public int realmGet$warnToneDelayTime() {
        return warnToneDelayTime;
    }

    @Override
    public void realmSet$acsDoorStatus(int acsDoorStatus) {
        this.acsDoorStatus = acsDoorStatus;
    }

    @Override
    public void realmSet$acsOpenTime(int acsOpenTime) {
        this.acsOpenTime = acsOpenTime;
    }

    @Override
    public void realmSet$acsPasswd(int acsPasswd) {
        this.acsPasswd = acsPasswd;
    }

    /**
     * Sets only the string; an already built alarmLightObject is not reset.
     */
    @Override
    public void realmSet$alarmLight(String alarmLight) {
        this.alarmLight = alarmLight;
    }

    @Override
    public void realmSet$batteryWorkStatus(String batteryWorkStatus) {
        this.batteryWorkStatus = batteryWorkStatus;
    }

    @Override
    public void realmSet$certificationStd(String certificationStd) {
        this.certificationStd = certificationStd;
    }

    @Override
    public void realmSet$daylightSavingTime(int daylightSavingTime) {
        this.daylightSavingTime = daylightSavingTime;
    }

    @Override
    public void realmSet$funcKeyEnable(int funcKeyEnable) {
        this.funcKeyEnable = funcKeyEnable;
    }

    @Override
    public void realmSet$language(String language) {
        this.language = language;
    }

    /**
     * Unlike setLockNum, this leaves lockNumObject as it is.
     */
    @Override
    public void realmSet$lockNum(String lockNum) {
        this.lockNum = lockNum;
    }

    @Override
    public void realmSet$powerRemaining(String powerRemaining) {
        this.powerRemaining = powerRemaining;
    }

    @Override
    public void realmSet$timeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    @Override
    public void realmSet$timeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void realmSet$tzCode(int tzCode) {
        this.tzCode = tzCode;
    }

    @Override
    public void realmSet$warnToneDelayTime(int warnToneDelayTime) {
        this.warnToneDelayTime = warnToneDelayTime;
    }

}
