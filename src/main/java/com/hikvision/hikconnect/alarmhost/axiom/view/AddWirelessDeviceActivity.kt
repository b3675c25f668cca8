/*
 * Collects the serial number, type, and related settings for a new wireless peripheral on an alarm
 * hub, then hands them to the presenter for adding. The user first picks a type through a child
 * screen. They may then pick a wireless receiver, which hybrid hubs require, and one or several
 * subsystems, each through further child screens started for a result. onActivityResult copies
 * each returned choice into the shared fields (deviceType, supportRelateSubsystem,
 * wirelessRecvAddress, relatedSubsysId, subsysIds) and recomputes whether the submit button is
 * enabled, as does the serial field's text watcher. A successful add posts a refresh event and
 * returns to the main screen.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.add.RelateSirenSubsystemActivity
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomMainNewActivity
import com.hikvision.hikconnect.alarmhost.common.AlarmDeviceSelectActivity
import com.hikvision.hikconnect.sdk.eventbus.RefreshSubsysEvent
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.ExtDeviceType
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager

import kotlinx.android.synthetic.main.activity_add_wireless_device.*

import org.greenrobot.eventbus.EventBus

class AddWirelessDeviceActivity : BaseAxiomActivity(), View.OnClickListener, AddWirelessDeviceContract.View {
    /**
     * The request codes route each child screen's result to its own branch in onActivityResult, so
     * they must stay distinct.
     */
    companion object {
        private const val SELECT_TYPE_REQUEST_CODE = 1001
        private const val SELECT_WIRLELESS_RECV_CODE = 1002
        private const val REAL_SUBSYS_RQ = 1003
        private const val ALARM_SUBSYS_RQ = 1004
    }

    /**
     * Optional serial passed in by the caller; when present it pre-fills the serial field.
     */
    private var deviceSerial: String? = null
    /**
     * -1 means no type has been chosen yet; submit stays disabled and is rejected until the type
     * picker returns one.
     */
    private var deviceType: Int = -1

    /**
     * String resource id of the chosen type's name; it is shown only when positive, so -1 leaves
     * the old label.
     */
    private var deviceNameRes: Int = -1


    /**
     * Created on first access, which in this class happens only at submit.
     */
    private val mPresenter: AddWirelessDevicePresenter by lazy {
        AddWirelessDevicePresenter(this, this)
    }

    /**
     * -1 means no receiver chosen; only hybrid hubs require one before submit is enabled.
     */
    private var wirelessRecvAddress = -1
    /**
     * Read once from the shared hub singleton when the activity object is constructed, not re-read
     * afterwards.
     */
    private val isAxiomHybrid: Boolean = AxiomHubDataManager.getInstance().deviceModel == DeviceModel.AXIOM_HYBRID
    /**
     * Multi-selection used for the radio alarm type, and always passed to addDevice, even when
     * empty.
     */
    private val subsysIds: ArrayList<Int> = arrayListOf()
    /**
     * Single subsystem choice for other types; null means none chosen, -1 is shown as all
     * subsystems and -2 as not related.
     */
    private var relatedSubsysId: Int? = null
    private var supportRelateSubsystem = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_wireless_device)
        deviceSerial = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_SERIAL")
        title_bar.addBackButton()
        title_bar.setTitle(R.string.scan_add)
        select_type_layout.setOnClickListener(this)
        submit_btn.setOnClickListener(this)
        clear_iv.setOnClickListener(this)
        serial_num_tv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Recomputes the submit state on every edit. For example, on a non-hybrid hub with a
            // type chosen that does not support subsystems, typing any non-blank text enables
            // submit, and clearing it disables submit and hides the clear icon.
            override fun afterTextChanged(s: Editable) {
                val serialNum = s.toString().trim()
                if (TextUtils.isEmpty(serialNum)) {
                    submit_btn.isEnabled = false
                    clear_iv.visibility = View.INVISIBLE
                } else {
                    if (deviceType == -1) {
                        submit_btn.isEnabled = false
                    } else {
                        if (supportRelateSubsystem) {
                            // These two types need the single subsystem choice instead of the
                            // list, plus a receiver on hybrid hubs.
                            if (deviceType == 7 || deviceType == 8) {
                                submit_btn.isEnabled = relatedSubsysId != null && (!isAxiomHybrid || wirelessRecvAddress != -1)
                            } else {
                                if (isAxiomHybrid) {
                                    submit_btn.isEnabled = !(subsysIds.isEmpty() || wirelessRecvAddress == -1)
                                } else {
                                    submit_btn.isEnabled = !subsysIds.isEmpty()
                                }
                            }
                        } else {
                            if (isAxiomHybrid) {
                                submit_btn.isEnabled = wirelessRecvAddress != -1
                            } else {
                                submit_btn.isEnabled = true
                            }
                        }
                    }
                    clear_iv.visibility = View.VISIBLE
                }
            }
        })

        // setText fires the watcher above, but deviceType is still -1 here, so submit stays
        // disabled.
        if (!TextUtils.isEmpty(deviceSerial)) {
            serial_num_tv.setText(deviceSerial)
            serial_num_tv.setSelection(serial_num_tv.text.toString().length)
        }
        submit_btn.isEnabled = false
        // The receiver row is only revealed after a type is chosen on a hybrid hub.
        select_wirelesss_recv_layout.visibility = View.GONE
        select_wirelesss_recv_layout.setOnClickListener(this)
        select_subsys_layout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.select_type_layout -> {
                val intent = Intent(this, AlarmDeviceSelectActivity::class.java)
                intent.putExtra("com.hikvision.hikconnectEXTRA_FROM_AXIOM", true)
                intent.putExtra("key_device_type", deviceType)
                startActivityForResult(intent, SELECT_TYPE_REQUEST_CODE)
            }

            R.id.submit_btn -> {
                if(deviceType == -1) {
                    showToast(R.string.choose_model)
                    return
                }

                // Blocks submit only when the subsystem row is showing and neither kind of
                // subsystem choice has been made.
                if(select_subsys_layout.visibility == View.VISIBLE && relatedSubsysId == null && subsysIds.isEmpty()) {
                    showToast(R.string.select_relate_subsys)
                    return
                }

                val serialNum = serial_num_tv.text.toString().trim()
                // The button can be enabled for any non-blank text, so this is the only length
                // check: an 8-character serial is rejected here.
                if(serialNum.length < 9) {
                    showToast(R.string.serial_number_put_the_right_no)
                    return
                }


                // A null single choice is sent as 0.
                mPresenter.addDevice(serialNum, deviceType, wirelessRecvAddress, relatedSubsysId?:0, subsysIds)
            }

            R.id.clear_iv-> {
                serial_num_tv.setText("")
            }

            R.id.select_wirelesss_recv_layout -> {
                val intent = Intent(this, WirelessRecvListActivity::class.java)
                intent.putExtra("add_type", 3)
                intent.putExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", deviceType)
                startActivityForResult(intent, SELECT_WIRLELESS_RECV_CODE)
            }

            R.id.select_subsys_layout -> {
                // Radio alarms pick several subsystems, with the current list passed for
                // preselection; every other type picks one, preselecting subsystem 1 when none is
                // chosen yet.
                if(deviceType == ExtDeviceType.RadioAlarm.type) {
                    val alarmDialog = Intent(this@AddWirelessDeviceActivity, RelateSirenSubsystemActivity::class.java)
                    alarmDialog.putIntegerArrayListExtra("sub_sys_key", subsysIds)
                    startActivityForResult(alarmDialog, ALARM_SUBSYS_RQ)
                } else {
                    val realDialog = Intent(this@AddWirelessDeviceActivity, RelateSubsysActivity::class.java)
                    realDialog.putExtra("add_type_key", 4)
                    realDialog.putExtra("support_not_relate_key", true)
                    realDialog.putExtra("select_sub_key", relatedSubsysId ?: 1)
                    startActivityForResult(realDialog, REAL_SUBSYS_RQ)
                }

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_TYPE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            // Only a RESULT_OK reply is read; cancelling keeps the previous type and settings.
            deviceNameRes = data!!.getIntExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME", -1)
            deviceType = data.getIntExtra("com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_TYPE", -1)
            supportRelateSubsystem = data.getBooleanExtra("support_relate_subsystem", false)

            if (deviceNameRes > 0) {
                device_type_tv.text = getString(deviceNameRes)
            }

            // clearStatus shows the subsystem row only for keypads, card readers, and radio
            // alarms; for other types that support subsystems, the row keeps its previous
            // visibility.
            if(supportRelateSubsystem) {
                clearStatus()
            } else {
                select_subsys_layout.visibility =  View.GONE
            }

            // On hybrid hubs a type change clears the receiver choice, forcing a fresh pick before
            // submit.
            if(isAxiomHybrid) {
                wirelessRecvAddress = -1
                select_wirelesss_recv_layout.visibility = View.VISIBLE
                device_wireless_recv.setText(R.string.select_wireless_recv)
                submit_btn.isEnabled = false
            } else {
                val serialNum = serial_num_tv.text.toString().trim()

                if (serialNum.isEmpty()) {
                    submit_btn.isEnabled = false
                } else {
                    if (!supportRelateSubsystem) {
                        submit_btn.isEnabled = true
                    } else {
                        if (deviceType == ExtDeviceType.CardReader.type || deviceType == ExtDeviceType.KeyPad.type) {
                            submit_btn.isEnabled = relatedSubsysId != null
                        } else {
                            submit_btn.isEnabled = !subsysIds.isEmpty()
                        }
                    }
                }
            }

        } else if (requestCode == SELECT_WIRLELESS_RECV_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A reply without the address extra stores -1, so hybrid submit would still count
                // as unset in the watcher.
                wirelessRecvAddress = data!!.getIntExtra("address_key", -1)
                device_wireless_recv.text = getString(R.string.wireless_receiver) + " " + wirelessRecvAddress
                val serial = serial_num_tv.text.toString().trim()
                submit_btn.isEnabled = !TextUtils.isEmpty(serial)
            }
        } else if(requestCode == REAL_SUBSYS_RQ) {
            if(resultCode == Activity.RESULT_OK) {

                // If the extra is missing, this stores -1, which is later shown as all subsystems.
                relatedSubsysId = data?.getIntExtra("select_sub_key", -1)
                clearStatus()
                val serial = serial_num_tv.text.toString().trim()
                // A subsystem was just chosen, so only the serial and, on hybrid hubs, the
                // receiver are checked.
                submit_btn.isEnabled = !TextUtils.isEmpty(serial) && (!isAxiomHybrid || wirelessRecvAddress != -1)
            }

        } else if (requestCode == ALARM_SUBSYS_RQ) {
            if (resultCode == Activity.RESULT_OK) {
                val selectedIds: java.util.ArrayList<Int>? = data?.getIntegerArrayListExtra("sub_sys_key")
                // The stored list is replaced only when the reply carries one; otherwise the old
                // selection stays.
                selectedIds?.let {
                    subsysIds.clear()
                    subsysIds.addAll(it)
                }
                closeDialog()
                val serial = serial_num_tv.text.toString().trim()
                submit_btn.isEnabled = !TextUtils.isEmpty(serial) && (!isAxiomHybrid || wirelessRecvAddress != -1)
            }
        }
    }

    /**
     * Refreshes the subsystem row label for the current type, dispatching single-choice types to
     * showSubsysStatus and radio alarms to closeDialog.
     */
    private fun clearStatus() {
        if (deviceType == ExtDeviceType.KeyPad.type || deviceType == ExtDeviceType.CardReader.type) {
            showSubsysStatus()
        } else if (deviceType == ExtDeviceType.RadioAlarm.type) {
            closeDialog()
        }
    }

    /**
     * Shows the row and joins the chosen subsystems, each formatted by subsystem_name_format, with
     * commas; for example, ids [1, 3] give the two formatted names separated by ",".
     */
    private fun closeDialog() {
        select_subsys_layout.visibility = View.VISIBLE
        if (subsysIds.isEmpty()) {
            tv_subsys.text = getString(R.string.select_relate_subsys)
        } else {
            val stringBuilder = StringBuilder()
            for (subId in subsysIds) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(getString(R.string.subsystem_name_format, subId))
            }
            tv_subsys.text = stringBuilder.toString()
        }
    }

    /**
     * Maps relatedSubsysId to its label: null gives the prompt, -1 all subsystems, -2 not related,
     * any other value its formatted name.
     */
    private fun showSubsysStatus() {
        select_subsys_layout.visibility = View.VISIBLE
        if (relatedSubsysId == null) {
            tv_subsys.text = getString(R.string.select_relate_subsys)
        } else {
            if (relatedSubsysId == -1) {
                tv_subsys.setText(R.string.all_subsys)
            } else if (relatedSubsysId == -2) {
                tv_subsys.setText(R.string.unrelate_now)
            } else {
                tv_subsys.text = getString(R.string.subsystem_name_format, relatedSubsysId)
            }
        }
    }

    /**
     * The success toast is shown whatever the flag is; only the posted refresh code depends on it.
     */
    override fun showAddResult(success: Boolean) {
        showToast(R.string.add_device_adding_succeed)
        // 2 (the zones) after a detector took a zone, 3 (the external devices) after any other device.
        EventBus.getDefault().post(RefreshSubsysEvent(if(success) 2 else 3))
        val intent = Intent(this, AxiomMainNewActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing main screen and closes the activities above
        // it, and finish() then removes this screen as well.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

}
