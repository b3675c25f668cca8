/*
 * Presents a push-delivered SaasMessageInfo as a modal alert over a transparent, full-width
 * window. It can be reached through start or the ARouter path "/main/msg/saas". initView reads the
 * parcelable extra and finishes at once if it is absent; otherwise showDialog builds the text from
 * pushStatus. Back presses and outside taps are ignored, so only the two buttons end the activity.
 * The negative button just closes, and the positive button opens ServiceMessageTabActivity first.
 */
package com.hikvision.hikconnect.push

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.hikvision.hikconnect.R
import com.hikvision.hikconnect.msg.page.service.ServiceMessageTabActivity
import com.hikvision.hikconnect.sdk.main.RootActivity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo

@Route(path = "/main/msg/saas")
class SaasMessageDialogActivity : RootActivity() {

    companion object{
        private const val TAG = "SaasMessageDialogActivity"
        private const val EXTRA_MESSAGE_INFO = "EXTRA_MESSAGE_INFO"

        fun start(context: Context, messageInfo: SaasMessageInfo) {
            val i = Intent(context, SaasMessageDialogActivity::class.java)
            i.putExtra(EXTRA_MESSAGE_INFO, messageInfo)
            // NEW_TASK lets callers holding a non-Activity context launch the dialog.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(i)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_saas_msg_dialog)
        initView()
    }

    private fun initView() {
        // Zero padding plus a transparent decor leaves only the alert visible over the screen
        // beneath.
        window.decorView.setPadding(0, 0, 0, 0)
        window.attributes = window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
        }
        window.decorView.setBackgroundColor(Color.TRANSPARENT)

        // A launch without this extra, for example a route call that sets no parcelable, ends the
        // activity before any dialog appears.
        val messageInfo = intent.getParcelableExtra<SaasMessageInfo>(EXTRA_MESSAGE_INFO)
        if(messageInfo == null) {
            finish()
            return
        }
        showDialog(messageInfo)
    }

    private fun showDialog(messageInfo: SaasMessageInfo) {
        // The base sentence is formatted with a count of 1.
        var message = resources.getString(R.string.you_have_new_request, 1)
        // Transfer, trust, release and capability enable/disable statuses append a specific
        // sentence after the base text, separated by a space. For example, TRUST_RESOURCE yields
        // the base text, a space, then the new-site authorisation text. The temperature and
        // passenger-flow statuses replace the base text entirely, and any unmatched status keeps
        // only the base text.
        message = if(messageInfo.pushStatus == PushStatus.TRANSFER_GROUP.type ||
                messageInfo.pushStatus == PushStatus.TRANSFER_OWNER.type) {
            "$message ${resources.getString(R.string.site_owner_transfer_request)}"
        }else if(messageInfo.pushStatus == PushStatus.TRUST_RESOURCE.type){
            "$message ${resources.getString(R.string.new_site_auth_request)}"
        }else if(messageInfo.pushStatus == PushStatus.RELEASE_RESOURCE.type){
            "$message ${resources.getString(R.string.release_resource_info)}"
        }else if(messageInfo.pushStatus == PushStatus.ENABLE_CAPABILITIES.type) {
            "$message ${resources.getString(R.string.enable_capabilitie_info)}"
        }else if(messageInfo.pushStatus == PushStatus.DISABLE_CAPABILITIES.type){
            "$message ${resources.getString(R.string.disable_capabilitie_info)}"
        }else if(messageInfo.pushStatus == PushStatus.TEMP_ENABLE.type) {
            resources.getString(R.string.temperature_measurement_enabled_message)
        }else if(messageInfo.pushStatus == PushStatus.TEMP_DISABLE.type){
            resources.getString(R.string.temperature_measurement_disabled_message)
        }else if (messageInfo.pushStatus == PushStatus.FLOW_ENABLE.type) {
            resources.getString(R.string.passenger_flow_enabled_message)
        }else if (messageInfo.pushStatus == PushStatus.FLOW_DISABLE.type) {
            resources.getString(R.string.passenger_flow_disabled_message)
        }else{
            message
        }

        val alertDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setNegativeButton(R.string.look_after) { dialog, _ ->
                dialog.dismiss()
                finish()
            }
            .setPositiveButton(R.string.share_go_share_page) { dialog, _ ->
                dialog.dismiss()
                // The activity finishes after launching the service-message tabs, so the empty
                // transparent window is not left on the back stack.
                val intent = Intent()
                intent.setClass(this@SaasMessageDialogActivity, ServiceMessageTabActivity::class.java)
                startActivity(intent)
                finish()
            }.create()
        // No dismiss listener calls finish, so a cancel by back press or outside tap would leave
        // the transparent activity open with nothing to close it; disabling both prevents that.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    override fun finish() {
        super.finish()

        // Zero resource ids suppress the exit animation, matching the banner activity.
        overridePendingTransition(0, 0)
    }
}
