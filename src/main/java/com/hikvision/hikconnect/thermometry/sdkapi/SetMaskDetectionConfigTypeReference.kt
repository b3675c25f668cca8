package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Set mask detection config type reference
 *
 * @constructor Create empty Set mask detection config type reference
 */
class SetMaskDetectionConfigTypeReference : TypeReference<Unit>()
