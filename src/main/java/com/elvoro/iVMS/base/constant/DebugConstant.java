/*
 * Holds debug switches whose values are fixed in the enum; is() returns a switch's value, and both
 * shown switches are off.
 */
package com.elvoro.iVMS.base.constant;

public class DebugConstant {

    /**
     * 调试开关，发布版本全部关闭
     */
    public enum DEBUG {
        /** NetSDK 日志写入文件 */
        NET_SDK_LOG(false),
        /** 打印数据缓冲区 */
        PRINT_DATA_BUF(false);

        private final boolean enabled;

        DEBUG(boolean enabled) {
            this.enabled = enabled;
        }

        public final boolean is() {
            return enabled;
        }
    }
}
