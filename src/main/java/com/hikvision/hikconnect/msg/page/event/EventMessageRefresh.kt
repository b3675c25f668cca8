/*
 * Suspends until remote() on the repository's alarm sync returns.
 */
package com.hikvision.hikconnect.msg.page.event

import com.hikvision.hikconnect.sdk.data.message.MessageRepository

/**
 * Refresh remote messages.
 */
internal suspend fun refreshRemoteMessages() {

    MessageRepository.syncAlarms().remote()
}
