package com.hikvision.hikconnect.axiom2.add.qrcode.parse.core

/**
 * 解析策略器生命周期
 */
interface ParserLifeRecycle {
}
