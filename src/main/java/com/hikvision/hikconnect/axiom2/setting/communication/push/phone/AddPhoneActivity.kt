/*
 * Lets the user enter a phone number with a country calling code and saves it to the device's
 * advanced phone settings over HTTP. In onCreate, a text watcher shows or hides the delete button,
 * enables or disables the add button, and caps input at 32 characters. The country code starts
 * from the routed Axiom2Service and is replaced by any OK result from AreaSelectActivity. Tapping
 * add checks both parts, then savePhone writes the full number into the shared phoneAdvanced
 * object and sends it. On success it posts a refresh event and opens MessagePhoneSettingActivity;
 * on error it clears the number it wrote.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.arouter.Axiom2Service
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.RefreshPhoneEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.area.AreaSelectActivity
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_phone_axiom2_component.*
import org.greenrobot.eventbus.EventBus

class AddPhoneActivity: BaseActivity() {

    /**
     * Digits shown after "+" in the label and prefixed to the saved number; null or empty blocks
     * saving.
     */
    private var countryCode: String? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_phone_axiom2_component)

        var capability = CapabilityManager.getInstance()
        // Points the shared capability singleton at the current device's serial number.
        capability.setDeviceId(Axiom2DataManager.getInstance().serialNo)
        title_bar.setTitle(R.string.add_phone)
        title_bar.addBackButton()

        addPhoneBtn.setOnClickListener {
            // The area check runs first, so with both fields empty only the area toast appears.
            if (countryCode.isNullOrEmpty()) {
                showToastRes(R.string.account_area_choose_toast)
                return@setOnClickListener
            }
            val phoneNo: String = phoneEdt.text.toString()
            if (phoneNo.isEmpty()) {
                var toast: String = getString(R.string.register_phone_no_txt)
                showToast(toast)
                return@setOnClickListener
            }
            savePhone(phoneNo)
        }
        // Clearing fires onTextChanged with empty text, which hides this button and disables add
        // again.
        phoneDelIb.setOnClickListener { phoneEdt.setText(null) }

        val maxLength = 32
        var textWatch = object : TextWatcher {
            // Holds the text before each edit so an over-long edit can be rolled back.
            private var temp: String = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                temp = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                if (TextUtils.isEmpty(s)) {
                    phoneDelIb.visibility = View.GONE
                    addPhoneBtn.isEnabled = false
                } else {
                    phoneDelIb.visibility = View.VISIBLE
                    addPhoneBtn.isEnabled = true
                    // Input over the limit is rejected by restoring the previous text
                    if (s.toString().length > maxLength) {
                        // Pasting 5 characters into a 30-character field gives 35, so the
                        // 30-character text is restored and the cursor moves to its end. This
                        // setText re-enters the watcher, but that nested pass sees 30 characters
                        // and does not roll back again.
                        phoneEdt.setText(temp)
                        phoneEdt.setSelection(phoneEdt.text.toString().length)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        // The watcher only runs on edits, so the empty starting state has to be set here.
        addPhoneBtn.isEnabled = false
        phoneEdt.addTextChangedListener(textWatch)


        countryCode = ARouter.getInstance().navigation(Axiom2Service::class.java).getPhoneCode()
        tv_country.text = "+$countryCode"

        tv_country.setOnClickListener {
            val intent = Intent(this, AreaSelectActivity::class.java)
            intent.putExtra("select_phone_key", countryCode)
            // onActivityResult ignores the request code, so any OK result replaces the country
            // code.
            startActivityForResult(intent, 1)
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Without result data the code becomes null, the label reads "+null", and saving is
            // then blocked.
            countryCode = data?.getStringExtra("select_phone_key")
            tv_country.text = "+$countryCode"
        }
    }

    private fun savePhone(phoneNo: String) {
        showLoadingDefault()
        // With code "44" and number "7700" this stores "+447700" in the shared object before the
        // request is sent.
        Axiom2DataManager.getInstance().phoneAdvanced.numbers = "+$countryCode$phoneNo"
        val info = MessageSendPhoneAdvancedInfo()
        info.phoneAdvanced = Axiom2DataManager.getInstance().phoneAdvanced

        // A null id throws before any request is built.
        Axiom2HttpUtil.setMessageSendPhoneAdvancedConfig(Axiom2DataManager.getInstance().serialNo,
                info.phoneAdvanced?.id ?: throw NullPointerException(), info)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Axiom2Subscriber<Any>(this) {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    Axiom2DataManager.getInstance().phoneAdvanced.numbers = null
                }
                // Hides the loading indicator after both success and error.
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    hideLoading()
                }
                override fun onNext(o: Any) {
                    showToastRes(R.string.add_device_adding_succeed)
                    EventBus.getDefault().post(RefreshPhoneEvent())
                    val intent = Intent(
                        this@AddPhoneActivity,
                        MessagePhoneSettingActivity::class.java);
                    // Passes only the typed number, without the country code.
                    intent.putExtra("com.hikvision.hikconnect.EXTRA_PHONE_NO", phoneNo);
                    startActivity(intent);
                    finish();
                }
            })
    }
}
