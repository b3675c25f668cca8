package com.hikvision.hikconnect.topo.model

/**
 * 拓扑图数据结构模型
 */
