package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.core.type.TypeReference
import com.hikvision.hikconnect.thermometry.entity.MaskDetectionCap

/**
 * 获取口罩识别能力集
 *
 * @constructor Create empty Mask detection cap type reference
 */
class MaskDetectionCapTypeReference : TypeReference<MaskDetectionCap>()
