package com.hikvision.hikconnect.thermometry.sdkapi

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Set access control config type reference
 *
 * @constructor Create empty Set access control config type reference
 */
internal class SetAccessControlConfigTypeReference : TypeReference<Unit>()
