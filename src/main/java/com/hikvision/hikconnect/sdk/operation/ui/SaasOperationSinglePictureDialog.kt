/*
 * Builds an operation campaign dialog that consists of one picture and a close icon, with no
 * buttons. The picture is loaded asynchronously by Glide from entry.imgUrl, while the link target
 * comes from a different field, entry.url. Like the no-picture dialog, the data arrives through
 * the fragment arguments, and each tap logs an AppBtnEvent with the operation id before acting.
 */
package com.hikvision.hikconnect.sdk.operation.ui

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.operation.biz.OperationUtil
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import com.ys.yslog.YsLog

/**
 * description：运营活动弹框（单图，无按钮）
 */
class SaasOperationSinglePictureDialog : SaasOperationBaseDialog() {

    companion object {

        /**
         * 新建
         */
        @JvmStatic
        fun newInstance(data: SaasOperationResp.Data): SaasOperationSinglePictureDialog {
            val fragment = SaasOperationSinglePictureDialog()
            val bundle = Bundle()
            // The data is stored in the arguments bundle so it survives fragment recreation, and
            // it must therefore be Serializable.
            bundle.putSerializable("KEY_OPERATION", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs before the layout is returned because window features cannot be requested
        // after the content is set.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return inflater.inflate(R.layout.dialog_saas_operation_single_picture, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_single_pic_operation_close).setOnClickListener {
            YsLog.log(AppBtnEvent(170060, operation.id))
            dismissAllowingStateLoss()
        }
        // The load is asynchronous, so the click listener below is active even before the picture
        // arrives.
        Glide
                .with(requireContext())
                .load(operation.entry.imgUrl)
                .into(requireView().findViewById<ImageView>(R.id.iv_single_pic_operation_pic))
        requireView().findViewById<ImageView>(R.id.iv_single_pic_operation_pic).setOnClickListener {
            // Code 170059 marks a picture tap, and 170060 marks a close tap.
            YsLog.log(AppBtnEvent(170059, operation.id))
            // The URL is opened and the dialog is dismissed in two separate calls here, instead of
            // using openUrlAndDismiss.
            OperationUtil.openUrl(operation.entry.url)
            dismissAllowingStateLoss()
        }
    }
}
