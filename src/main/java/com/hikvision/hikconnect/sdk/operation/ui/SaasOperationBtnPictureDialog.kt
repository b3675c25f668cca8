/*
 * Shows an operation entry as a full-screen dialog with a picture, a title, scrollable text, a
 * close icon and one or two buttons. newInstance puts the entry in the arguments bundle, and the
 * base class reads it back in onViewCreated before this class fills the views. Each tap logs a
 * button event with the entry id through YsLog, then either just closes or opens that button's URL
 * and closes.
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
import com.bumptech.glide.Glide
import com.hikvision.hikconnect.sdk.R
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import com.ys.yslog.YsLog

//类型：双按钮
class SaasOperationBtnPictureDialog : SaasOperationBaseDialog() {

    companion object {
        /**
         * The base class dismisses the dialog when KEY_OPERATION is missing from the arguments, so
         * instances need to be built here.
         */
        fun newInstance(data: SaasOperationResp.Data): SaasOperationBtnPictureDialog {
            val dialog = SaasOperationBtnPictureDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_OPERATION, data)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // No title bar and a transparent window background leave only the inflated layout visible.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_saas_operation_btn_picture, container, false)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Base setup runs first, so operation already holds the bundled entry, or the empty
        // default when the dialog is closing.
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_operation_close)
            .setOnClickListener {
                // The close icon logs its own button event for this entry and dismisses without
                // opening anything.
                YsLog.log(
                    AppBtnEvent(
                        170060,
                        operation.id
                    )
                )
                dismissAllowingStateLoss()
            }

        Glide.with(requireContext())
            .load(operation.entry.imgUrl)
            .into(requireView().findViewById<ImageView>(R.id.iv_operation_pic))

        val tvTitle = requireView().findViewById<TextView>(R.id.tv_saas_operation_title)
        tvTitle.text = operation.entry.title

        val tvContent = requireView().findViewById<TextView>(R.id.tv_saas_operation_content)
        tvContent.text = operation.entry.content
        // 文本跟随手指移动
        tvContent.movementMethod = ScrollingMovementMethod.getInstance()


        // The left button sits in the btn_sure view and is always shown, even with an empty label;
        // with an empty URL a tap only logs and closes.
        val btnLeft = requireView().findViewById<Button>(R.id.btn_sure)
        btnLeft.text = operation.extra.btnInfo.btnLeftDes
        btnLeft.setOnClickListener {
            YsLog.log(
                AppBtnEvent(
                    170057,
                    operation.id
                )
            )
            openUrlAndDismiss(operation.extra.btnInfo.btnLeftUrl)
        }

        // 按需展示按钮
        if (operation.extra.btnInfo.btnRightDes.isEmpty()) {
            requireView().findViewById<Button>(R.id.btn_cancel)
                .visibility = View.GONE
        } else {
            val btnRight = requireView().findViewById<Button>(R.id.btn_cancel)
            btnRight.visibility = View.VISIBLE
            btnRight.text = operation.extra.btnInfo.btnRightDes
            // The right button logs a different event id and opens its own URL, following the same
            // empty-URL rule as the left one.
            btnRight.setOnClickListener {
                YsLog.log(
                    AppBtnEvent(
                        170058,
                        operation.id
                    )
                )
                openUrlAndDismiss(operation.extra.btnInfo.btnRightUrl)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
