// Stands in for com.videogo.dispatch.DispatcherRegister, the table the vendor's dispatch annotation
// processor (no registry serves it) generates from the app's @DispatchBinder classes: the path a
// scanned code names, mapped to the dispatcher class that handles it. The paths are the ones
// com.hikvision.hikconnect.scancode.dispatch.DispatcherRepository derives from scanned text
// (JSON "path" field, hc:// URL path, or its own detection of plain codes).
package com.videogo.dispatch;

import java.util.Map;

public final class DispatcherRegister {

    private static final String PKG = "com.hikvision.hikconnect.scancode.dispatch.";

    public static void register(Map<String, String> registry) {
        registry.put("device/search", PKG + "QrSearchDispatcher");
        registry.put("device/reset/password", PKG + "DeviceResetPasswordDispatcher");
        registry.put("device/shareToOther", PKG + "ShareDeviceToOtherDispather");
        registry.put("device/share", PKG + "ShareDeviceFromOtherDispatcher");
        registry.put("device/VMS4200Biz", PKG + "QrVMS4200BizDispather");
        registry.put("device/VMS4500Biz", PKG + "QrVMS4500BizDispather");
        registry.put("device/batchAdd", PKG + "DeviceBatchAddDispatcher");
    }
}
