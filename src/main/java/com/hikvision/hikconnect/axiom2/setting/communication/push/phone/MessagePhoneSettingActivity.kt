/*
 * Shows and edits the settings of one phone entry, the phone-advanced object that the caller
 * stored in Axiom2DataManager before starting this screen, with the number partly masked in the
 * title. The device capability picks the layout: only PhoneNoticeFragment, only
 * MessageAlertFragment, or both as two ViewPager pages kept in step with a radio tab. On back, if
 * either fragment reports a change, or on a confirmed delete, saveConfig sends the shared object
 * to the device. After a successful save it posts RefreshPhoneEvent and finishes. Otherwise back
 * just closes the screen.
 */
package com.hikvision.hikconnect.axiom2.setting.communication.push.phone

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.eventbus.RefreshPhoneEvent
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.MessageSendPhoneAdvancedInfo
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment.MessageAlertFragment
import com.hikvision.hikconnect.axiom2.setting.communication.push.phone.fragment.PhoneNoticeFragment
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message_phone_setting_axiom2_component.*
import org.greenrobot.eventbus.EventBus

class MessagePhoneSettingActivity : BaseActivity() {

    /**
     * Holds the masked number and is used only as the title text.
     */
    private var phoneNumber: String? = null

    /**
     * Both fragment fields are created lazily, either here or by MyPagerAdapter; onBackPressed
     * reads their flags, and null means that page was never built.
     */
    private var phoneNoticeFragment: PhoneNoticeFragment? = null
    private var messageAlertFragment: MessageAlertFragment? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_message_phone_setting_axiom2_component)

        title_bar.addBackButton {
            onBackPressed()
        }

        title_bar.setRightButton(getString(R.string.delete)) {
            deletePhone()
        }

        phoneNumber = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_PHONE_NO")
        // Numbers longer than 8 characters get indices 4 to 7 replaced, so "13812345678" becomes
        // "1381****678"; shorter numbers are shown as they are, and a missing extra gives a null
        // title.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber!!.length > 8) {
            phoneNumber = phoneNumber!!.replaceRange(4, 8, "****")
        }
        title_bar.setTitle(phoneNumber)

        val messageSendPhoneAdvancedCap = CapabilityManager.getInstance().getPhoneAdvancedCap(Axiom2DataManager.getInstance().serialNo)
        // A missing capability or a false or null messageEnabled all take this branch, which shows
        // PhoneNoticeFragment alone in phoneContainerFl instead of the tab and pager.
        if (messageSendPhoneAdvancedCap?.messageEnabled != true) {
            phoneTab.visibility = View.GONE
            phoneViewPager.visibility = View.GONE
            if (phoneNoticeFragment == null) {
                phoneNoticeFragment = PhoneNoticeFragment()
            }
            supportFragmentManager.beginTransaction().add(
                    R.id.phoneContainerFl,
                    phoneNoticeFragment!!,
                    PhoneNoticeFragment::class.java.simpleName
            ).commit()
        } else {
            // Here messageEnabled is true, so the capability is non-null and callEnabled alone
            // decides between MessageAlertFragment alone and the two-page pager.
            if (messageSendPhoneAdvancedCap?.callEnabled != true) {
                phoneTab.visibility = View.GONE
                phoneViewPager.visibility = View.GONE
                if (messageAlertFragment == null) {
                    messageAlertFragment = MessageAlertFragment()
                }
                supportFragmentManager.beginTransaction().add(
                        R.id.phoneContainerFl,
                        messageAlertFragment!!,
                        MessageAlertFragment::class.java.simpleName
                ).commit()
            } else {
                phoneViewPager.adapter = MyPagerAdapter(supportFragmentManager)
                // Tab to page: callRb selects page 0 and messageRb selects page 1; the page
                // listener below maps the other way, so swiping also moves the tab.
                phoneTab.setOnCheckedChangeListener { group, checkedId ->
                    if (checkedId == R.id.callRb) {
                        phoneViewPager.currentItem = 0
                    } else if (checkedId == R.id.messageRb) {
                        phoneViewPager.currentItem = 1
                    }
                }
                phoneViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                    ) {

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
        }
    }

    /**
     * Wraps the shared phone-advanced object in a new MessageSendPhoneAdvancedInfo and sends it
     * under that object's id, which must be non-null because of the !!. The loading view is hidden
     * when the request finishes, whatever the outcome. Only a successful response posts
     * RefreshPhoneEvent, so PhonePushFragment rebuilds its list, and then closes this screen;
     * error handling is left to Axiom2Subscriber, and the screen stays open.
     */
    private fun saveConfig() {
        showLoadingDefault()
        val info = MessageSendPhoneAdvancedInfo()
        // Sends whatever the shared object holds at this moment, including numbers cleared by
        // deletePhone.
        info.phoneAdvanced = Axiom2DataManager.getInstance().getPhoneAdvanced()
        Axiom2HttpUtil.setMessageSendPhoneAdvancedConfig(Axiom2DataManager.getInstance().serialNo,
                info.phoneAdvanced?.id!!, info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any>(this) {
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        hideLoading()
                    }

                    override fun onNext(info: Any) {
                        EventBus.getDefault().post(RefreshPhoneEvent())
                        finish()
                    }
                })
    }

    /**
     * The plain back action runs only when no fragment with a pending change exists: neither a
     * PhoneNoticeFragment with clicked set nor a MessageAlertFragment with hasChanged set.
     * Otherwise it saves, and the screen closes only after the save succeeds.
     */
    override fun onBackPressed() {
        if (phoneNoticeFragment == null || !phoneNoticeFragment!!.clicked) {
            if (messageAlertFragment == null || !messageAlertFragment!!.hasChanged) {
                super.onBackPressed()
                return
            }
        }

        saveConfig()
    }

    private fun deletePhone() {
        AlertDialog.Builder(this)
                .setMessage(R.string.is_to_delete)
                .setPositiveButton(R.string.hc_public_confirm) { dialog, which ->
                    dialog.dismiss()
                    // An empty number turns this entry into a free slot, which PhonePushFragment
                    // then leaves out of its list and offers again for adding.
                    Axiom2DataManager.getInstance().getPhoneAdvanced().numbers = ""
                    saveConfig()
                }
                .setNegativeButton(R.string.hc_public_cancel) { dialog, which ->
                    dialog.dismiss()
                }.show()
    }

    /**
     * Always two pages: position 0 is PhoneNoticeFragment and every other position is
     * MessageAlertFragment. It stores them in the activity fields so that onBackPressed checks the
     * very instances shown.
     */
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                if (phoneNoticeFragment == null) {
                    phoneNoticeFragment = PhoneNoticeFragment()
                }
                phoneNoticeFragment!!
            } else {
                if (messageAlertFragment == null) {
                    messageAlertFragment = MessageAlertFragment()
                }
                messageAlertFragment!!
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

}
