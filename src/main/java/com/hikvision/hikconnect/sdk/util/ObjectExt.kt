package com.hikvision.hikconnect.sdk.util

/**
 * True when the receiver is not null.
 */
fun Any?.isNotNull(): Boolean = this != null

/**
 * True when the receiver is null.
 */
fun Any?.isNull(): Boolean = this == null

/**
 * True when the list is not null and holds at least one element.
 */
fun isNotNullOrEmptyList(list: List<*>?): Boolean = !list.isNullOrEmpty()

/**
 * True when the list is null or holds nothing.
 */
fun isNullOrEmptyList(list: List<*>?): Boolean = list.isNullOrEmpty()
