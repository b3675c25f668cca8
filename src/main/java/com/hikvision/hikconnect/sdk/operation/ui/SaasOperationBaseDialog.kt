/*
 * Base for the operation dialogs: it makes them full-screen and not cancellable, restores the
 * operation entry from the arguments bundle, and gives subclasses one call that opens a link and
 * closes.
 */
package com.hikvision.hikconnect.sdk.operation.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.hikvision.hikconnect.sdk.app.BaseDialog
import com.hikvision.hikconnect.sdk.operation.biz.OperationUtil
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp

open class SaasOperationBaseDialog : BaseDialog() {

    /**
     * Defaults to an empty entry, which is what subclasses read when the argument is missing.
     */
    protected var operation: SaasOperationResp.Data = SaasOperationResp.Data()

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //BaseDialog
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Neither an outside touch nor the back button closes the dialog, so closing is left to
        // the dialog's own controls.
        setCancelableOnTouchOutside(false)
        setCancelable(false)
        val data = arguments?.getSerializable(KEY_OPERATION)
        if (data is SaasOperationResp.Data) {
            operation = data
        } else {
            // Without a valid entry the dialog closes itself; subclass setup that runs after this
            // call still sees the empty default.
            dismissAllowingStateLoss()
        }
    }

    /**
     * Always dismisses; an empty url just closes, while any other is passed to OperationUtil,
     * which opens only addresses starting with "http".
     */
    fun openUrlAndDismiss(url: String) {
        if (url.isEmpty()) {
            dismissAllowingStateLoss()
            return
        } else {
            OperationUtil.openUrl(url)
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val KEY_OPERATION = "KEY_OPERATION"
    }
}
