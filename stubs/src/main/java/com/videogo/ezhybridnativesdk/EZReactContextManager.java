/*
 * Stand-in for EZReactContextManager of the EZ hybrid (React Native container) SDK
 * com.videogo.ezhybridnativesdk, which no registry serves: the one React Native host the host app's
 * pages share, made at init from the app's package and hooks, and the events native code sends to
 * the JS side. The JS runtime needs RN's native libraries, so the host's instance manager can be
 * made only on a phone; init itself and everything that finds no instance work anywhere.
 */
package com.videogo.ezhybridnativesdk;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.BundlePathInterfaceDef;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.NotificationModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.PubParamsInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UIControllerModuleInterface;

import java.util.Arrays;
import java.util.List;

public final class EZReactContextManager {
    private static ReactNativeHost reactNativeHost;
    private static PubParamsInterface pubParams;
    private static LogModuleInterface logModule;
    private static NotificationModuleInterface notificationModule;
    private static UIControllerModuleInterface uiControllerModule;

    private EZReactContextManager() {
    }

    /**
     * Makes the shared host: React Native's own modules plus the app's package, the base bundle
     * from the assets folder that bundlePath names.
     */
    public static synchronized void init(Application application, BundlePathInterfaceDef bundlePath,
                                         ReactPackage reactPackage, PubParamsInterface pubParamsInterface) {
        pubParams = pubParamsInterface;
        final List<ReactPackage> packages = Arrays.asList(new MainReactPackage(), reactPackage);
        final String baseBundle = bundlePath.getAssetsBundleDir() + "/" + BundlePathInterfaceDef.BUNDLE_FILE;
        reactNativeHost = new ReactNativeHost(application) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return packages;
            }

            @Override
            protected String getBundleAssetName() {
                return baseBundle;
            }
        };
    }

    public static synchronized void setLogModule(LogModuleInterface module) {
        logModule = module;
    }

    public static synchronized void setNotificationModuleInterface(NotificationModuleInterface module) {
        notificationModule = module;
    }

    public static synchronized void setUIControllerModule(UIControllerModuleInterface module) {
        uiControllerModule = module;
    }

    public static synchronized ReactNativeHost getReactNativeHost() {
        if (reactNativeHost == null) {
            throw new IllegalStateException("EZReactContextManager.init has not run");
        }
        return reactNativeHost;
    }

    public static synchronized PubParamsInterface getPubParamsInterface() {
        if (pubParams == null) {
            throw new IllegalStateException("EZReactContextManager.init has not run");
        }
        return pubParams;
    }

    /**
     * Emits the event to every JS listener of the running context; without a running context
     * (no page opened yet) there is no listener and the event is dropped.
     */
    public static void sendEvent(String eventName, Object params) {
        ReactNativeHost host;
        synchronized (EZReactContextManager.class) {
            host = reactNativeHost;
        }
        if (host == null || !host.hasInstance()) {
            return;
        }
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        if (context == null || !context.hasActiveCatalystInstance()) {
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
