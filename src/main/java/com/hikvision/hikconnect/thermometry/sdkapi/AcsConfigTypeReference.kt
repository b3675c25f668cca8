package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.core.type.TypeReference
import com.hikvision.hikconnect.thermometry.entity.AcsConfig

/**
 * 获取门禁配置TypeReference
 *
 * @constructor Create empty Acs config type reference
 */
internal class AcsConfigTypeReference : TypeReference<AcsConfig>()
