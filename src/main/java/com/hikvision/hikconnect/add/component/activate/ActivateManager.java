/*
 * Wraps the shared Sadp instance in one lazily created singleton that handles device activation,
 * error lookup and two device-config writes. Each write builds a fixed-size request struct, copies
 * the admin password into it and passes a new lock-info struct with the call. getRetryTime and
 * getSurplusLockTime read that lock-info from the most recent write, so they return 0 until
 * setVerificationCode or setHcPlatformStatus has run. isWeakPassword is a static check that uses
 * none of this state.
 */
package com.hikvision.hikconnect.add.component.activate;

import android.text.TextUtils;
import android.util.Log;

import com.hikvision.ys.ApplicationUtils;
import com.sadp.DeviceFindCallBack;
import com.sadp.SADP_DEVICE_INFO;
import com.sadp.SADP_DEV_LOCK_INFO;
import com.sadp.SADP_HCPLATFORM_STATUS_INFO;
import com.sadp.SADP_VERIFICATION_CODE_INFO;
import com.sadp.Sadp;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

public class ActivateManager {
    private static ActivateManager instance;
    public byte state = 1;
    public static byte SADP_ISACTIVATE = -1;
    public static byte SADP_ISMODIFY_PASSWORD = -1;
    public static byte SADP_HC_PLAFORM = -1;
    public static byte SADP_HC_ENABLEPLAFORM = -1;
    /**
     * Built once, when the class loads, from the application's files directory plus a sadpLogs
     * folder with a trailing separator, so the Application from ApplicationUtils is read at class
     * initialisation.
     */
    private static final String sadpLogDir = ApplicationUtils.INSTANCE.getApplication().getFilesDir() + File.separator + "sadpLogs" + File.separator;
    private OnDeviceFoundListener foundListener;
    /**
     * Replaced by a new struct on every setVerificationCode or setHcPlatformStatus call, and null
     * until the first one, which is why the lock getters fall back to 0.
     */
    private SADP_DEV_LOCK_INFO lockInfo = null;
    private Sadp sadp = Sadp.getInstance();

    private ActivateManager() {
    }

    /**
     * The class lock guards creation, so concurrent first calls share one instance, and every
     * later call returns that same object.
     */
    public static ActivateManager getInstance() {
        synchronized (ActivateManager.class) {
            if (instance == null) {
                instance = new ActivateManager();
            }
        }
        return instance;
    }

    /**
     * Passes both strings straight to the SDK and returns its int result unchanged; the reason for
     * a result can be read afterwards through getLastError or getLastErrorName.
     */
    public final int activateDevice(String username, String password) {
        return this.sadp.SADP_ActivateDevice(username, password);
    }

    public final int getLastError() {
        return this.sadp.SADP_GetLastError();
    }

    // Looks up a public int field whose value equals the last SADP error code
    public final String getLastErrorName() {
        String errorName;
        int errorCode = this.sadp.SADP_GetLastError();
        // getFields yields only public fields, static ones included, and field.get(this) also
        // reads statics; the first int-typed field whose value equals the code wins, taking the
        // annotation's errorName when present and the field name otherwise.
        Field[] fields = ActivateManager.class.getFields();
        for (Field field : fields) {
            try {
                if (field.getType() == Integer.TYPE && errorCode == ((Integer) field.get(this)).intValue()) {
                    if (field.isAnnotationPresent(ErrorNameAnnotation.class)) {
                        errorName = field.getAnnotation(ErrorNameAnnotation.class).errorName();
                    } else {
                        errorName = field.getName();
                    }
                    return errorName;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // With no matching field the code itself comes back as text, so an error code of 7 gives
        // "7".
        return String.valueOf(errorCode);
    }

    private DeviceFindCallBack deviceFindCallBack = new DeviceFindCallBack() {
        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO device) {
            if (device == null) {
                return;
            }
            // new String uses the platform default charset, and trim strips the trailing NUL
            // padding of the fixed byte buffer along with spaces.
            String serial = new String(device.szSerialNO).trim();
            if (ActivateManager.this.foundListener == null) {
                return;
            }
            OnDeviceFoundListener ignored = ActivateManager.this.foundListener;
        }
    };

    /**
     * Returns true for null or empty input, for a length outside 8 to 16, and when every character
     * falls in a single class (digits, a-z, A-Z, anything else). "abcdefgh" has one class and is
     * weak, "abcd1234" has two and is not, and "Ab1!" is weak on length alone.
     */
    public static boolean isWeakPassword(String pswd) {
        if (TextUtils.isEmpty(pswd)) {
            return true;
        }
        int len = pswd.length();
        int digit_count = 0;
        int lowercase_count = 0;
        int uppercase_count = 0;
        int other_count = 0;
        if (len < 8 || len > 16) {
            return true;
        }
        for (int i = 0; i < len; i++) {
            char ch = pswd.charAt(i);
            if (ch < '0' || ch > '9') {
                if (ch >= 'a' && ch <= 'z') {
                    lowercase_count++;
                } else if (ch < 'A' || ch > 'Z') {
                    other_count++;
                } else {
                    uppercase_count++;
                }
            } else {
                digit_count++;
            }
        }
        // Counts how many of the four classes occur at least once; after the length check that
        // gives 1 to 4.
        int pulseCount = digit_count > 0 ? 0 + 1 : 0;
        if (lowercase_count > 0) {
            pulseCount++;
        }
        if (uppercase_count > 0) {
            pulseCount++;
        }
        if (other_count > 0) {
            pulseCount++;
        }
        if (pulseCount <= 1) {
            return true;
        }
        if (pulseCount == 2 && (digit_count > 0 && lowercase_count > 0 || digit_count > 0 && uppercase_count > 0)) {
            return false;
        }
        return false;
    }

    public final boolean setVerificationCode(String deviceSerial, String adminPswd, String verificationCode) {
        SADP_VERIFICATION_CODE_INFO verificationCodeInfo = new SADP_VERIFICATION_CODE_INFO();
        this.lockInfo = new SADP_DEV_LOCK_INFO();
        verificationCodeInfo.dwSize = 160;
        // The password is copied by its byte count and the code by its char count. Buffer bounds
        // are not checked here, so an input longer than szPassword or szVerificationCode throws.
        System.arraycopy(adminPswd.getBytes(), 0, verificationCodeInfo.szPassword, 0, adminPswd.getBytes().length);
        System.arraycopy(verificationCode.getBytes(), 0, verificationCodeInfo.szVerificationCode, 0, verificationCode.length());
        // The fresh lockInfo goes in with the request so that getRetryTime and getSurplusLockTime
        // can read it later; both outcomes are logged at error level, and a failure also logs the
        // SDK error code.
        boolean result = this.sadp.SADP_SetDeviceConfig(deviceSerial, 9, verificationCodeInfo, this.lockInfo);
        if (result) {
            Log.e("asdp", "sadp SADP_SET_VERIFICATION_CODE success");
        } else {
            Log.e("asdp", "sadp SADP_SET_VERIFICATION_CODE fail,iError:" + this.sadp.SADP_GetLastError());
        }
        return result;
    }

    public final boolean setHcPlatformStatus(String deviceSerial, String adminPswd) {
        SADP_HCPLATFORM_STATUS_INFO m_struHCplatformStatusInfo = new SADP_HCPLATFORM_STATUS_INFO();
        m_struHCplatformStatusInfo.dwSize = 152;
        // Sets the enable flag to 1, then copies the password's default-charset bytes with no
        // length check, as setVerificationCode does.
        m_struHCplatformStatusInfo.byEnableHCPlatform = 1;
        System.arraycopy(adminPswd.getBytes(), 0, m_struHCplatformStatusInfo.szPassword, 0, adminPswd.getBytes().length);
        this.lockInfo = new SADP_DEV_LOCK_INFO();
        // lockInfo was replaced just before this call, so any lock data from an earlier write is
        // lost even if this call fails.
        boolean result = this.sadp.SADP_SetDeviceConfig(deviceSerial, 8, m_struHCplatformStatusInfo, this.lockInfo);
        if (result) {
            Log.e("asdp", "setDeviceHikServer sadp SADP_SET_HCPLATFORM_STATUS success");
        } else {
            Log.e("asdp", "sadp SADP_SET_VERIFICATION_CODE fail,iError:" + this.sadp.SADP_GetLastError());
        }
        return result;
    }

    /**
     * Retry count from the lock data of the last config write, or 0 if no write has been made yet.
     */
    public final int getRetryTime() {
        SADP_DEV_LOCK_INFO lockInfo = this.lockInfo;
        if (lockInfo != null) {
            return lockInfo.byRetryTime;
        }
        return 0;
    }

    /**
     * Remaining lock time from the same lock data, with the same 0 fallback before any write.
     */
    public final int getSurplusLockTime() {
        SADP_DEV_LOCK_INFO lockInfo = this.lockInfo;
        if (lockInfo != null) {
            return lockInfo.bySurplusLockTime;
        }
        return 0;
    }

    /**
     * Runtime retention is what lets getLastErrorName read errorName by reflection on public
     * fields.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    @interface ErrorNameAnnotation {
        String errorName();
    }
}
