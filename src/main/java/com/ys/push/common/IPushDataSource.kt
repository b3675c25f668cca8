package com.ys.push.common

/**
 * Supplies connection and client identity values to PushOptions; nullable members may be missing
 * when read.
 */
interface IPushDataSource {
    /**
     * 获取当前推送的session id
     *
     * @return session id
     */
    val session: String?

    /**
     * 获取网络标示
     *
     * @return 网络类型
     */
    val net: String?

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    val userName: String?

    /**
     * 获取服务端端口
     *
     * @return 服务端
     */
    val pushPort: Int?

    /**
     * 获取服务端地址
     *
     * @return 地址
     */
    val pushAddress: String?

    /**
     * 获取服务器硬件编码
     *
     * @return 硬件编码
     */
    val hardwareCode: String

    /**
     * 获取服务器应用id
     *
     * @return 应用id
     */
    val appType: String

    /**
     * 获取服务器应用版本
     *
     * @return 版本名
     */
    val versionName: String

    /**
     * 获取服务器app 用户id
     *
     * @return 用户id
     */
    val userId: String?

    /**
     * 获取terminal type
     *
     * @return 类型
     */
    val clientType: Int
}
