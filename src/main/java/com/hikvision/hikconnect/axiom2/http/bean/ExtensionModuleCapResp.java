/*
 * Describes what the hub accepts when setting up an extension module, nested under the
 * ExtensionModuleCap key.
 */
package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * What the hub accepts for extension modules.
 */
public class ExtensionModuleCapResp extends BaseResponseStatusResp implements Serializable {
    public ExtensionModuleCap ExtensionModuleCap;
    public static class ExtensionModuleCap implements Serializable {
        /**
         * The accepted device types, given as a list of words.
         */
        public OptionListResp deviceType;
        public RangeResp id;
        /**
         * The limits the hub sets for a module name.
         */
        public RangeResp name;
    }
}
