package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.core.type.TypeReference
import com.hikvision.hikconnect.thermometry.entity.MaskDetection

/**
 * 获取口罩识别TypeReference
 *
 * @constructor Create empty Mask detection type reference
 */
class MaskDetectionTypeReference : TypeReference<MaskDetection>()
