/*
 * Defines a file-private timeout of 60 * 1000 = 60000 milliseconds.
 */
@file:JvmName("ActiveDefenseControllerKt")

package com.hikvision.hikconnect.liveplay.base.component.activedefense.controller

private const val ALARM_TIMEOUT_MS = 60 * 1000L
