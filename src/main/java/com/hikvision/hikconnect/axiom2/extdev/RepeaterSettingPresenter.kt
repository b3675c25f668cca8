/*
 * Loads and edits one repeater on the current device. getConfig fetches all repeaters and the
 * capability set through RepeaterConfigSubscriber, which fills repeaterInfo and capResp. rename
 * and delete build a config from repeaterInfo, change one field and send it. sendConfig's callback
 * then applies the change by its action code and redraws the view.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.content.Context
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.eventbus.RefreshExtDevNameEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRepeaterInfo
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class RepeaterSettingPresenter constructor(val context: Context, val view: RepeaterSettingContract.View) : BasePresenter(view), RepeaterSettingContract.Presenter {

    companion object {

    }

    var repeaterInfo: RepeaterInfo? = null
    var capResp: RepeaterCapResp? = null

    val deviceId = Axiom2DataManager.getInstance().serialNo

    /**
     * A delete is sent as a config with related set to false; on success the main screen is opened
     * with 8.
     */
    fun delete() {
        // buildConfig dereferences repeaterInfo with !!, so nothing is sent before the config has
        // loaded.
        if (repeaterInfo == null) {
            return
        }
        val config = buildConfig()
        config.Repeater.related = false
        sendConfig(config.Repeater.id, config, 2)
    }

    fun rename(name: String) {
        if (repeaterInfo == null) {
            return
        }
        val config = buildConfig()
        config.Repeater.name = name
        sendConfig(config.Repeater.id, config, 1)
    }

    /**
     * Unlike the remote-control screen, this requests the capability set on every load.
     */
    fun getConfig(repeaterId: Int) {
        view.showLoadingDefault()
        subscribe2(Observable.concat<Any>(Axiom2HttpUtil.getAllRepeater(deviceId),
                Axiom2HttpUtil.getRepeaterCap(deviceId)),
                RepeaterConfigSubscriber(this, repeaterId, view))
    }

    internal fun buildConfig(): ConfigRepeaterInfo {
        val config = ConfigRepeaterInfo()
        config.Repeater = RepeaterInfo()
        config.Repeater.id = repeaterInfo!!.id
        // related defaults to true so that a rename keeps the repeater linked; delete overrides
        // it.
        config.Repeater.related = true
        config.Repeater.seq = repeaterInfo!!.seq
        return config
    }

    /**
     * action selects what the success callback does: 1 updates the local name and posts a rename
     * event, 2 opens the main screen, and 3 copies the heartbeat interval.
     */
    internal fun sendConfig(id: Int, config: ConfigRepeaterInfo, action: Int) {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.setRepeaterConfig(deviceId, id, config), object : Axiom2Subscriber<Any>(view) {
            override fun onError(e: Throwable) {
                view.hideLoading()
                super.onError(e)
            }

            override fun onNext(t: Any) {
                view.hideLoading()
                // 1: rename, 2: delete, 3: heartbeat interval
                if (action == 1) {
                    repeaterInfo?.name = config.Repeater.name
                    EventBus.getDefault().post(RefreshExtDevNameEvent(ExtDevType.Repeater, repeaterInfo?.name, repeaterInfo?.id))
                } else if (action == 2) {
                    Axiom2MainActivity.start(context, 8)
                } else if (action == 3) {
                    repeaterInfo?.heartBeatInterval = config.Repeater.heartBeatInterval
                }

                view.showSettings(repeaterInfo, capResp)
            }
        })
    }
}
