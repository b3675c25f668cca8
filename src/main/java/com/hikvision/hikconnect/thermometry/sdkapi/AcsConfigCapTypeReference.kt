package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.core.type.TypeReference
import com.hikvision.hikconnect.thermometry.entity.AcsConfigCap

/**
 * 获取门禁能力集
 *
 * @constructor Create empty Acs config cap type reference
 */
class AcsConfigCapTypeReference : TypeReference<AcsConfigCap>()
