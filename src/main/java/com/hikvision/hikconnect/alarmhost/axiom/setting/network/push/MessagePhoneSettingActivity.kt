/*
 * Shows the settings for one phone number on an Axiom hub. Depending on the hub's phone
 * capability, it shows a call-notice page, a message-alert page, or both pages in a two-tab
 * swipeable pager. The number comes from the launching intent and is partly masked before it
 * becomes the title. Confirming delete, or leaving after either fragment reports a user change,
 * sends the shared phoneAdvanced config from Axiom2DataManager back to the hub and closes the
 * activity once the request succeeds.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.network.push

import android.app.AlertDialog
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment.MessageAlertFragment
import com.hikvision.hikconnect.alarmhost.axiom.setting.network.push.fragment.PhoneNoticeFragment
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.data.device.AxiomRepository
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_message_phone_setting.*

class MessagePhoneSettingActivity : BaseAxiomActivity() {
    // Fragments are created lazily and cached, so the pager, the single-fragment path and
    // onBackPressed all use the same instance.
    private var phoneNoticeFragment: PhoneNoticeFragment? = null
    private var messageAlertFragment: MessageAlertFragment? = null
    // After onCreate this may hold the masked form of the number shown in the title, not the raw
    // number.
    private var mPhoneNo: String? = null

    // Page 0 is the call notice fragment and page 1 the message alert fragment; any other position
    // falls back to page 0's fragment.
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment = when (position) {
            0 -> {
                if (phoneNoticeFragment == null) {
                    phoneNoticeFragment = PhoneNoticeFragment()
                }
                phoneNoticeFragment!!
            }
            1 -> {
                if (messageAlertFragment == null) {
                    messageAlertFragment = MessageAlertFragment()
                }
                messageAlertFragment!!
            }
            else -> {
                if (phoneNoticeFragment == null) {
                    phoneNoticeFragment = PhoneNoticeFragment()
                }
                phoneNoticeFragment!!
            }
        }

        /**
         * Fixed at two to match the two radio buttons in phoneTab.
         */
        override fun getCount(): Int = 2
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_phone_setting)
        title_bar.addBackButton(View.OnClickListener { onBackPressed() })
        title_bar.addRightButton(getString(R.string.delete), View.OnClickListener { showDeleteDialog() })
        mPhoneNo = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_PHONE_NO")
        // Masking needs more than 8 characters. For example, "13812345678" becomes "1381****678"
        // because indices 4 through 7 are replaced. Shorter or empty numbers are shown as they
        // are.
        if (!TextUtils.isEmpty(mPhoneNo) && mPhoneNo!!.length > 8) {
            // Mask the middle digits of the phone number in the title
            mPhoneNo = mPhoneNo!!.replaceRange(4, 8, "****")
        }
        title_bar.setTitle(mPhoneNo)
        // A null capability counts as messageEnabled not true, so only the call notice fragment is
        // shown.
        val cap = CapabilityManager.getInstance().getPhoneAdvancedCap(AxiomHubDataManager.getInstance().deviceSerial)
        // Tabs and pager are hidden, the single fragment goes straight into phoneContainerFl, and
        // the method returns before the pager is set up.
        if (cap?.messageEnabled != true) {
            phoneTab.visibility = View.GONE
            phoneViewPager.visibility = View.GONE
            if (phoneNoticeFragment == null) {
                phoneNoticeFragment = PhoneNoticeFragment()
            }
            supportFragmentManager.beginTransaction().replace(R.id.phoneContainerFl, phoneNoticeFragment!!, PhoneNoticeFragment::class.java.simpleName).commit()
            return
        }
        // cap is non-null here because the branch above returned when it was null.
        if (cap.callEnabled != true) {
            phoneTab.visibility = View.GONE
            phoneViewPager.visibility = View.GONE
            if (messageAlertFragment == null) {
                messageAlertFragment = MessageAlertFragment()
            }
            supportFragmentManager.beginTransaction().replace(R.id.phoneContainerFl, messageAlertFragment!!, MessageAlertFragment::class.java.simpleName).commit()
            return
        }
        phoneViewPager.adapter = MyPagerAdapter(supportFragmentManager)
        // Checking a tab moves the pager, and selecting a page checks the matching tab, so the two
        // stay in step in both directions.
        phoneTab.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.callRb -> phoneViewPager.setCurrentItem(0)
                R.id.messageRb -> phoneViewPager.setCurrentItem(1)
            }
        }
        phoneViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    phoneTab.check(R.id.callRb)
                } else {
                    phoneTab.check(R.id.messageRb)
                }
            }
        })
    }


    // Sends the whole phoneAdvanced object from the shared manager. If that object or its id is
    // null, the !! throws before any request is made. The waiting dialog stays up until one of the
    // callbacks dismisses it.
    private fun clearStatus() {
        showWaitingDialog()
        val params = MessageSendPhoneAdvancedInfo()
        params.phoneAdvanced = Axiom2DataManager.getInstance().phoneAdvanced
        AxiomRepository.setMessageSendPhoneAdvancedConfig(AxiomHubDataManager.getInstance().deviceSerial, params.phoneAdvanced!!.id!!, params)
                .asyncRemote(object : AxiomAsyncListener<Any?, Throwable>(this@MessagePhoneSettingActivity) {
                    override fun onError(o: Any?) {
                        dismissWaitingDialog()
                        // The error argument is cast to Exception and handed to the base failure
                        // handling.
                        super.onFailure(o as Exception)
                    }

                    override fun onFailure(e: Throwable) {
                        dismissWaitingDialog()
                        super.onFailure(e as Exception)
                    }

                    // The activity closes only after the hub accepts the config; on error or
                    // failure it stays open.
                    override fun onSuccess(o: Any?) {
                        dismissWaitingDialog()
                        finish()
                    }
                })
    }

    override fun onBackPressed() {
        // When either fragment reports a change, back press saves instead of leaving, and the
        // screen then closes only through onSuccess.
        if (phoneNoticeFragment?.userChanged == true || messageAlertFragment?.userChanged == true) {
            clearStatus()
        } else {
            super.onBackPressed()
        }
    }

    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.is_to_delete)
                .setPositiveButton(R.string.hc_public_confirm) { dialog, _ ->
                    dialog.dismiss()
                    // The numbers string of the shared config is emptied before clearStatus sends
                    // it, so the upload carries the cleared value.
                    Axiom2DataManager.getInstance().phoneAdvanced.numbers = ""
                    clearStatus()
                }
                .setNegativeButton(R.string.hc_public_cancel) { dialog, _ ->
                    dialog.dismiss()
                }.show()
    }
}
