/*
 * Maintenance screen whose only action, a restart row, asks for confirmation and then sends a
 * reboot request for the device whose serial number Axiom2DataManager holds. The dialog and
 * request code live in the companion object and take the fragment as a parameter, using it for
 * context, loading state, toasts and the subscriber. A successful reboot request hides loading,
 * shows a toast and navigates to the main tab.
 */
package com.hikvision.hikconnect.axiom2.setting.projectmaintain.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MaintainFragment:BaseFragment(){
    companion object{
        /**
         * Confirm triggers restart; cancel just closes the dialog.
         */
        fun showConfirmAlert(fragment: MaintainFragment) {
            val dialog = AlertDialog.Builder(fragment.context)
                .setMessage(R.string.restart_alert)
                .setPositiveButton(R.string.hc_public_confirm) { _, _ ->
                    restart(fragment)
                }
                .setNegativeButton(R.string.hc_public_cancel, null)
                .create()
            dialog?.show()
        }

        fun restart(fragment: MaintainFragment) {
            // Loading is shown before subscribing, and both onError and onNext hide it.
            fragment.showLoadingDefault()
            // The request runs on the IO scheduler and results arrive on the main thread, where UI
            // calls are made.
            Axiom2HttpUtil.reboot(Axiom2DataManager.getInstance().serialNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any>(fragment) {
                    override
                    fun onError(e: Throwable) {
                        // Hide loading before delegating so the indicator goes away whatever the
                        // base class does with the error.
                        fragment.hideLoading()
                        super.onError(e)
                    }

                    override
                    fun onNext(v: Any) {
                        fragment.hideLoading()
                        fragment.showToastRes(R.string.reboting_device)
                        // After a successful reboot request, leaving this screen avoids further
                        // calls to a device that is restarting; navigation is skipped if the fragment
                        // is already detached.
                        val activity = fragment.activity ?: return
                        ARouter.getInstance().navigation(Axiom2Service::class.java)
                            .gotoMainTab(activity, true)
                    }

                    override
                    fun onComplete() {
                    }
                })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_maintain_axiom2_component,container,false)
    }

    /**
     * requireView() returns the view just created, so the listener is set once per view creation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.restartSystemTv).setOnClickListener({
            showConfirmAlert(this)
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
