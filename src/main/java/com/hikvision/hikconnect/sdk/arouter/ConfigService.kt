package com.hikvision.hikconnect.sdk.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 配置服务接口
 *
 * 提供应用配置相关功能。
 */
interface ConfigService : IProvider {
    
    /**
     * 获取服务器地址
     * 
     * @return 服务器地址
     */
    fun getServerUrl(): String
    
    /**
     * 获取应用密钥
     * 
     * @return 应用密钥
     */
    fun getAppKey(): String
    
    /**
     * 是否启用调试模式
     * 
     * @return 是否启用调试模式
     */
    fun isDebugEnabled(): Boolean
}
