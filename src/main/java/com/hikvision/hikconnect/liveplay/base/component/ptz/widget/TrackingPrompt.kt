/*
 * Shows a tracking hint as a popup whose layout follows the orientation flag. Tapping the hint
 * text closes the popup and sets the shared CommonVariables.showTrackingTip flag to false. It then
 * opens TrackingTipDialog through the given FragmentManager and passes the same orientation under
 * the key the dialog reads in onCreate.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentManager
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables

/**
 * 预览页，云台跟踪提示
 *
 */
class TrackingPrompt(context: Context, fragmentManager: FragmentManager, isLandscape: Boolean) : PopupWindow(context) {

    init {
        // 点击外部dismiss
        setBackgroundDrawable(BitmapDrawable())
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable, together with the background drawable set above,
        // lets a touch outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true

        // 初始化view
        val contentView = LayoutInflater.from(context).inflate(
            if (isLandscape) R.layout.tracking_prompt_landscape_layout else R.layout.tracking_prompt_portrait_layout,
            null
        )
        this.contentView = contentView

        // 点击按钮
        contentView.findViewById<View>(R.id.tracking_prompt_text).setOnClickListener {
            dismiss()
            CommonVariables.showTrackingTip.set(false)


            // 打开弹窗
            val dialog = TrackingTipDialog()

            dialog.arguments = Bundle().apply {
                // This key must match the one TrackingTipDialog.onCreate reads; with any other key
                // the dialog falls back to its portrait sizing.
                putBoolean("com.hikvision.hikconnect.EXTRA_FLAG", isLandscape)
            }

            dialog.show(fragmentManager, "TrackingTipDialog")

        }
    }
}
