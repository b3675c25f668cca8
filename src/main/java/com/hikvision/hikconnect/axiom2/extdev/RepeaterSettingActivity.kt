/*
 * Shows and edits the settings of one repeater: its name, serial number, model image, heartbeat
 * interval, deletion, and entry points to signal, match and find-me tests. start() packs the
 * extras that onCreate reads; onCreate wires listeners, draws the header from those extras and
 * asks the presenter for the config. The presenter answers through showSettings with the repeater
 * info and its capabilities, which replace the header values and control which rows are shown.
 * Rename goes straight to the presenter; heartbeat changes and deletion take
 * presenter.buildConfig(), change its Repeater part and send it with sendConfig, using mode 3 or
 * 2.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.ExtDevType
import com.hikvision.hikconnect.axiom2.constant.ExtDeviceModelEnum
import com.hikvision.hikconnect.axiom2.constant.TestDevType
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterCapResp
import com.hikvision.hikconnect.axiom2.http.bean.RepeaterInfo
import com.hikvision.hikconnect.axiom2.main.Axiom2MainActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.FindMeTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.SignalTestActivity
import com.hikvision.hikconnect.axiom2.setting.zone.test.matcher.RepeatersMatchActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.StringUtils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import kotlinx.android.synthetic.main.activity_repeater_setting_axiom2_component.*

class RepeaterSettingActivity : BaseActivity(), RepeaterSettingContract.View {

    // Created in onCreate before any listener can fire; it calls back into showSettings.
    private var presenter: RepeaterSettingPresenter? = null
    // Set only in showSettings and null until then.
    private var repeaterInfo: RepeaterInfo? = null
    // Also null until showSettings, so the name length limit and heartbeat options fall back or
    // stay empty if used earlier.
    private var repeaterCap: RepeaterCapResp? = null
    // Built on first use and reused on later opens.
    private var deleteDialog: AlertDialog? = null
    private var editNameDialog: EditNameDialog? = null
    private var modelKey:String?= null
    // Read from the "signal_strength" extra, which start() does not set, so it is -1 unless
    // another launcher adds it.
    private var signalStrength:Int ?=null
    // Seeded from the "dev_name_key" and "seq_key" extras, then replaced by the values in
    // showSettings.
    private var deviceName:String?=null
    private var serialNo:String ?=null
    private var heartDialog:ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    // Looked up again in each refreshHeader call from modelKey; null when the model is unknown.
    private var deviceModel: ExtDeviceModelEnum? = null

    // Stays -1 when the extra is missing, and that value is still passed to the presenter and the
    // test screens.
    private var repeaterId:Int = -1
    // 1 makes leaving this screen also start the main activity; any other value just finishes.
    private var flag = 2
    // Evaluated once when the activity is constructed; it gates name editing and the delete
    // button, and showSettings also uses it to gate the heartbeat row.
    private var canEdit:Boolean = Axiom2Util.isParameterConfigAllowed()
    // Filled only while the heartbeat dialog is first built; list positions from the dialog index
    // into it.
    private val heartOptions: ArrayList<ActionSheetListDialog.ItemInfo> = ArrayList()
    private var online = true

    companion object {

        /**
         * The extra keys here must match the ones onCreate reads.
         */
        fun start(repeaterId: Int?, context: Context, modelKey: String?, flag: Int = 2, online:Boolean = true) {
            val intent = Intent(context, RepeaterSettingActivity::class.java)
            intent.putExtra("repeater_id_key", repeaterId)
            intent.putExtra("flag_key", flag)
            intent.putExtra("model_key", modelKey)
            intent.putExtra("online_key", online)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_repeater_setting_axiom2_component)




        repeaterId = intent.getIntExtra("repeater_id_key", -1)
        flag = intent.getIntExtra("flag_key", 2)
        signalStrength = intent.getIntExtra("signal_strength",-1);
        deviceName = intent.getStringExtra("dev_name_key");
        serialNo = intent.getStringExtra("seq_key");


        modelKey = intent.getStringExtra("model_key");
        online = intent.getBooleanExtra("online_key", true);



        presenter = RepeaterSettingPresenter(this, this)

        title_bar.setTitle(R.string.setting)
        title_bar.setBackClickListener(View.OnClickListener { backToMain() })
        // Without edit rights, clearing the compound drawables removes the edit hint icon from the
        // name row.
        if (canEdit) {
            tv_name.setOnClickListener {
                showEditNameDialog(repeaterInfo?.name)
            }
            btn_del.visibility = View.VISIBLE
            btn_del.setOnClickListener{
                showDeleteDialog()
            }
        } else {
            tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0)
            btn_del.visibility = View.GONE
        }
        heart_item.setOnClickListener {
            showHeartDialog()
        }
        signal_test.setOnClickListener {
            SignalTestActivity.launch(this@RepeaterSettingActivity, repeaterId,TestDevType.repeater.name,signalStrength)
        }
        match_test.setOnClickListener {
            RepeatersMatchActivity.start(this@RepeaterSettingActivity, repeaterId)
        }
        findme_test.setOnClickListener {
            FindMeTestActivity.launch(this@RepeaterSettingActivity, TestDevType.repeater.name,repeaterId)
        }



        // Runs before the presenter replies, so the header shows extras first; it also sets
        // deviceModel, which the user-guide check below needs.
        refreshHeader()

        val guide =   deviceModel?.userGuide
        if(!guide.isNullOrEmpty()){
            user_guide.visibility = View.VISIBLE
            user_guide.setOnClickListener {
                // The routing service is looked up at click time.
                val service = ARouter.getInstance().navigation(Axiom2Service::class.java)
                service.gotoWebActivity(this, deviceModel?.userGuide!!)
            }
        }

        // The result comes back through showSettings.
        presenter?.getConfig(repeaterId)



    }



    // When canEdit is set, the heartbeat row is shown only if the capability offers an interval;
    // its text is the formatted current value, or blank when the repeater reports none.
    override fun showSettings(repeaterInfo: RepeaterInfo?, repeaterCap: RepeaterCapResp?) {
        this.repeaterInfo = repeaterInfo
        this.repeaterCap = repeaterCap
        deviceName = this.repeaterInfo?.name
        serialNo = this.repeaterInfo?.seq
        deviceName = this.repeaterInfo?.name
        serialNo = this.repeaterInfo?.seq
        refreshHeader()
        if (canEdit) {
            if(this.repeaterCap?.heartBeatInterval != null){
                heart_item.visibility = View.VISIBLE
                if(this.repeaterInfo?.heartBeatInterval != null){
                    heart_item.setContent(StringUtils.formatDuration(this.repeaterInfo!!.heartBeatInterval!!))
                }else{
                    heart_item.setContent("")
                }
            }else{
                heart_item.visibility = View.GONE
            }
            btn_del.visibility = View.VISIBLE
        }

        // The tests use a separate permission check from canEdit, so they can be visible while
        // editing is not.
        if(Axiom2Util.canConfigParameters()){
            signal_test.visibility = View.VISIBLE
            match_test.visibility = View.VISIBLE
        }else{
            signal_test.visibility = View.GONE
            match_test.visibility = View.GONE
        }
        findme_test.visibility = View.VISIBLE


    }

    // Null or empty values leave the previous text in place; with no known model the image falls
    // back to the generic repeater icon.
    private fun refreshHeader(){
        if (!deviceName.isNullOrEmpty()) {
            tv_name.text = deviceName
        }
        if (!serialNo.isNullOrEmpty()) {
            tv_seq.text = getString(R.string.scan_device_serial_no) + serialNo
        }

        deviceModel = ExtDeviceModelEnum.findByModel(modelKey)

        iv_photo.setImageResource(deviceModel?.smallImg?:ExtDevType.Repeater.smallImgResId)
    }

    // A flag of 1 opens the main activity before this one finishes; the system back button takes
    // the same path.
    private fun backToMain(){
        if(flag == 1){
            Axiom2MainActivity.start(this, 8)
        }
        finish()
    }

    override fun onBackPressed() {
        backToMain()
    }


    private val selectDeviceRequestCode = 100
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 100 renames; a missing name extra becomes an empty
        // string and is still sent.
        if (resultCode == Activity.RESULT_OK && requestCode == selectDeviceRequestCode) {
            val deviceName = data?.getStringExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME") ?: ""
            presenter?.rename(deviceName)
        }
    }

    // The dialog is built once, so its length limit is taken from repeaterCap at the first open
    // and falls back to 32 if that is still null. Empty input shows a toast and reopens the dialog
    // with the original name.
    private fun showEditNameDialog(name: String?) {
        if (editNameDialog == null) {
            editNameDialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
                override fun onConfirm(input: String?) {
                    if (input.isNullOrEmpty()) {
                        showToastRes(R.string.kErrorDeviceNameNull)
                        this@RepeaterSettingActivity.showEditNameDialog(name)
                    } else {
                        presenter?.rename(input)
                    }
                }

            }).setTitleRes(R.string.axiom_device_name)
                    .setMaxLength(repeaterCap?.name?.max ?: 32)
                    .setNegativeButton(R.string.hc_public_cancel)
                    .setPositiveButton(R.string.hc_public_confirm)
                    .setHintRes(R.string.hint_input_name)
                    .createDialog()
        }
        editNameDialog?.show(name)
    }

    // On confirm, deletion is sent as the current config with related set to false, using mode 2.
    // Nothing happens until the presenter holds repeater info; a null Repeater part or id throws
    // at the !! operators.
    private fun showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = AlertDialog.Builder(this)
                    .setMessage(R.string.is_to_delete)
                    .setPositiveButton(R.string.hc_public_confirm){_,_->
                        if(presenter!= null && presenter!!.repeaterInfo!= null){
                            val config = presenter!!.buildConfig()
                            config.Repeater!!.related = false
                            presenter!!.sendConfig(config.Repeater!!.id!!, config, 2)
                        }
                    }
                    .setNegativeButton(R.string.hc_public_cancel, null)
                    .create()
        }
        deleteDialog?.show()
    }


    // Options come from the capability's opt list only when the dialog is first built; later
    // capability updates do not reach it. Each item shows formatDuration(i) and stores i as text;
    // for example, opt [60, 120] gives two rows, and tapping position 1 parses "120" and sends it
    // with mode 3.
    private fun showHeartDialog() {

        if(heartDialog == null ){
            if(repeaterCap != null  && repeaterCap?.heartBeatInterval != null){
                val heartBeats = repeaterCap?.heartBeatInterval?.opt
                if(heartBeats!= null){
                    for(i in heartBeats){
                        val info = ActionSheetListDialog.ItemInfo(StringUtils.formatDuration(i), i.toString())
                        this.heartOptions.add(info)
                    }
                }
            }
            heartDialog = ActionSheetListDialog(this, heartOptions, object : ActionSheetListDialog.ActionSheetListClickListener{
                override fun onItemClick(position: Int) {
                    if(presenter!= null){
                        // The stored value is always the string form of an Int from opt, so
                        // toInt() parses it back.
                        val value = heartOptions[position].value!!
                        val heartBeatInterval = value.toInt()

                        if(presenter!= null && presenter!!.repeaterInfo!= null){
                            val config = presenter!!.buildConfig()
                            config.Repeater?.heartBeatInterval = heartBeatInterval
                            presenter!!.sendConfig(config.Repeater?.id!!, config, 3)
                        }


                    }
                }
            })
        }
        heartDialog?.show()



    }


}
