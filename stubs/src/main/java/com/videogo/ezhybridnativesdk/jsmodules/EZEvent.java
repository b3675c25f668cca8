/*
 * Stand-in for EZEvent of the EZ hybrid SDK com.videogo.ezhybridnativesdk (not served): the JS
 * module through which native code sends an event to one root view (by its tag).
 */
package com.videogo.ezhybridnativesdk.jsmodules;

import com.facebook.react.bridge.JavaScriptModule;

public interface EZEvent extends JavaScriptModule {
    void emit(String eventName, int rootViewTag, Object params);
}
