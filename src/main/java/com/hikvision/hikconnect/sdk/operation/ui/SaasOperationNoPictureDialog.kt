/*
 * Builds an operation campaign dialog without a large picture, showing a title, scrollable content
 * text, a left button that is always shown and a right button shown only when its label is
 * non-empty. newInstance puts the SaasOperationResp.Data into the fragment arguments, and
 * onViewCreated fills the views from the inherited operation value. Every tap first logs an
 * AppBtnEvent with its own event code and the operation id, then either dismisses the dialog or
 * hands the button URL to openUrlAndDismiss.
 */
package com.hikvision.hikconnect.sdk.operation.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import com.ys.yslog.YsLog

/**
 * 无大图（可有按钮）
 */

class SaasOperationNoPictureDialog : SaasOperationBaseDialog() {

    companion object {

        /**
         * 新建
         */
        @JvmStatic
        fun newInstance(data: SaasOperationResp.Data): SaasOperationNoPictureDialog {
            val fragment = SaasOperationNoPictureDialog()
            val bundle = Bundle()
            // The data travels in the arguments bundle rather than a constructor parameter, so it
            // must be Serializable and is restored when the system recreates the fragment.
            bundle.putSerializable("KEY_OPERATION", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the window content is set, which is why this
        // runs here before the layout is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // The transparent background hides the default dialog frame, so only the inflated layout's
        // own shape is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.dialog_saas_operation_no_picture, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon logs code 170060 and dismisses without opening any URL;
        // dismissAllowingStateLoss does not throw if the host state was already saved.
        requireView().findViewById<ImageView>(R.id.iv_operation_close).setOnClickListener {
            YsLog.log(AppBtnEvent(170060, operation.id))
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_saas_operation_title).text = operation.entry.title
        val contentTextView = requireView().findViewById<TextView>(R.id.tv_saas_operation_content)
        contentTextView.text = operation.entry.content
        contentTextView.movementMethod = ScrollingMovementMethod.getInstance() // 内容超多需要滚动

        // The left button has no empty-label check, so it is shown even when btnLeftDes is empty.
        requireView().findViewById<Button>(R.id.btn_sure).apply {
            text = operation.extra.btnInfo.btnLeftDes
            setOnClickListener {
                YsLog.log(AppBtnEvent(170057, operation.id))
                openUrlAndDismiss(operation.extra.btnInfo.btnLeftUrl)
            }
        }

        // An empty right label sets the button to GONE, which also removes its space, leaving a
        // one-button layout.
        if (operation.extra.btnInfo.btnRightDes.isEmpty()) {
            requireView().findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.btn_cancel).apply {
                // VISIBLE is set explicitly so the button shows whatever visibility the layout
                // gives it initially.
                visibility = View.VISIBLE
                text = operation.extra.btnInfo.btnRightDes
                setOnClickListener {
                    YsLog.log(AppBtnEvent(170058, operation.id))
                    openUrlAndDismiss(operation.extra.btnInfo.btnRightUrl)
                }
            }
        }

    }
}
