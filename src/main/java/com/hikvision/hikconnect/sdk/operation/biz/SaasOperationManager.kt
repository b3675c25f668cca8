/*
 * Fetches remote operation entries and turns each one into an action: a text, picture or
 * two-button dialog, a web page, or a stored current entry. getOperationsDelay starts the request
 * on an IO thread, delays the result by 300 ms and delivers it on the main thread to
 * dispatchOperations, which switches on each entry's type string. Dialog and URL entries first
 * pass shouldDisplay, which counts showings per entry id in CommonVariables and refuses once the
 * allowed count is reached. The singleton keeps one subscription, which cancelOperationsDelay
 * disposes, and an enabled flag read and written through isEnabled and setEnabled.
 */
package com.hikvision.hikconnect.sdk.operation.biz

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.config.Platform
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.localmgt.LocalMgtService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.operation.ui.SaasOperationBtnPictureDialog
import com.hikvision.hikconnect.sdk.operation.ui.SaasOperationNoPictureDialog
import com.hikvision.hikconnect.sdk.operation.ui.SaasOperationSinglePictureDialog
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasOperationResp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object SaasOperationManager {

    /**
     * Holds only the latest fetch; a second getOperationsDelay call overwrites it, so
     * cancelOperationsDelay disposes just the newest subscription.
     */
    private var disposable: Disposable? = null
    //是否生效
    private var enabled = true
    /**
     * Filled by type 6 entries during dispatch or by setCurrentOperation; null until one of them
     * sets it.
     */
    private var currentOperation: SaasOperationResp.Data? = null

    fun getCurrentOperation(): SaasOperationResp.Data? {
        return this.currentOperation
    }

    fun setCurrentOperation(operation: SaasOperationResp.Data?) {
        currentOperation = operation
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return this.enabled
    }

    /**
     * 延迟300ms获取
     */
    fun getOperationsDelay(activity: BaseActivity) {
        // Subscribing starts the request; failures go to OperationsDelayErrorConsumer, which only
        // logs. The success lambda holds the activity until the stream ends or is disposed.
        disposable = HikConvergenceRepository.getSaasOperation(0)
            .rxRemote()
            .delay(300, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { dispatchOperations(it.get().data, activity) },
                OperationsDelayErrorConsumer
            )
    }

    /**
     * 是否展示
     */
    private fun shouldDisplay(data: SaasOperationResp.Data): Boolean {
        // Returns true and records one more showing only while the allowed count exceeds the
        // recorded count; for example, displayCount "3" with 2 recorded shows the entry and stores
        // 3, and the next call sees 3 and returns false.
        val displayCount: Int
        try {
            displayCount = data.displayCount.toInt()  // 允许展示次数
        } catch (e: Throwable) {
            return false
        }

        // An id never shown before counts as zero showings.
        val count: Int = CommonVariables.saasOperationDisplayCount.getValueFor(data.id) ?: 0  // 已经展示次数

        if (displayCount > count) {
            CommonVariables.saasOperationDisplayCount.put(data.id, count + 1)
            return true
        }
        return false
    }

    /**
     * Disposing stops a pending delay or request, so its results never reach dispatchOperations;
     * nothing happens if no fetch was started.
     */
    fun cancelOperationsDelay() {
        disposable?.dispose()
    }

    fun dispatchOperations(operations: ArrayList<SaasOperationResp.Data>?, activity: BaseActivity) {
        // Dialogs are shown through this activity's fragment manager, so the whole list is ignored
        // once it is finishing or destroyed.
        if (activity.isDestroyed || activity.isFinishing) return
        // Entries are handled in list order, and one list can open several dialogs; type strings
        // outside the cases below are skipped.
        if (!operations.isNullOrEmpty()) {
            operations.forEach { operation ->
                when (operation.type) {
                    "1" -> {
                        Platform.isDebugBuild()
                        ARouter.getInstance().navigation(LocalMgtService::class.java)
                    }
                    "2" -> {
                        // Type 2 shows the text-only dialog, tagged with its class name in the
                        // activity's fragment manager.
                        if (shouldDisplay(operation)) { //仅文本
                            val operationsSinglePictureDialog =
                                SaasOperationNoPictureDialog.newInstance(operation)
                            operationsSinglePictureDialog.show(
                                activity.supportFragmentManager,
                                "SaasOperationNoPictureDialog"
                            )
                        }
                    }
                    "3" -> {
                        if (shouldDisplay(operation)) { //单图片
                            val operationsSinglePictureDialog =
                                SaasOperationSinglePictureDialog.newInstance(operation)
                            operationsSinglePictureDialog.show(
                                activity.supportFragmentManager,
                                "SaasOperationSinglePictureDialog"
                            )
                        }
                    }
                    "4" -> {
                        if (shouldDisplay(operation)) { //双按钮
                            val operationsSinglePictureDialog =
                                SaasOperationBtnPictureDialog.newInstance(operation)
                            operationsSinglePictureDialog.show(
                                activity.supportFragmentManager,
                                "SaasOperationBtnPictureDialog"
                            )
                        }
                    }
                    "5" -> {
                        //跳转URL

                        if (shouldDisplay(operation)) {
                            // Type 5 opens the entry URL straight away without a dialog, and still
                            // uses up one allowed showing even when openUrl rejects the address.
                            OperationUtil.openUrl(operation.entry.url)
                        }


                    }
                    "6" -> {
                        // Type 6 bypasses the display count and only stores the entry; a later
                        // type 6 entry in the same list replaces it.
                        setCurrentOperation(operation)

                    }
                }
            }
        }
    }

}
