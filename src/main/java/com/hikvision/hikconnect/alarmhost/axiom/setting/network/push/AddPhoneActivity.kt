/*
 * Screen where the user enters a phone number to add to the hub's message push settings. Typing
 * toggles the clear button and the add button. Tapping add rejects empty text, then savePhone
 * writes the number into the shared phoneAdvanced record held by Axiom2DataManager and sends that
 * record to the hub. On success it opens MessagePhoneSettingActivity with the number and finishes,
 * and on failure the number is cleared from the shared record again.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.content.Intent
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.hikvision.hikconnect.sdk.widget.NoEmojiEdtiText
import com.hikvision.hikconnect.sdk.widget.TitleBar

class AddPhoneActivity : BaseAxiomActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_phone)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.add_phone)
        (findViewById<TitleBar>(R.id.title_bar)).addBackButton()
        findViewById<Button>(R.id.addPhoneBtn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val editText = findViewById<NoEmojiEdtiText>(R.id.phoneEdt)
                val text = editText.text.toString()
                // Guards the click path itself, independent of the enabled state set by the text
                // watcher below.
                if (text.isEmpty()){
                    showToast(getString(R.string.register_phone_no_txt))
                    return
                }
                savePhone(this@AddPhoneActivity, text)

            }
        })
        findViewById<ImageButton>(R.id.phoneDelIb).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val findViewById = findViewById<NoEmojiEdtiText>(R.id.phoneEdt)
                // Clearing the text fires onTextChanged, which hides this button and disables add.
                findViewById.setText(null)
            }
        })
        findViewById<NoEmojiEdtiText>(R.id.phoneEdt).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(TextUtils.isEmpty(s)){
                    findViewById<ImageButton>(R.id.phoneDelIb).visibility = View.GONE
                    findViewById<Button>(R.id.addPhoneBtn).isEnabled = false
                } else {
                    findViewById<ImageButton>(R.id.phoneDelIb).visibility = View.VISIBLE
                    findViewById<Button>(R.id.addPhoneBtn).isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    companion object {
        /**
         * The activity is passed in explicitly, so the callbacks reach the screen through this
         * parameter rather than through an outer instance.
         */
        private fun savePhone(activity: AddPhoneActivity,
                              phone: String) {
            activity.showWaitingDialog()
            // The number is set on the shared record before the request, so anything reading
            // Axiom2DataManager sees it at once. The failure paths undo this.
            Axiom2DataManager.getInstance()
                .phoneAdvanced.numbers = phone

            val sendPhoneAdvancedInfo = MessageSendPhoneAdvancedInfo()
            sendPhoneAdvancedInfo.phoneAdvanced = Axiom2DataManager.getInstance()
                .phoneAdvanced
            // The record's id selects which phone entry on the device is configured, and the !!
            // throws if phoneAdvanced or its id is null.
            AxiomRepository.setMessageSendPhoneAdvancedConfig(
                AxiomHubDataManager.getInstance().deviceSerial,
                sendPhoneAdvancedInfo.phoneAdvanced?.id!!, sendPhoneAdvancedInfo).asyncRemote(object :AxiomAsyncListener<Any?, Throwable>(activity){
                override fun onSuccess(t: Any?) {
                    activity.dismissWaitingDialog()
                    activity.showToast(R.string.add_device_adding_succeed)
                    val intent =
                        Intent(activity, MessagePhoneSettingActivity::class.java)
                    // The number travels to the next screen as an extra under this key.
                    intent.putExtra(
                        "com.hikvision.hikconnect.EXTRA_PHONE_NO",
                        phone
                    )
                    activity.startActivity(intent)
                    // finish removes this screen, so going back from the phone settings does not
                    // return here.
                    activity.finish()
                }

                override fun onFailure(e: Throwable) {
                    activity.dismissWaitingDialog()
                    // Resetting numbers to null rolls back the shared record, so the failed number
                    // is not kept.
                    Axiom2DataManager.getInstance()
                        .phoneAdvanced.numbers = null
                    super.onFailure(e)
                }

                override fun onError(t: Any?) {
                    activity.dismissWaitingDialog()
                    Axiom2DataManager.getInstance()
                        .phoneAdvanced.numbers = null
                    super.onFailure(t as Exception)
                }
            } )
        }
    }
}
