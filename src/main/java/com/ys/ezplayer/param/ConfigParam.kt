/*
 * Interface for player configuration switches: logging, debug output, hardware-decode preference,
 * saving raw play and talk streams to files, and a local stream timeout string.
 */
package com.ys.ezplayer.param

interface ConfigParam {
    /**
     * 日志开关
     */
    fun getLog(): Boolean
    /**
     * 是否输出调试信息
     */
    fun getDebug(): Boolean
    /**
     * 本地流服务超时配置
     */
    fun getStreamTimeoutConfig() : String
    /**
     * 是否使用硬件解码优先
     */
    fun getHardDecodeFirst(): Boolean
    /**
     * 播放流是否保存到文件
     */
    fun getSaveRawPlayStream(): Boolean
    /**
     * 对讲流是否保存到文件
     */
    fun getSaveRawTalkStream(): Boolean
}
