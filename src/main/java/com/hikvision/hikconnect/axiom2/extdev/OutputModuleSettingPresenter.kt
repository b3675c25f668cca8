/*
 * Runs a settings screen for one output module: it loads the module's configuration through
 * Axiom2DataManager and sends name, check-time and relay-control changes back. Each action shows
 * the view's loading indicator, builds a Flowable chain of data-manager requests, registers it
 * with doAddSubscribe and hands the results to a private subscriber. The subscribers store what
 * they get in the presenter's cached fields, which the view reads back through the getters, and
 * hide the indicator on success or error. The lateinit view and context must be assigned before
 * any action runs.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.extdev.model.RelayItemInfo
import com.hikvision.hikconnect.axiom2.http.bean.BaseResponseStatusResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.GetOutputResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleCapabilityResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp
import com.hikvision.hikconnect.axiom2.http.bean.OutputSearchResp
import com.hikvision.hikconnect.axiom2.http.bean.constant.OutputStatus
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Flowable

class OutputModuleSettingPresenter protected constructor() : BasePresenter(null), OutputModuleSettingContract.Presenter {
    /**
     * Must be set before getConfig, setConfig, setCtrlOutput or refreshOutputList runs; an
     * unassigned lateinit read throws UninitializedPropertyAccessException.
     */
    lateinit var view: OutputModuleSettingContract.View
    lateinit var context: Context

    /**
     * Set by GetConfigSubscriber to the module whose id matches getConfig's argument; setConfig
     * edits its name and checkTime in place.
     */
    private var moduleInfo: OutputModuleInfo? = null
    private var capResp: OutputModuleCapResp? = null
    /**
     * Holds outputs that pass the module filter in GetConfigSubscriber and
     * RefreshOutputListSubscriber; both subscribers clear it before filling it, so a refresh
     * replaces the entries rather than adding to them.
     */
    private var outputs: MutableList<OutputInfo>? = null
    private var outputCap: OutputCapInfo? = null

    companion object {}

    override fun start() {
    }

    /**
     * Both stop and release dispose the subscriptions added through doAddSubscribe.
     */
    override fun stop() {
        dispose()
    }

    override fun release() {
        dispose()
    }

    override fun getModuleInfo() = moduleInfo
    override fun getCapInfo() = capResp
    override fun getOutputs() = outputs
    override fun getOutputCap() = outputCap

    override fun getConfig(id: Int) {
        view.showLoadingDefault()
        // Each flatMap ignores the value it receives and starts the next request, so the calls run
        // strictly one after another: module list, capabilities, output list, output capability,
        // output search.
        doAddSubscribe(
                Flowable.just(moduleInfo)
                        .flatMap {
                            Axiom2DataManager.getInstance().getOutputModuleConfigList()
                        }
                        .flatMap {
                            // A module-list reply of any other type turns into an empty stream,
                            // which skips every later request and goes straight to onComplete.
                            if (it is OutputModuleResp) {
                                Flowable.fromArray(it)
                            } else {
                                Flowable.empty()
                            }
                        }
                        .flatMap {
                            // Capabilities are asked for the first module in the reply, not for
                            // the id argument; an empty list throws here, and RxJava routes that
                            // exception to onError.
                            Axiom2DataManager.getInstance().getOutputModuleCapabilities(it.list[0].OutputModule.id)
                        }
                        .flatMap {
                            Axiom2DataManager.getInstance().getOutputConfigList()
                        }
                        .flatMap {
                            Axiom2DataManager.getInstance().getOutputCapInfo(Axiom2DataManager.getInstance().localDeviceId)
                        }
                        .flatMap {
                            Axiom2DataManager.getInstance().searchOutputList()
                        },
                GetConfigSubscriber(this, id)
        )
    }

    private class GetConfigSubscriber(private val presenter: OutputModuleSettingPresenter, private val moduleId: Int) : Axiom2Subscriber<Any>() {
        override fun onNext(t: Any) {
            if (t is BaseResponseStatusResp) {
                if (t is OutputModuleResp) {
                    if (!t.list.isNullOrEmpty()) {
                        for (module in t.list) {
                            // If no module has the requested id, moduleInfo keeps whatever value
                            // it had before.
                            if (module.OutputModule.id == moduleId) {
                                presenter.moduleInfo = module.OutputModule
                                break
                            }
                        }
                    }
                } else if (t is OutputModuleCapabilityResp) {
                    presenter.capResp = t.OutputModuleCap
                } else if (t is GetOutputResp) {
                    presenter.outputs?.clear()
                    for (outputResp in t.list) {
                        // An output is kept only if it has no address, its related flag is true
                        // and its outputModuleNo equals the current module id. For example,
                        // address null, related true and module number 3 with module id 3 is kept,
                        // while any address makes it skip. The !! throws if moduleInfo has not
                        // been set yet.
                        if (outputResp.Output.address == null && outputResp.Output.related == true) {
                            if (outputResp.Output.outputModuleNo == presenter.moduleInfo!!.id) {
                                presenter.outputs?.add(outputResp.Output)
                            }
                        }
                    }
                } else if (t is OutputCapResp) {
                    presenter.outputCap = t.OutputCap
                } else if (t is OutputSearchResp) {
                    // The data manager's output cache is cleared and refilled only when the search
                    // returns a non-empty list, so a null or empty reply leaves the old cache in
                    // place.
                    if (t.OutputSearch != null && !t.OutputSearch.OutputList.isNullOrEmpty()) {
                        Axiom2DataManager.getInstance().clearOutputs()
                        for (m in t.OutputSearch.OutputList) {
                            Axiom2DataManager.getInstance().setOutputInfo(m.Output)
                        }
                    }
                }
            }
        }

        /**
         * The loading indicator is hidden on both terminal paths before the base subscriber's
         * handling runs.
         */
        override fun onError(e: Throwable) {
            presenter.view.hideLoading()
            super.onError(e)
        }

        override fun onComplete() {
            presenter.view.hideLoading()

            presenter.moduleInfo
            presenter.capResp
            presenter.outputs
            presenter.outputCap

            super.onComplete()
        }
    }

    /**
     * Reuses the module filter from GetConfigSubscriber and depends on an earlier getConfig having
     * set moduleInfo.
     */
    private class RefreshOutputListSubscriber(private val presenter: OutputModuleSettingPresenter) : Axiom2Subscriber<Any>() {
        override fun onNext(t: Any) {
            // An unchecked cast: a reply of any other type throws ClassCastException.
            val resp = t as GetOutputResp
            presenter.outputs?.clear()
            for (outputResp in resp.list) {
                if (outputResp.Output.address == null && outputResp.Output.related == true) {
                    if (outputResp.Output.outputModuleNo == presenter.moduleInfo!!.id) {
                        presenter.outputs?.add(outputResp.Output)
                    }
                }
            }

            presenter.moduleInfo
            presenter.capResp
            presenter.outputs
            presenter.outputCap
        }
    }

    /**
     * Shows no loading indicator, and subscribes directly instead of going through doAddSubscribe.
     */
    override fun refreshOutputList() {
        Axiom2DataManager.getInstance().getOutputConfigList()
                .subscribe(RefreshOutputListSubscriber(this))
    }

    /**
     * The type selects the edit: 1 renames the module, 2 changes the check time and 3 sends the
     * config unchanged; any other value completes without a request. For 1 and 2, the local
     * moduleInfo is updated before the request is sent, so it already holds the new value even if
     * the request later fails.
     */
    override fun setConfig(type: Int, config: ConfigOutputModuleInfo) {
        view.showLoadingDefault()
        doAddSubscribe(
                Flowable.just(moduleInfo)
                        .flatMap {
                            when (type) {
                                1 -> {
                                    moduleInfo?.run {
                                        name = config.OutputModule.name
                                    }
                                    Axiom2DataManager.getInstance().setOutputModuleConfigInfo(config)
                                }
                                2 -> {
                                    moduleInfo?.run {
                                        checkTime = config.OutputModule.checkTime
                                    }
                                    Axiom2DataManager.getInstance().setOutputModuleConfigInfo(config)
                                }
                                3 -> {
                                    Axiom2DataManager.getInstance().setOutputModuleConfigInfo(config)
                                }
                                else -> {
                                    Flowable.empty()
                                }
                            }

                        }, SetConfigSubscriber(this, type, config)
        )
    }

    /**
     * On success, onNext applies the same name or check-time change again. For type 3 it opens the
     * main activity with the code shown, and in every case it hides the loading indicator.
     */
    private class SetConfigSubscriber(private val presenter: OutputModuleSettingPresenter, private val type: Int, private val config: ConfigOutputModuleInfo) : Axiom2Subscriber<Any>() {
        override fun onError(e: Throwable) {
            presenter.view.hideLoading()
            super.onError(e)
        }

        override fun onNext(t: Any) {
            when (type) {
                1 -> {
                    presenter.moduleInfo?.run {
                        name = config.OutputModule.name
                    }
                }
                2 -> {
                    presenter.moduleInfo?.run {
                        checkTime = config.OutputModule.checkTime
                    }
                }
                3 -> {
                    Axiom2MainActivity.start(presenter.context, 9)
                }
            }

            presenter.moduleInfo
            presenter.capResp
            presenter.outputs
            presenter.outputCap

            presenter.view.hideLoading()
        }
    }

    /**
     * Sends the relay's outputInfo to the device. The local status only changes once the request
     * emits a reply.
     */
    override fun setCtrlOutput(relay: RelayItemInfo) {
        view.showLoadingDefault()
        doAddSubscribe(
                Flowable.just(relay.outputInfo)
                        .flatMap {
                            Axiom2DataManager.getInstance().setOutputCtrlInfo(it)
                        }, SetCtrlOutputSubscriber(this, relay)
        )
    }

    private class SetCtrlOutputSubscriber(private val presenter: OutputModuleSettingPresenter, private val relay: RelayItemInfo): Axiom2Subscriber<Any>() {
        override fun onError(e: Throwable) {
            presenter.view.hideLoading()
            super.onError(e)
        }

        override fun onNext(t: Any) {
            // The new state is not read back from the device; it is flipped locally. off becomes
            // on, and any other value, including on, becomes off.
            if (relay.status == OutputStatus.off) {
                relay.status = OutputStatus.on
            } else {
                relay.status = OutputStatus.off
            }
            // Copies the new status to the data manager's cached output with the same id, so other
            // readers of that cache see it. Nothing happens if the cache has no such id.
            Axiom2DataManager.getInstance().getOutputById(relay.outputInfo!!.id)?.run {
                status = relay.status
            }

            presenter.moduleInfo
            presenter.capResp
            presenter.outputs
            presenter.outputCap

            presenter.view.hideLoading()
        }
    }
}
