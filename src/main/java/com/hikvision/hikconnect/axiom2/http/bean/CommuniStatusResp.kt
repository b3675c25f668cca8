package com.hikvision.hikconnect.axiom2.http.bean

/**
 * 功    能:  Axiom2 管理/主机/报警传输,通讯状态 - 数据模型
 */
data class CommuniStatusResp(
	/** true：板载SIM卡；false：外接SIM卡*/
	var connectedSIM: String? = null,
	/** 有线网络连接状态 参考 IPModuleStatus */
	var wired: String? = null,
	/**  Wi-Fi网络连接状态 参考 Axiom2IPModuleStatus*/
	var wifi: String? = null,
	/** Wi-Fi的信号强度（1到3格） */
	var wifiSignal:Int = 0,
	/** 移动网络连接状态 参考 Axiom2IPModuleStatus*/
	var mobile: String? = null,
	/** 移动网络的信号强度（1到3格）*/
	var mobileSignal:Int = 0,
	/** 当前剩余流量(MB) */
	var flow: Float? = null,
	/** 监控设置的流量限制(MB) */
	var monFlowLimit:Float = 0f,
	/** 云连接状态 参考 Axiom2IPModuleStatus */
	var cloud: String? = null,
	/** 平均噪声(0-90)(当前RF断线情况下该数据无效) */
	var averageNoise : Int? = null
) : BaseResponseStatusResp()
