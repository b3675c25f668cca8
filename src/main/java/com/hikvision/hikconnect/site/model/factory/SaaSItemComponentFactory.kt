/*
 * Turns a possibly null SaaS push message into the list item component that displays it, switching
 * on the message's push status. Policy request components also get the message's consumed count,
 * while the other components get only the context and, for the enable or disable kinds, a flag.
 */
package com.hikvision.hikconnect.site.model.factory

import android.content.Context
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.site.model.BaseSaaSDeviceItemComponent
import com.hikvision.hikconnect.site.model.SaaSDeviceEOrDItemComponent
import com.hikvision.hikconnect.site.model.SaaSPolicyReleaseComponent
import com.hikvision.hikconnect.site.model.SaaSPolicyRequestComponent
import com.hikvision.hikconnect.site.model.SaaSTempEOrDItemComponent

object SaaSItemComponentFactory {

    /**
     * Picks the item component matching the message's push status.
     */
    @JvmStatic
    fun createItemComponent(
        context: Context,
        info: SaasMessageInfo?
    ): BaseSaaSDeviceItemComponent {
        // Stays 0 when info or its consumed value is null.
        var count = 0

        if (info.isNotNull()) {
            count = if (info!!.consumed.isNotNull()) {
                info.consumed!!
            } else {
                0
            }
        }
        // A null info gives a null status, which matches no branch, so it falls to else like any
        // unknown status and yields a request component with count 0.
        return when (info?.pushStatus) {
            PushStatus.TRANSFER_OWNER.type,
            PushStatus.TRUST_RESOURCE.type -> {
                SaaSPolicyRequestComponent(context, count)
            }

            PushStatus.RELEASE_RESOURCE.type -> {
                SaaSPolicyReleaseComponent(context)

            }

            PushStatus.ENABLE_CAPABILITIES.type -> {
                // true marks enable and false marks disable, and the temp branches below use the
                // same convention.
                SaaSDeviceEOrDItemComponent(context, true)
            }

            PushStatus.DISABLE_CAPABILITIES.type -> {
                SaaSDeviceEOrDItemComponent(context, false)
            }
            PushStatus.TEMP_ENABLE.type -> {
                SaaSTempEOrDItemComponent(context, true)
            }

            PushStatus.TEMP_DISABLE.type -> {
                SaaSTempEOrDItemComponent(context, false)
            }

            else -> {
                SaaSPolicyRequestComponent(context, count)
            }
        }
    }

}
