/*
 * A shared placeholder row that the adapter recognises by reference, not by its contents.
 */
@file:JvmName("PlaybackSDSegmentAdapterKt")

package com.hikvision.hikconnect.playback.timebar.component.main_v2.widget

val emptyMessage = PlaybackSDSegmentAdapter.MessageUiData(title = "", imageUri = null, needDecrypt = false, extra = null, extraData = null)
