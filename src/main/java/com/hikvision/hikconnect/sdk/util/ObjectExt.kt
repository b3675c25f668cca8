package com.hikvision.hikconnect.sdk.util

/**
 * True when the receiver is not null.
 */
fun Any?.isNotNull(): Boolean = this != null

/**
 * True when the receiver is null.
 */
fun Any?.isNull(): Boolean = this == null
