package com.hikvision.hikconnect.alarmhost.axiom;

import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.api.UserDeviceApi;
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory;
import com.hikvision.hikconnect.sdk.pre.http.ext.isapi.ISAPIHelper;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * ISAPIHelper builds its clients (static finals) once a JVM, for the stand-in of the first test that used it; a
 * class whose tests each start their own stand-in builds them again for it, so no test depends on which ran first.
 */
public final class IsapiHelperClients {
    private IsapiHelperClients() {
    }

    /** Points ISAPIHelper at the stand-in the app was last pointed at (call after SignedInAccount.ann). */
    public static void renew() throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        Field[] fields = {ISAPIHelper.class.getDeclaredField("deviceApi"), ISAPIHelper.class.getDeclaredField("userDeviceApi")};
        Object[] clients = {RetrofitFactory.getDomainRetrofit().create(DeviceApi.class),
                RetrofitFactory.getDomainRetrofitAlt().create(UserDeviceApi.class)};
        for (int i = 0; i < fields.length; i++) {
            unsafe.putObjectVolatile(unsafe.staticFieldBase(fields[i]), unsafe.staticFieldOffset(fields[i]), clients[i]);
        }
    }
}
