/*
 * Shows and edits the function bound to each single key and key combination of one remote control,
 * which arrives as a RemoteCtrlInfo in the "type_info" extra. onCreate reads the host's
 * remote-control capability, shows only the rows whose key value or combination the host lists,
 * and labels each row with its current function or not_enable. Tapping a row opens
 * KeyforbFunctionActivity with a request code from 1 to 6 that names the row. onActivityResult
 * applies the picked function to a copy of the info and sends it with
 * AlarmHostRepository.setRemoteCtrl; only on success does it merge the edited list back and
 * relabel the row. The shared changed flag, set by any successful save, makes both back paths
 * return the updated info with RESULT_OK.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.CombKeyItemReq
import com.hikvision.hikconnect.axiom2.http.bean.CombKeyReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlReq
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.SelKeyItemReq
import com.hikvision.hikconnect.axiom2.http.bean.SelKeyReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_keyforb_function_setting.*
import com.ys.ezdatasource.Null

/**
 * 遥控器按键功能设置
 *
 * @see KeyforbFunctionActivity
 */
class KeyforbFunctionSettingActivity : BaseAxiomActivity(), View.OnClickListener {

    /**
     * Serial of the current hub, read once when the activity object is created; it is used both
     * for the capability lookup and for the save request.
     */
    private val hostId = AxiomHubDataManager.getInstance().getDeviceSerial()
    /**
     * Becomes true after any successful save and is never reset, so one accepted change is enough
     * for leaving the screen to report RESULT_OK.
     */
    private var changed = false
    /**
     * Remote control being edited. It changes only inside onSuccess and is handed back to the
     * caller under the same "type_info" key.
     */
    private var remoteCtrlInfo: RemoteCtrlInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_keyforb_function_setting)

        // The cast allows null; with no extra, every lookup below yields null and each visible row
        // shows not_enable.
        remoteCtrlInfo = intent.getSerializableExtra("type_info") as RemoteCtrlInfo?
        title_bar.setTitle(R.string.function_key_setting)
        // The title-bar back button repeats onBackPressed's result logic but ends with finish(),
        // so both ways out report the same result.
        title_bar.setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (changed) {
                    val intent = Intent().apply {
                        putExtra("type_info", remoteCtrlInfo)
                    }
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }
        })

        // Every label comes from one format string: single-key rows format "I" and "II", and
        // combination rows join two parts with " + ".
        tv_first.text = getString(R.string.key_function_format, "I")
        tv_second.text = getString(R.string.key_function_format, "II")
        tv_first_lock.text = getString(R.string.key_function_format, "I") + " + " + "Lock"
        tv_second_unlock.text = getString(R.string.key_function_format, "II") + " + " + "Unlock"
        tv_first_second.text = getString(R.string.key_function_format, "I") + " + " + getString(
            R.string.key_function_format, "II"
        )
        tv_lock_unlock.text = getString(R.string.key_function_format, "Lock") + " + " + getString(
            R.string.key_function_format, "Unlock"
        )

        // Without a capability entry for this host no row can be shown, so the else branch at the
        // end closes the screen at once.
        val remoteCtrlCap = CapabilityManager.getInstance().getRemoteCtrlCap(hostId)
        if (remoteCtrlCap != null) {

            // The first single-key row is shown only when selKey.opt contains "3"; its current
            // setting is then read from the SelKeyList entry whose key is 3.
            if (remoteCtrlCap.selKey?.opt?.contains("3") == true) {
                ly_first.visibility = View.VISIBLE

                // The first match wins. A missing entry, a null SelKey, or a func that
                // KeyforFunctionEnum does not know all end with not_enable as the row text.
                val selKeyItemReq = remoteCtrlInfo?.SelKeyList?.find {
                    it?.SelKey?.key == 3
                }
                val functionEnum = selKeyItemReq?.run {
                    KeyforFunctionEnum.getFunctionEnum(selKeyItemReq.SelKey?.func)

                }
                tv_first_function.setText(functionEnum?.resId ?: R.string.not_enable)

            } else {
                ly_first.visibility = View.GONE
            }
            // The second single-key row follows the same rule as the first, but with opt value "4"
            // and key 4.
            if (remoteCtrlCap.selKey?.opt?.contains("4") == true) {
                ly_second.visibility = View.VISIBLE

                val selKeyItemReq = remoteCtrlInfo?.SelKeyList?.find {
                    it?.SelKey?.key == 4
                }
                val functionEnum = selKeyItemReq?.run {
                    KeyforFunctionEnum.getFunctionEnum(selKeyItemReq.SelKey.func)

                }
                tv_second_function.setText(functionEnum?.resId ?: R.string.not_enable)
            } else {
                ly_second.visibility = View.GONE
            }
            // The single-key header is shown only when at least one of the two rows above is
            // visible, so it never heads an empty section.
            tv_single_key.visibility = if (ly_first.visibility == View.VISIBLE || ly_second.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Combination rows match CombKey.keys as an exact string. "13" selects the "I + Lock"
            // row, and a stored "31" would not match it.
            if (remoteCtrlCap.combKey?.opt?.contains("13") == true) {
                ly_first_lock.visibility = View.VISIBLE
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "13"
                }
                val functionEnum = combKeyItemReq?.run {
                    KeyforFunctionEnum.getFunctionEnum(combKeyItemReq.CombKey?.func)

                }
                tv_first_lock_function.setText(functionEnum?.resId ?: R.string.not_enable)
            } else {
                ly_first_lock.visibility = View.GONE
            }

            // This row and the two below repeat the "13" pattern, with "24" for "II + Unlock",
            // "34" for "I + II" and "12" for "Lock + Unlock".
            if (remoteCtrlCap.combKey?.opt?.contains("24") == true) {
                ly_second_unlock.visibility = View.VISIBLE
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "24"
                }
                val functionEnum = combKeyItemReq?.run {
                    KeyforFunctionEnum.getFunctionEnum(combKeyItemReq.CombKey?.func)

                }
                tv_second_unlock_function.setText(functionEnum?.resId ?: R.string.not_enable)
            } else {
                ly_second_unlock.visibility = View.GONE
            }
            if (remoteCtrlCap.combKey?.opt?.contains("34") == true) {
                ly_first_second.visibility = View.VISIBLE
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "34"
                }
                val functionEnum = combKeyItemReq?.run {
                    KeyforFunctionEnum.getFunctionEnum(combKeyItemReq.CombKey?.func)

                }
                tv_first_second_function.setText(functionEnum?.resId ?: R.string.not_enable)

            } else {
                ly_first_second.visibility = View.GONE
            }
            if (remoteCtrlCap.combKey?.opt?.contains("12") == true) {
                ly_lock_unlock.visibility = View.VISIBLE
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "12"
                }
                val functionEnum = combKeyItemReq?.run {
                    KeyforFunctionEnum.getFunctionEnum(combKeyItemReq.CombKey?.func)

                }
                tv_lock_unlock_function.setText(functionEnum?.resId ?: R.string.not_enable)
            } else {
                ly_lock_unlock.visibility = View.GONE
            }

            // The multiple-key header is shown when any of the four combination rows is visible.
            tv_multiple_key.visibility = if (ly_first_lock.visibility == View.VISIBLE || ly_second_unlock.visibility == View.VISIBLE
                    || ly_first_second.visibility == View.VISIBLE || ly_lock_unlock.visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Listeners are attached to hidden rows as well, but a view that is GONE receives no
            // clicks.
            ly_first.setOnClickListener(this)
            ly_second.setOnClickListener(this)
            ly_first_lock.setOnClickListener(this)
            ly_second_unlock.setOnClickListener(this)
            ly_first_second.setOnClickListener(this)
            ly_lock_unlock.setOnClickListener(this)

        } else {
            finish()
        }


    }


    /**
     * The result has to be set before super.onBackPressed() finishes the activity. With nothing
     * saved, the caller gets the default RESULT_CANCELED and no data.
     */
    override fun onBackPressed() {
        if (changed) {
            val intent = Intent().apply {
                putExtra("type_info", remoteCtrlInfo)
            }
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    /**
     * Each row starts the picker with its current func (null if unset) under "function_key" and a
     * number under "type_key". The same number is the request code that onActivityResult maps
     * back: 1 is key 3, 2 is key 4, 3 is "13", 4 is "24", 5 is "34" and 6 is "12".
     */
    override fun onClick(v: View?) {
        // One intent is built per click and only receives the extras of the row that was tapped.
        val intent = Intent(this, KeyforbFunctionActivity::class.java)
        when (v?.id) {
            R.id.ly_first -> {
                val selKeyItemReq = remoteCtrlInfo?.SelKeyList?.find {
                    it?.SelKey?.key == 3
                }
                intent.putExtra("function_key", selKeyItemReq?.SelKey?.func)
                intent.putExtra("type_key", 1)
                startActivityForResult(intent, 1)
            }
            R.id.ly_second -> {
                val selKeyItemReq = remoteCtrlInfo?.SelKeyList?.find {
                    it?.SelKey?.key == 4
                }
                intent.putExtra("function_key", selKeyItemReq?.SelKey?.func)
                intent.putExtra("type_key", 2)
                startActivityForResult(intent, 2)
            }
            R.id.ly_first_lock -> {
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "13"
                }
                intent.putExtra("function_key", combKeyItemReq?.CombKey?.func)
                intent.putExtra("type_key", 3)
                startActivityForResult(intent, 3)
            }
            R.id.ly_second_unlock -> {
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "24"
                }
                intent.putExtra("function_key", combKeyItemReq?.CombKey?.func)
                intent.putExtra("type_key", 4)
                startActivityForResult(intent, 4)
            }
            R.id.ly_first_second -> {
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "34"
                }
                intent.putExtra("function_key", combKeyItemReq?.CombKey?.func)
                intent.putExtra("type_key", 5)
                startActivityForResult(intent, 5)
            }
            R.id.ly_lock_unlock -> {
                val combKeyItemReq = remoteCtrlInfo?.CombKeyList?.find {
                    it?.CombKey?.keys == "12"
                }
                intent.putExtra("function_key", combKeyItemReq?.CombKey?.func)
                intent.putExtra("type_key", 6)
                startActivityForResult(intent, 6)
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so cancelling the picker changes nothing. A null "function_key"
     * means the function was cleared and the entry is removed; a non-null one updates or adds an
     * entry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val currentFunctionKey = data?.getStringExtra("function_key")
            // The edit is built on the value returned by copy() and sent from there.
            // remoteCtrlInfo's lists, the row text and changed are only touched in onSuccess.
            val remoteCtrlInfoCopy = remoteCtrlInfo?.copy()

            if (requestCode == 1 || requestCode == 2) {
                // Request code 1 stands for key 3 and 2 for key 4, matching onClick.
                val selKeyValue = if (requestCode == 1) {
                    3
                } else {
                    4
                }
                // When clearing, the first entry with this key is removed if there is one. If
                // there is none, the list stays as it is but the request is still sent.
                if (currentFunctionKey == null) {

                    val list = remoteCtrlInfoCopy?.SelKeyList
                    if (list?.isNotEmpty() == true) {
                        val index = list.indexOfFirst {
                            it.SelKey.key == selKeyValue
                        }
                        if (index >= 0) {
                            list.removeAt(index)
                        }
                    }
                } else {

                    val findValue = remoteCtrlInfoCopy?.SelKeyList?.find {
                        it.SelKey.key == selKeyValue
                    }
                    // For example, key 3 already has func X and the picker returns X: the method
                    // returns before the dialog or the request, so nothing is sent and changed
                    // keeps its value.
                    if (findValue?.SelKey?.func == currentFunctionKey) {
                        return
                    }
                    // An existing entry is edited in place. Otherwise a new SelKeyItemReq is
                    // appended, and the list is created first when it is null.
                    if (findValue != null) {
                        findValue.SelKey.func = currentFunctionKey
                    } else {
                        val selKeyItemReq = SelKeyItemReq().apply {
                            SelKey = SelKeyReq().apply {
                                key = selKeyValue
                                func = currentFunctionKey
                            }
                        }
                        if (remoteCtrlInfoCopy?.SelKeyList == null) {
                            remoteCtrlInfoCopy?.SelKeyList = ArrayList()
                        }
                        remoteCtrlInfoCopy?.SelKeyList?.add(selKeyItemReq)
                    }
                }

            } else {


                // Codes 3, 4 and 5 map to "13", "24" and "34". Any other code maps to "12", and
                // from onClick that can only be 6.
                val combKey = when (requestCode) {
                    3 -> {
                        "13"
                    }
                    4 -> {
                        "24"
                    }
                    5 -> {
                        "34"
                    }
                    else -> {
                        "12"
                    }
                }
                // Clearing a combination follows the same rule as clearing a single key: the first
                // entry with matching keys is removed, if there is one.
                if (currentFunctionKey == null) {

                    val list = remoteCtrlInfoCopy?.CombKeyList
                    if (list?.isNotEmpty() == true) {
                        val index = list.indexOfFirst {
                            it.CombKey.keys == combKey
                        }
                        if (index >= 0) {
                            list.removeAt(index)
                        }
                    }
                } else {

                    val findValue = remoteCtrlInfoCopy?.CombKeyList?.find {
                        it.CombKey.keys == combKey
                    }

                    // The same no-change return as for single keys: when the picked func equals
                    // the stored one, no request is made.
                    if (findValue?.CombKey?.func == currentFunctionKey) {
                        return
                    }

                    // An existing combination entry is updated in place. Otherwise a new
                    // CombKeyItemReq carrying both keys and func is appended, and the list is
                    // created first when it is null.
                    if (findValue != null) {
                        findValue.CombKey.func = currentFunctionKey

                    } else {
                        val combKeyItemReq = CombKeyItemReq().apply {
                            this.CombKey = CombKeyReq().apply {
                                func = currentFunctionKey
                                keys = combKey
                            }
                        }
                        if (remoteCtrlInfoCopy?.CombKeyList == null) {
                            remoteCtrlInfoCopy?.CombKeyList = ArrayList()
                        }

                        remoteCtrlInfoCopy?.CombKeyList?.add(combKeyItemReq)
                    }

                }
            }

            // This dialog is dismissed in onSuccess and in the failure path through
            // handleException.
            showWaitingDialog()
            val configRemoteCtrlReq = ConfigRemoteCtrlReq().apply {
                RemoteCtrl = remoteCtrlInfoCopy
            }
            // The whole RemoteCtrl is sent under its id, including both key lists. The !! throws
            // when no info was passed to the screen.
            AlarmHostRepository.setRemoteCtrl(hostId, remoteCtrlInfoCopy!!.id, configRemoteCtrlReq).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(this@KeyforbFunctionSettingActivity) {
                // Both failure callbacks go through handleException, which closes the dialog and
                // then hands the error to AxiomAsyncListener's own onFailure.
                override fun onFailure(e: BaseException) {
                    handleException(e as BaseException)
                }

                override fun onError(t: Any?) {
                    handleException(t as BaseException)
                }

                private fun handleException(e: BaseException) {
                    dismissWaitingDialog()
                    super.onFailure(e)
                }

                // Setting changed here means any back navigation from now on returns
                // remoteCtrlInfo to the caller with RESULT_OK.
                override fun onSuccess(t: Null?) {
                    changed = true
                    dismissWaitingDialog()
                    // The label is taken from the picked value, not read again from the list; a
                    // null or unknown value shows not_enable.
                    val functionEnum = KeyforFunctionEnum.getFunctionEnum(currentFunctionKey)
                    val function = if (functionEnum != null) {
                        getString(functionEnum.resId)
                    } else {
                        getString(R.string.not_enable)
                    }

                    if (requestCode == 1 || requestCode == 2) {
                        // The saved list replaces the contents of remoteCtrlInfo's list, which is
                        // created if missing, so later taps and the returned result see the
                        // device's state. If remoteCtrlInfo is null, or the copy's list is null,
                        // nothing is merged.
                        if (remoteCtrlInfoCopy.SelKeyList != null) {
                            if (remoteCtrlInfo?.SelKeyList == null) {
                                remoteCtrlInfo?.SelKeyList = ArrayList()
                            }
                            remoteCtrlInfo?.SelKeyList?.clear()
                            remoteCtrlInfo?.SelKeyList?.addAll(remoteCtrlInfoCopy.SelKeyList)
                        }
                        if (requestCode == 1) {
                            tv_first_function.setText(function)
                        } else {
                            tv_second_function.setText(function)
                        }
                    } else {
                        // The same merge is done for the combination list when a combination row
                        // was saved.
                        if (remoteCtrlInfoCopy.CombKeyList != null) {
                            if (remoteCtrlInfo?.CombKeyList == null) {
                                remoteCtrlInfo?.CombKeyList = ArrayList()
                            }
                            remoteCtrlInfo?.CombKeyList?.clear()
                            remoteCtrlInfo?.CombKeyList?.addAll(remoteCtrlInfoCopy.CombKeyList)
                        }

                        // The request code picks the combination row to relabel, with the same
                        // mapping as above: 3 is "I + Lock", 4 is "II + Unlock", 5 is "I + II",
                        // and anything else is "Lock + Unlock".
                        when (requestCode) {
                            3 -> {
                                tv_first_lock_function.setText(function)
                            }
                            4 -> {
                                tv_second_unlock_function.setText(function)
                            }
                            5 -> {
                                tv_first_second_function.setText(function)
                            }
                            else -> {
                                tv_lock_unlock_function.setText(function)
                            }
                        }
                    }

                }
            })
        }
    }

    companion object

}
