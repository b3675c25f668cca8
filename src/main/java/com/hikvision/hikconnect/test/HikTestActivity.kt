/*
 * Provides a debug screen whose buttons change the stored login session state, fire repeated
 * alarm-list requests, reset one-shot flags and open other test screens. onCreate wires each
 * button to an action and finishes by binding the new-push switch, while updateStatusViews reads
 * the current session, refresh session, server address and push flag back into the labels and the
 * switch. Handlers that change the session call updateStatusViews afterwards so the labels show
 * the new values straight away. The first refresh runs before any listener is attached.
 */
package com.hikvision.hikconnect.test

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.playback.test.HikTestPlaybackActivity
import com.hikvision.hikconnect.reactnative.activity.ReactNativeBundleActivity
import com.hikvision.hikconnect.sdk.androidpn.v2.HcPushManager
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.data.constant.ServerAddressManager
import com.hikvision.hikconnect.sdk.data.message.MessageRepository
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.evaluate.AppMarketEvaluateUtils
import com.hikvision.hikconnect.sdk.main.AccountManager
import com.hikvision.hikconnect.sdk.main.AreaDomainManager
import com.hikvision.hikconnect.sdk.restful.YSNetSDK
import com.hikvision.hikconnect.test.activate.HikTestActivateActivity
import com.hikvision.hikconnect.test.platform.HikTestSelectApiActivity
import com.hikvision.hikconnect.test.push.HikNewPushActivity
import com.hikvision.hikconnect.test.push.HikTestPushActivity
import com.hikvision.hikconnect.test.saas.SaaSTestActivity
import com.hikvision.hikconnect.test.stream.SaveRawStreamActivity
import com.ys.ezplayer.debug.PlayTypeSettingActivity

class HikTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate and before the layout is inflated, so the
        // screen is built in portrait from the start.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hik_test_activity)
        // This runs before the switch listener is attached further down, so restoring the switch
        // from storage does not trigger that listener.
        updateStatusViews()


        findViewById<Button>(R.id.clear_area_id_btn).setOnClickListener {
            AreaDomainManager
        }

        findViewById<Button>(R.id.clear_session).setOnClickListener {
            // The session id is cleared in three places: the user info, the AccountManager cache
            // and the network SDK instance. The user info is then saved, so the cleared value is
            // persisted as well as held in memory.
            AccountManager.getOrCreateUserInfo()
            AccountManager.userInfo?.setSessionid(null)
            AccountManager.setSessionId(null)
            YSNetSDK.getInstance().setSessionId(null)
            AccountManager.saveUserInfo(AccountManager.userInfo)
            updateStatusViews()
        }

        findViewById<Button>(R.id.clear_rfsession).setOnClickListener {
            // Only the refresh session is cleared here; the normal session id in AccountManager
            // and YSNetSDK is left as it was.
            AccountManager.getOrCreateUserInfo()
            AccountManager.userInfo?.setRfSessionId(null)
            AccountManager.saveUserInfo(AccountManager.userInfo)
            updateStatusViews()
        }
        findViewById<Button>(R.id.invalid_session).setOnClickListener {
            // The first argument is the session and the second is the refresh session, so this
            // replaces only the session with a fixed literal and keeps the current refresh
            // session.
            AccountManager.saveSession("invalid_session", AccountManager.getRfSessionId())
            updateStatusViews()
        }
        findViewById<Button>(R.id.invalid_rfsession).setOnClickListener {
            // This mirrors the handler above: the cached session is kept and the refresh session
            // becomes a fixed literal.
            AccountManager.saveSession(AccountManager.getCachedSessionId(), "invalid_rfsession")
            updateStatusViews()
        }

        findViewById<Button>(R.id.many_request_btn).setOnClickListener {
            // The same alarm-list request is built and started six times in a row with a null
            // callback. Every call is asynchronous, so the six requests run at once and no result
            // is handled here.
            MessageRepository.getAlarmList("2019-1-18 11:37:58").asyncRemote(null)
            MessageRepository.getAlarmList("2019-1-18 11:37:58").asyncRemote(null)
            MessageRepository.getAlarmList("2019-1-18 11:37:58").asyncRemote(null)
            MessageRepository.getAlarmList("2019-1-18 11:37:58").asyncRemote(null)
            MessageRepository.getAlarmList("2019-1-18 11:37:58").asyncRemote(null)
            MessageRepository.getAlarmList("2019-1-18 11:37:58").asyncRemote(null)
        }

        //React Native bundle信息查看
        findViewById<Button>(R.id.react_native_bundle_info).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, ReactNativeBundleActivity::class.java))
        }

        //设置播放方式
        findViewById<Button>(R.id.play_type_setting).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, PlayTypeSettingActivity::class.java))
        }

        findViewById<Button>(R.id.change_api_btn).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, HikTestSelectApiActivity::class.java))
        }

        findViewById<Button>(R.id.activate_state).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, HikTestActivateActivity::class.java))
        }

        findViewById<Button>(R.id.playback_debug).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, HikTestPlaybackActivity::class.java))
        }

        findViewById<Button>(R.id.entrance_finger_reset).setOnClickListener {
            // This sets the flag back to true; nothing else is changed.
            CommonVariables.dskFirstDoorHint.set(true)
        }

        findViewById<Button>(R.id.app_market_evaluate_reset).setOnClickListener {
            // AppMarketEvaluateUtils.prepareEvaluate is called with no arguments, and nothing on
            // this screen shows or reads its result.
            AppMarketEvaluateUtils.prepareEvaluate()
        }

        findViewById<Button>(R.id.pass_through_is_api_test).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, ISAPITestActivity::class.java))
        }

        findViewById<Button>(R.id.saas_api_test).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, SaaSTestActivity::class.java))
        }
        findViewById<Button>(R.id.push_info).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, HikTestPushActivity::class.java))
        }

        findViewById<Button>(R.id.stream_save).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, SaveRawStreamActivity::class.java))
        }

        findViewById<Button>(R.id.push_type_test).setOnClickListener {
            startActivity(Intent(this@HikTestActivity, HikNewPushActivity::class.java))
        }

        findViewById<Switch>(R.id.switch_new_push).setOnCheckedChangeListener { _, isChecked ->
            HcPushManager.applyEzPushState(true)
            // The switch state is saved into the shared flag. updateStatusViews reads this flag
            // back to set the switch.
            CommonVariables.useNewPushSdk.set(isChecked)
        }


    }

    private fun updateStatusViews() {
        // The session and refresh session labels come from the AccountManager values that the
        // buttons above change, so a refresh right after each change shows the new state.
        findViewById<TextView>(R.id.session_tv).text = AccountManager.getCachedSessionId()
        findViewById<TextView>(R.id.rfsession_tv).text = AccountManager.getRfSessionId()
        findViewById<TextView>(R.id.server_address_tv).text =
            ServerAddressManager.getServerAddress(false, true)
        HcPushManager
        // The switch is set from the stored useNewPushSdk value on refresh.
        findViewById<Switch>(R.id.switch_new_push).isChecked = CommonVariables.useNewPushSdk.get() == true
    }
}
