/*
 * A frameless dialog fragment in bottom style that only sets its style and drops the window title,
 * leaving view creation to BaseDialog.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.sdk.app.BaseDialog

class MaxtrycountFragmentDialog : BaseDialog() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // 设置无标题
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
