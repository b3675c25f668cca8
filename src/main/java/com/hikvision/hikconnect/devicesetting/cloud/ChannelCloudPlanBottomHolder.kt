/*
 * Holds a bottom row's switch and its container, found by id once; the adapter hides the container
 * for expired or unopened plans.
 */
package com.hikvision.hikconnect.devicesetting.cloud

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton

class ChannelCloudPlanBottomHolder(itemView: View) : BaseChannelCloudPlanHolder(itemView) {
    val switchButton: HikSwitchButton = itemView.findViewById(R.id.switch_button)
    val container: ConstraintLayout = itemView.findViewById(R.id.container)
}
