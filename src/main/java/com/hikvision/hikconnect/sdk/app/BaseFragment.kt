/*
 * Base fragment for the app's MVP layers. It creates a BaseView in onCreate and forwards every
 * view call to it: the waiting dialog, toasts and presenter registration. Presenters register
 * through registerPresenter, which needs onCreate to have run, so they must be created after it.
 * onDestroy detaches the presenters from the lifecycle and disposes the fragment's disposables,
 * and onDestroyView empties the view cache. A static helper builds a comma-separated list of
 * device serials from DeviceManager.
 */
package com.hikvision.hikconnect.sdk.app

import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.sdk.main.RootFragment
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.ys.devicemgr.DeviceManager
import io.reactivex.disposables.CompositeDisposable

/*
    封装本App的模块化分层架构，本App的一个BaseFragment一般包含MVP中的一个BasePresenter和一个BaseView
 */
open class BaseFragment : RootFragment(), BaseContract.View {
    /**
     * Stays null until onCreate; the dialog and toast methods below do nothing while it is null.
     */
    private var presenterView: BaseView? = null
    /**
     * Only readable after onCreate; before that the !! throws.
     */
    val isDebugMode: Boolean
    get() = presenterView!!.debugMode


    override fun registerPresenter(presenter: BaseContract.Presenter) {
        if (null != presenterView) {
            presenterView!!.registerPresenter(presenter)
        } else {
            // Reached when a presenter is constructed before onCreate has built presenterView.
            throw IllegalStateException()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Built before delegating to super.onCreate; it needs an attached activity, since
        // activity!! throws otherwise.
        presenterView = BaseView(activity!!, lifecycle)
        super.onCreate(savedInstanceState)
    }


    override fun showWaitingDialog() {
        if (presenterView != null) {
            presenterView!!.showWaitingDialog(null)
        }
    }

    override fun showWaitingDialog(text: String?) {
        if (presenterView != null) {
            presenterView!!.showWaitingDialog(text)
        }
    }

    override fun dismissWaitingDialog() {
        if (presenterView != null) {
            presenterView!!.dismissWaitingDialog()
        }
    }

    override fun showToast(content: String) {
        if (presenterView != null) {
            presenterView!!.showToast(content)
        }
    }

    override fun showToast(resId: Int) {
        if (presenterView != null) {
            presenterView!!.showToast(resId)
        }
    }


    open fun removeSelf() {
        val parentFragment = parentFragment
        if (parentFragment != null) {
            // A nested fragment is removed through its parent's child manager and a top-level one
            // through the activity's manager; commit() schedules the removal rather than running
            // it at once.
            parentFragment.childFragmentManager?.beginTransaction()?.remove(this@BaseFragment)?.commit()
        } else {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this@BaseFragment)?.commit()
        }
    }

    fun getResString(resId: Int): String {
        // Returns an empty string when the fragment is not attached to a context.
        return if (context != null) context!!.getString(resId) else ""
    }


    override fun onDestroy() {
        super.onDestroy()
        if (null != presenterView) {
            presenterView!!.removePresenterObservers()
        }

        disposables.dispose()
    }

    private var viewCache: HashMap<Int, View>? = null

    open fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view: View? = viewCache!!.get(id)
        if (view == null) {
            // With no root view (before the view is created or after it is destroyed), this
            // returns null and caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so that lookups are not answered with views from the destroyed view tree.
        clearViewCache()
    }


    private val disposables: CompositeDisposable = CompositeDisposable()

    companion object {
        //获取所有设备serial字符串
        @JvmStatic
        val deviceSerials: String
            get() {
                // Example: devices with serials "A1", an ignored "B2" and an empty serial give
                // "A1"; with no devices the result is an empty string.
                val deviceInfos = DeviceManager.getDevice()
                val devSerials = ArrayList<String>()
                for (deviceInfoExt in deviceInfos) {
                    // Only devices that are present and not ignored count; null or
                    // empty serials are skipped too.
                    if (deviceInfoExt.deviceInfoEx.isNotNull()
                            && !deviceInfoExt.deviceInfoEx.isIgnored()
                    ) {
                        val serial = deviceInfoExt.deviceInfoEx.deviceSerial
                        if (!serial.isNullOrEmpty()) {
                            devSerials.add(serial)
                        }
                    }
                }
                return devSerials.joinToString(",")
            }
    }

}
