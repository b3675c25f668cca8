/*
 * Shows and edits what each button and button combination of a remote control does, then writes
 * each change to the device. The remote arrives as a serialized RemoteCtrlInfo extra. Rows appear
 * only for the single keys (3, 4) and combinations (13, 24, 34, 12) that the device capability
 * offers. Tapping a row opens either KeyforbFunctionActivity to choose a function or an output
 * picker; both paths edit a copy of the remote and send it through saveConfig. The shared fields
 * typeKey, functionKey and selectedOutputNo must be set before saveConfig, because its success
 * handler reads them to choose the row to relabel and to merge the copy's list back into
 * remoteCtrlInfo.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CombKeyItemReq
import com.hikvision.hikconnect.axiom2.http.bean.CombKeyReq
import com.hikvision.hikconnect.axiom2.http.bean.ConfigRemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.RemoteCtrlInfo
import com.hikvision.hikconnect.axiom2.http.bean.SelKeyItemReq
import com.hikvision.hikconnect.axiom2.http.bean.SelKeyReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetSelectListDialog
import com.hikvision.hikconnect.sdk.widget.TitleBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * Registers itself as the click listener for all twelve rows, so onClick dispatches on the id of
 * the tapped view.
 */
class KeyforbFunctionSettingActivity: BaseActivity(), View.OnClickListener {

    companion object {
    }

    /**
     * The remote as the device last accepted it. Edits are made on copies and merged back here
     * only after a successful save, and this object is what the result intent carries.
     */
    private var remoteCtrlInfo: RemoteCtrlInfo? = null
    /**
     * Set after any successful save. It decides whether leaving the screen returns RESULT_OK with
     * the updated remote.
     */
    private var changed = false
    /**
     * The output picker most recently built by showOutputSelector; each call replaces it.
     */
    private var actionSheet: ActionSheetSelectListDialog<ActionSheetSelectListDialog.ItemInfo>? = null
    /**
     * The output number picked in the selector. It passes from the picker through the save
     * functions into the saved entry and is read again in onNext. Null means the key drives no
     * output, and it is cleared for any function other than operateOutputs.
     */
    private var selectedOutputNo: Int? = null
    /**
     * The row being saved, 1 to 6, in the same order as the request codes in onClick. onNext uses
     * it to choose which labels to update.
     */
    private var typeKey: Int? = null
    /**
     * The function name of the pending save; onNext turns it into the row label.
     */
    private var functionKey: String? = null
    /**
     * Serial number read once when the activity is constructed. It is used for the capability
     * lookup and for the config request.
     */
    private var deviceId = Axiom2DataManager.getInstance().serialNo

    /**
     * Outputs this remote may be tied to, held as picker items whose value is the relay id in
     * decimal text. An empty list makes the picker show a toast instead.
     */
    private var relayItems = ArrayList<ActionSheetSelectListDialog.ItemInfo>()
    /**
     * The output currently assigned to each key code ("3", "4", "13", "24", "34", "12"). It
     * preselects the picker and lets a repeat pick of the same output skip the save.
     */
    private var outputNos = HashMap<String, Int?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyforb_function_setting_axiom2_component)
        remoteCtrlInfo = intent.getSerializableExtra("type_info") as RemoteCtrlInfo?
        remoteCtrlInfo?.run {
            // Builds one picker item per relay id the remote supports. A relay with no known name
            // gets the output module label plus the id. The elvis operator binds looser than +, so
            // the whole concatenation is the fallback. Example: unknown id 7 gives the output
            // module text, a space and 7.
            supportAssociatedRelay?.forEach {relayId->
                val relayName = Axiom2DataManager.getInstance().relays?.find {  it.id == relayId}?.name?:getString(R.string.ax2_output_module) + " " + relayId
                var itemInfo = ActionSheetSelectListDialog.ItemInfo(relayName, relayId.toString())
                relayItems.add(itemInfo)
            }
        }
        // Must run after relayItems is filled, because getOutputName looks output names up in it.
        refreshKeyViews()
    }

    /**
     * Fills labels and visibility for every row from the capability and the current remote. Each
     * row follows the same pattern: it is hidden when the capability lacks its key code; otherwise
     * it shows the stored function name, or not_enable when there is no entry or no known
     * function. For operateOutputs it also reveals the output sub-row and records the output in
     * outputNos.
     */
    private fun refreshKeyViews() {
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.function_key_setting)
        // Back in the title bar mirrors onBackPressed, so both exits return the updated remote
        // when something was saved.
        findViewById<TitleBar>(R.id.title_bar).setBackClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (changed) {
                    val intent = Intent()
                    intent.putExtra("type_info", remoteCtrlInfo as Serializable?)
                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }

        })
        findViewById<TextView>(R.id.tv_first).setText(getString(R.string.key_function_format, "I"))
        findViewById<TextView>(R.id.tv_second).setText(getString(R.string.key_function_format, "II"))
        findViewById<TextView>(R.id.tv_first_lock).setText(getString(R.string.action_arm) + " + " + getString(R.string.key_function_format, "I"))
        findViewById<TextView>(R.id.tv_second_unlock).setText(getString(R.string.action_disaclarm) + " + " + getString(R.string.key_function_format, "II"))
        findViewById<TextView>(R.id.tv_first_second).setText(getString(R.string.key_function_format, "I") + " + " + getString(R.string.key_function_format, "II"))
        findViewById<TextView>(R.id.tv_lock_unlock).setText(getString(R.string.action_arm) + " + " + getString(R.string.action_disaclarm))
        // The trailing elvis reaches finish() only when the capability lookup gives null, because
        // the run block itself ends in a Unit call.
        CapabilityManager.getInstance().getRemoteCtrlCap(deviceId)?.run {
            if (selKey?.opt?.contains("3") == true) {
                findViewById<LinearLayout>(R.id.ly_first).visibility = View.VISIBLE
                // Key 3 is the first function key; its entry is matched by numeric key value.
                var remoteCtrlKey = remoteCtrlInfo?.SelKeyList?.find { 3 == it?.SelKey?.key }
                if (remoteCtrlKey != null) {
                    // The elvis after this block fires only when the function name maps to no enum
                    // value, because the block's last expression otherwise yields Unit.
                    KeyforFunctionEnum.getFunctionEnum(remoteCtrlKey.SelKey?.func)?.run {
                        findViewById<TextView>(R.id.tv_first_function).setText(resId)
                        if (this == KeyforFunctionEnum.operateOutputs) {
                            // Recorded so the picker can preselect this output later.
                            outputNos["3"] = remoteCtrlKey.SelKey?.outputNo
                            findViewById<LinearLayout>(R.id.ly_first_output).visibility = View.VISIBLE
                            findViewById<View>(R.id.first_output_divider).visibility = View.VISIBLE
                            // The output name is filled only when the entry carries an output
                            // number.
                            remoteCtrlKey.SelKey?.outputNo?.run {
                                findViewById<TextView>(R.id.tv_first_output_device).setText(getOutputName(this))
                            }
                        }
                    } ?: findViewById<TextView>(R.id.tv_first_function).setText(R.string.not_enable)
                } else {
                    findViewById<TextView>(R.id.tv_first_function).setText(R.string.not_enable)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_first).visibility = View.GONE
            }
            if (selKey?.opt?.contains("4") == true) {
                findViewById<LinearLayout>(R.id.ly_second).visibility = View.VISIBLE
                // Key 4 is the second function key and is handled like key 3.
                var remoteCtrlKey = remoteCtrlInfo?.SelKeyList?.find { 4 == it?.SelKey?.key }
                if (remoteCtrlKey != null) {
                    KeyforFunctionEnum.getFunctionEnum(remoteCtrlKey.SelKey?.func)?.run {
                        findViewById<TextView>(R.id.tv_second_function).setText(resId)
                        if (this == KeyforFunctionEnum.operateOutputs) {
                            outputNos["4"] = remoteCtrlKey.SelKey?.outputNo
                            findViewById<LinearLayout>(R.id.ly_second_output).visibility = View.VISIBLE
                            remoteCtrlKey.SelKey?.outputNo?.run {
                                findViewById<TextView>(R.id.tv_second_output_device).setText(getOutputName(this))
                            }
                        }
                    } ?: findViewById<TextView>(R.id.tv_second_function).setText(R.string.not_enable)
                } else {
                    findViewById<TextView>(R.id.tv_second_function).setText(R.string.not_enable)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_second).visibility = View.GONE
            }
            // The single-key heading is shown when at least one single-key row is visible.
            if (findViewById<LinearLayout>(R.id.ly_first).visibility == View.VISIBLE || findViewById<LinearLayout>(R.id.ly_second).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_single_key).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_single_key).visibility = View.GONE
            }
            if (combKey?.opt?.contains("13") == true) {
                findViewById<LinearLayout>(R.id.ly_first_lock).visibility = View.VISIBLE
                // Combination entries are matched by their key string; 13 is the row labelled arm
                // plus key I.
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "13" == it?.CombKey?.keys }
                if (remoteCtrlKey != null) {
                    KeyforFunctionEnum.getFunctionEnum(remoteCtrlKey.CombKey?.func)?.run {
                        findViewById<TextView>(R.id.tv_first_lock_function).setText(resId)
                        if (this == KeyforFunctionEnum.operateOutputs) {
                            outputNos["13"] = remoteCtrlKey.CombKey?.outputNo
                            findViewById<LinearLayout>(R.id.ly_first_lock_output).visibility = View.VISIBLE
                            findViewById<View>(R.id.first_lock_output_divider).visibility = View.VISIBLE
                            remoteCtrlKey.CombKey?.outputNo?.run {
                                findViewById<TextView>(R.id.tv_first_lock_output_device).setText(getOutputName(this))
                            }
                        }
                    } ?: findViewById<TextView>(R.id.tv_first_lock_function).setText(R.string.not_enable)
                } else {
                    findViewById<TextView>(R.id.tv_first_lock_function).setText(R.string.not_enable)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_first_lock).visibility = View.GONE
            }
            if (combKey?.opt?.contains("24") == true) {
                findViewById<LinearLayout>(R.id.ly_second_unlock).visibility = View.VISIBLE
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "24" == it?.CombKey?.keys }
                if (remoteCtrlKey != null) {
                    KeyforFunctionEnum.getFunctionEnum(remoteCtrlKey.CombKey?.func)?.run {
                        findViewById<TextView>(R.id.tv_second_unlock_function).setText(resId)
                        if (this == KeyforFunctionEnum.operateOutputs) {
                            outputNos["24"] = remoteCtrlKey.CombKey?.outputNo
                            findViewById<LinearLayout>(R.id.ly_second_unlock_output).visibility = View.VISIBLE
                            findViewById<View>(R.id.second_unlock_output_divider).visibility = View.VISIBLE
                            remoteCtrlKey.CombKey?.outputNo?.run {
                                findViewById<TextView>(R.id.tv_second_unlock_output_device).setText(getOutputName(this))
                            }
                        }
                    } ?: findViewById<TextView>(R.id.tv_second_unlock_function).setText(R.string.not_enable)
                } else {
                    findViewById<TextView>(R.id.tv_second_unlock_function).setText(R.string.not_enable)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_second_unlock).visibility = View.GONE
            }
            if (combKey?.opt?.contains("34") == true) {
                findViewById<LinearLayout>(R.id.ly_first_second).visibility = View.VISIBLE
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "34" == it?.CombKey?.keys }
                if (remoteCtrlKey != null) {
                    KeyforFunctionEnum.getFunctionEnum(remoteCtrlKey.CombKey?.func)?.run {
                        findViewById<TextView>(R.id.tv_first_second_function).setText(resId)
                        if (this == KeyforFunctionEnum.operateOutputs) {
                            outputNos["34"] = remoteCtrlKey.CombKey?.outputNo
                            findViewById<LinearLayout>(R.id.ly_first_second_output).visibility = View.VISIBLE
                            findViewById<View>(R.id.first_second_output_divider).visibility = View.VISIBLE
                            remoteCtrlKey.CombKey?.outputNo?.run {
                                findViewById<TextView>(R.id.tv_first_second_output_device).setText(getOutputName(this))
                            }
                        }
                    } ?: findViewById<TextView>(R.id.tv_first_second_function).setText(R.string.not_enable)
                } else {
                    findViewById<TextView>(R.id.tv_first_second_function).setText(R.string.not_enable)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_first_second).visibility = View.GONE
            }
            if (combKey?.opt?.contains("12") == true) {
                findViewById<LinearLayout>(R.id.ly_lock_unlock).visibility = View.VISIBLE
                // Combination 12 is the row labelled arm plus disarm.
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "12" == it?.CombKey?.keys }
                if (remoteCtrlKey != null) {
                    KeyforFunctionEnum.getFunctionEnum(remoteCtrlKey.CombKey?.func)?.run {
                        findViewById<TextView>(R.id.tv_lock_unlock_function).setText(resId)
                        if (this == KeyforFunctionEnum.operateOutputs) {
                            outputNos["12"] = remoteCtrlKey.CombKey?.outputNo
                            findViewById<LinearLayout>(R.id.ly_lock_unlock_output).visibility = View.VISIBLE
                            remoteCtrlKey.CombKey?.outputNo?.run {
                                findViewById<TextView>(R.id.tv_lock_unlock_output_device).setText(getOutputName(this))
                            }
                        }
                    } ?: findViewById<TextView>(R.id.tv_lock_unlock_function).setText(R.string.not_enable)
                } else {
                    findViewById<TextView>(R.id.tv_lock_unlock_function).setText(R.string.not_enable)
                }
            } else {
                findViewById<LinearLayout>(R.id.ly_lock_unlock).visibility = View.GONE
            }
            // The combination heading is shown when any of the four combination rows is visible.
            if (findViewById<LinearLayout>(R.id.ly_first_lock).visibility == View.VISIBLE ||
                    findViewById<LinearLayout>(R.id.ly_second_unlock).visibility == View.VISIBLE ||
                    findViewById<LinearLayout>(R.id.ly_first_second).visibility == View.VISIBLE ||
                    findViewById<LinearLayout>(R.id.ly_lock_unlock).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_multiple_key).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_multiple_key).visibility = View.GONE
            }

            // Hidden rows receive no clicks, so only the keys the capability offers can reach
            // onClick.
            findViewById<LinearLayout>(R.id.ly_first).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_second).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_first_lock).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_second_unlock).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_first_second).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_lock_unlock).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_first_output).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_second_output).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_first_lock_output).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_second_unlock_output).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_first_second_output).setOnClickListener(this@KeyforbFunctionSettingActivity)
            findViewById<LinearLayout>(R.id.ly_lock_unlock_output).setOnClickListener(this@KeyforbFunctionSettingActivity)
        } ?: finish()
    }

    /**
     * Picks the picker item whose value equals the number as text; otherwise it formats
     * relay_name_format with the raw number. Example: with item values 1 and 2, outputNo 2 gives
     * that item's name and outputNo 9 gives the formatted fallback.
     */
    private fun getOutputName(outputNo:Int?)= relayItems.find { it.value == outputNo?.toString() }?.name ?: getString(R.string.relay_name_format, outputNo)

    /**
     * Returns the merged remoteCtrlInfo, so the caller sees every save that succeeded on this
     * screen.
     */
    override fun onBackPressed() {
        if (changed) {
            val intent = Intent()
            intent.putExtra("type_info", remoteCtrlInfo as Serializable?)
            setResult(Activity.RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    /**
     * Function rows open the chooser with the current function, using the row number as both
     * type_key and request code so onActivityResult can map the code back to a key. Output rows
     * skip the chooser and open the picker on a fresh copy with reset false, so picking the output
     * already assigned saves nothing.
     */
    override fun onClick(v: View?) {
        val intent = Intent(this, KeyforbFunctionActivity::class.java)
        when (v?.id) {
            R.id.ly_first -> {
                var remoteCtrlKey = remoteCtrlInfo?.SelKeyList?.find { 3 == it?.SelKey?.key }
                // A null func is sent when the key has no entry yet.
                intent.putExtra("function_key", remoteCtrlKey?.SelKey?.func)
                intent.putExtra("type_key", 1)
                startActivityForResult(intent, 1)
            }
            R.id.ly_second -> {
                var remoteCtrlKey = remoteCtrlInfo?.SelKeyList?.find { 4 == it?.SelKey?.key }
                intent.putExtra("function_key", remoteCtrlKey?.SelKey?.func)
                intent.putExtra("type_key", 2)
                startActivityForResult(intent, 2)
            }
            R.id.ly_first_lock -> {
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "13" == it?.CombKey?.keys }
                intent.putExtra("function_key", remoteCtrlKey?.CombKey?.func)
                intent.putExtra("type_key", 3)
                startActivityForResult(intent, 3)
            }
            R.id.ly_second_unlock -> {
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "24" == it?.CombKey?.keys }
                intent.putExtra("function_key", remoteCtrlKey?.CombKey?.func)
                intent.putExtra("type_key", 4)
                startActivityForResult(intent, 4)
            }
            R.id.ly_first_second -> {
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "34" == it?.CombKey?.keys }
                intent.putExtra("function_key", remoteCtrlKey?.CombKey?.func)
                intent.putExtra("type_key", 5)
                startActivityForResult(intent, 5)
            }
            R.id.ly_lock_unlock -> {
                var remoteCtrlKey = remoteCtrlInfo?.CombKeyList?.find { "12" == it?.CombKey?.keys }
                intent.putExtra("function_key", remoteCtrlKey?.CombKey?.func)
                intent.putExtra("type_key", 6)
                startActivityForResult(intent, 6)
            }
            R.id.ly_first_output ->{
                // typeKey and functionKey are set before the picker opens, so a later save
                // relabels this row with the output function.
                typeKey = 1
                functionKey = KeyforFunctionEnum.operateOutputs.name
                showOutputSelector("3", remoteCtrlInfo?.copy(), false)
            }
            R.id.ly_second_output ->{
                typeKey = 2
                functionKey = KeyforFunctionEnum.operateOutputs.name
                showOutputSelector("4", remoteCtrlInfo?.copy(), false)
            }
            R.id.ly_first_lock_output ->{
                typeKey = 3
                functionKey = KeyforFunctionEnum.operateOutputs.name
                showOutputSelector("13", remoteCtrlInfo?.copy(), false)
            }
            R.id.ly_second_unlock_output ->{
                typeKey = 4
                functionKey = KeyforFunctionEnum.operateOutputs.name
                showOutputSelector("24", remoteCtrlInfo?.copy(), false)
            }
            R.id.ly_first_second_output ->{
                typeKey = 5
                functionKey = KeyforFunctionEnum.operateOutputs.name
                showOutputSelector("34", remoteCtrlInfo?.copy(), false)
            }
            R.id.ly_lock_unlock_output ->{
                typeKey = 6
                functionKey = KeyforFunctionEnum.operateOutputs.name
                showOutputSelector("12", remoteCtrlInfo?.copy(), false)
            }
        }
    }

    /**
     * Turns the chooser's answer into a save. A null function_key disables the key, operateOutputs
     * defers the save until an output is picked, and any other function is saved directly. Results
     * other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Stored before any save, because onNext reads functionKey and typeKey to relabel the
            // row.
            functionKey = data?.getStringExtra("function_key")
            typeKey = requestCode
            val functionVal = functionKey
            // Edits go to a copy, so remoteCtrlInfo keeps the device's last accepted state until
            // the request succeeds.
            var remoteCtrlCopy = remoteCtrlInfo?.copy()
            when(requestCode) {
                1, 2 -> {
                    // Request code 1 maps to key 3 and request code 2 maps to key 4.
                    val keyIndex = if(requestCode == 1) 3 else 4
                    // Disabling blanks func on the first matching entry and clears
                    // selectedOutputNo, so onNext hides the output row. With no matching entry,
                    // the copy is saved unchanged.
                    if (functionVal == null) {
                        remoteCtrlCopy?.SelKeyList?.run {
                            for (index in indices) {
                                if (get(index).SelKey.key == keyIndex) {
                                    get(index).SelKey?.func = ""
                                    break
                                }
                            }
                        }
                        selectedOutputNo = null
                        saveConfig(remoteCtrlCopy)
                    } else if (functionVal == KeyforFunctionEnum.operateOutputs.name) {
                        // reset true drops the stored output for the key, so any pick counts as a
                        // change and is saved. Example: key 3 already drives output 2, the user
                        // chooses operateOutputs again and picks 2; without the reset the picker
                        // would skip the save.
                        showOutputSelector(keyIndex.toString(), remoteCtrlCopy, true)
                    } else {
                        saveSelKeyFunction(remoteCtrlCopy, keyIndex, functionVal)
                    }
                }
                else->{
                    // Request codes 3, 4 and 5 map to 13, 24 and 34; code 6 and any other code map
                    // to 12.
                    val keys = when (requestCode) {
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
                    // Same disable path as for single keys, but the entry is matched by its key
                    // string.
                    if (functionVal == null) {
                        remoteCtrlCopy?.CombKeyList?.run {
                            for (index in indices) {
                                if (get(index).CombKey.keys == keys) {
                                    get(index).CombKey?.func = ""
                                    break
                                }
                            }
                        }
                        selectedOutputNo = null
                        saveConfig(remoteCtrlCopy)
                    } else if (functionVal == KeyforFunctionEnum.operateOutputs.name) {
                        showOutputSelector(keys, remoteCtrlCopy!!, true)
                    } else {
                        saveCombKeyFunction(remoteCtrlCopy, keys, functionVal)
                    }
                }
            }
        }
    }

    /**
     * Writes func for a single key into the copy and saves it. An unchanged function other than
     * operateOutputs sends nothing; operateOutputs is always resent because the output may differ.
     * A key with no entry gets a new SelKeyItemReq appended, and the list is created first when
     * absent.
     */
    private fun saveSelKeyFunction(remoteCtrlCopy:RemoteCtrlInfo?, selKey:Int, func: String) {
        var remoteCtrlKey = remoteCtrlCopy?.SelKeyList?.find { selKey == it.SelKey.key }
        if (remoteCtrlKey?.SelKey?.func == func && func != KeyforFunctionEnum.operateOutputs.name) {

        } else {
            // Any function other than operateOutputs drops the output, so the entry is saved with
            // a null outputNo.
            if (func != KeyforFunctionEnum.operateOutputs.name) {
                selectedOutputNo = null
            }
            // apply returns the entry, so the run branch builds a new item only when the key had
            // no entry.
            remoteCtrlKey?.apply {
                SelKey?.func = func
                SelKey?.outputNo = selectedOutputNo
            } ?: run {
                var selKeyItemReq = SelKeyItemReq()
                var selKeyReq = SelKeyReq()
                selKeyReq.key = selKey
                selKeyReq.func = func
                selKeyReq.outputNo = selectedOutputNo
                selKeyItemReq.SelKey = selKeyReq
                if (remoteCtrlCopy?.SelKeyList == null) {
                    remoteCtrlCopy?.SelKeyList = arrayListOf<SelKeyItemReq>()
                }
                remoteCtrlCopy?.SelKeyList?.add(selKeyItemReq)
            }
            // Sends the whole copy, including every other key's entries.
            saveConfig(remoteCtrlCopy)
        }
    }

    /**
     * Follows the same steps as saveSelKeyFunction for a combination, matching the entry by its
     * key string instead of a key number.
     */
    private fun saveCombKeyFunction(remoteCtrlCopy:RemoteCtrlInfo?, keys:String, func: String) {
        var remoteCtrlKey = remoteCtrlCopy?.CombKeyList?.find { keys == it.CombKey.keys }
        if (remoteCtrlKey?.CombKey?.func == func && func != KeyforFunctionEnum.operateOutputs.name) {

        } else {
            if (func != KeyforFunctionEnum.operateOutputs.name) {
                selectedOutputNo = null
            }
            remoteCtrlKey?.apply {
                CombKey?.func = func
                CombKey?.outputNo = selectedOutputNo
            } ?: run {
                var combKeyComm = CombKeyItemReq()
                var combKey = CombKeyReq()
                combKey.func = func
                combKey.keys = keys
                combKey.outputNo = selectedOutputNo
                combKeyComm.CombKey = combKey
                if (remoteCtrlCopy?.CombKeyList == null) {
                    remoteCtrlCopy?.CombKeyList = arrayListOf<CombKeyItemReq>()
                }
                remoteCtrlCopy?.CombKeyList?.add(combKeyComm)
            }
            saveConfig(remoteCtrlCopy)
        }
    }

    /**
     * remoteCtrlCopy must not be null, because its id picks the remote in the request. The loading
     * dialog is hidden on success and again when the request finishes.
     */
    private fun saveConfig(remoteCtrlCopy:RemoteCtrlInfo?) {
        showLoadingDefault()
        // The copy is wrapped as RemoteCtrl in the request body, and its id is passed as a
        // separate argument.
        var configRemoteCtrlInfo = ConfigRemoteCtrlInfo()
        configRemoteCtrlInfo.RemoteCtrl = remoteCtrlCopy
        // Runs the request on the IO scheduler and delivers results on the main thread, where the
        // views are updated.
        Axiom2HttpUtil.setRemoteCtrlConfig(deviceId, remoteCtrlCopy!!.id, configRemoteCtrlInfo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any?>(this@KeyforbFunctionSettingActivity) {
                    override fun onRequestFinished() {
                        super.onRequestFinished()
                        hideLoading()
                    }

                    // On success, the copy's key list for the edited group replaces the one in
                    // remoteCtrlInfo, and the row chosen by typeKey is relabelled.
                    override fun onNext(t: Any) {
                        changed = true
                        hideLoading()
                        // The label comes from functionKey; a functionKey with no enum match shows
                        // not_enable.
                        val functionName = KeyforFunctionEnum.getFunctionEnum(functionKey)?.let { getString(it.resId) } ?: getString(R.string.not_enable)
                        when(typeKey) {
                            1, 2 -> {
                                // The edited group's list in remoteCtrlInfo is refilled from the
                                // copy's entries, after being created if absent.
                                if (remoteCtrlCopy.SelKeyList != null) {
                                    if (remoteCtrlInfo?.SelKeyList == null) {
                                        remoteCtrlInfo?.SelKeyList = ArrayList<SelKeyItemReq>()
                                    }
                                    remoteCtrlInfo?.SelKeyList?.clear()
                                    remoteCtrlInfo?.SelKeyList?.addAll(remoteCtrlCopy.SelKeyList!!)
                                }
                                if (typeKey == 1) {
                                    findViewById<TextView>(R.id.tv_first_function).setText(functionName)
                                    // A non-null selectedOutputNo shows the output sub-row and
                                    // records the output in outputNos. Null hides the sub-row and
                                    // forgets the entry, so the next picker opens with nothing
                                    // preselected.
                                    if (selectedOutputNo != null) {
                                        findViewById<LinearLayout>(R.id.ly_first_output).visibility = View.VISIBLE
                                        findViewById<View>(R.id.first_output_divider).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_first_output_device).setText(getOutputName(selectedOutputNo))
                                        outputNos["3"] = selectedOutputNo
                                    } else {
                                        findViewById<LinearLayout>(R.id.ly_first_output).visibility = View.GONE
                                        findViewById<View>(R.id.first_output_divider).visibility = View.GONE
                                        findViewById<TextView>(R.id.tv_first_output_device).setText("")
                                        outputNos.remove("3")
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tv_second_function).setText(functionName)
                                    if (selectedOutputNo != null) {
                                        findViewById<LinearLayout>(R.id.ly_second_output).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_second_output_device).setText(getOutputName(selectedOutputNo))
                                        outputNos["4"] = selectedOutputNo
                                    } else {
                                        findViewById<LinearLayout>(R.id.ly_second_output).visibility = View.GONE
                                        findViewById<TextView>(R.id.tv_second_output_device).setText("")
                                        outputNos.remove("4")
                                    }
                                }
                            }
                            else -> {
                                if (remoteCtrlCopy.CombKeyList != null) {
                                    if (remoteCtrlInfo?.CombKeyList == null) {
                                        remoteCtrlInfo?.CombKeyList = ArrayList<CombKeyItemReq>()
                                    }
                                    remoteCtrlInfo?.CombKeyList?.clear()
                                    remoteCtrlInfo?.CombKeyList?.addAll(remoteCtrlCopy.CombKeyList!!)
                                }
                                // typeKey values 3 to 6 select the combination rows 13, 24, 34 and
                                // 12, in that order.
                                when(typeKey) {
                                    3-> {
                                        findViewById<TextView>(R.id.tv_first_lock_function).setText(functionName)
                                        if (selectedOutputNo != null) {
                                            findViewById<LinearLayout>(R.id.ly_first_lock_output).visibility = View.VISIBLE
                                            findViewById<View>(R.id.first_lock_output_divider).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.tv_first_lock_output_device).setText(getOutputName(selectedOutputNo))
                                            outputNos["13"] = selectedOutputNo
                                        } else {
                                            findViewById<LinearLayout>(R.id.ly_first_lock_output).visibility = View.GONE
                                            findViewById<View>(R.id.first_lock_output_divider).visibility = View.GONE
                                            findViewById<TextView>(R.id.tv_first_lock_output_device).setText("")
                                            outputNos.remove("13")
                                        }
                                    }
                                    4-> {
                                        findViewById<TextView>(R.id.tv_second_unlock_function).setText(functionName)
                                        if (selectedOutputNo != null) {
                                            findViewById<LinearLayout>(R.id.ly_second_unlock_output).visibility = View.VISIBLE
                                            findViewById<View>(R.id.second_unlock_output_divider).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.tv_second_unlock_output_device).setText(getOutputName(selectedOutputNo))
                                            outputNos["24"] = selectedOutputNo
                                        } else {
                                            findViewById<LinearLayout>(R.id.ly_second_unlock_output).visibility = View.GONE
                                            findViewById<View>(R.id.second_unlock_output_divider).visibility = View.GONE
                                            findViewById<TextView>(R.id.tv_second_unlock_output_device).setText("")
                                            outputNos.remove("24")
                                        }
                                    }
                                    5-> {
                                        findViewById<TextView>(R.id.tv_first_second_function).setText(functionName)
                                        if (selectedOutputNo != null) {
                                            findViewById<LinearLayout>(R.id.ly_first_second_output).visibility = View.VISIBLE
                                            findViewById<View>(R.id.first_second_output_divider).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.tv_first_second_output_device).setText(getOutputName(selectedOutputNo))
                                            outputNos["34"] = selectedOutputNo
                                        } else {
                                            findViewById<LinearLayout>(R.id.ly_first_second_output).visibility = View.GONE
                                            findViewById<View>(R.id.first_second_output_divider).visibility = View.GONE
                                            findViewById<TextView>(R.id.tv_first_second_output_device).setText("")
                                            outputNos.remove("34")
                                        }
                                    }
                                    else ->{
                                        findViewById<TextView>(R.id.tv_lock_unlock_function).setText(functionName)
                                        if (selectedOutputNo != null) {
                                            findViewById<LinearLayout>(R.id.ly_lock_unlock_output).visibility = View.VISIBLE
                                            findViewById<TextView>(R.id.tv_lock_unlock_output_device).setText(getOutputName(selectedOutputNo))
                                            outputNos["12"] = selectedOutputNo
                                        } else {
                                            findViewById<LinearLayout>(R.id.ly_lock_unlock_output).visibility = View.GONE
                                            findViewById<TextView>(R.id.tv_lock_unlock_output_device).setText("")
                                            outputNos.remove("12")
                                        }
                                    }
                                }

                            }
                        }
                    }
                })
    }

    /**
     * Opens a single-choice list of relayItems for the given key code and saves operateOutputs
     * with the picked output. The remoteCtrlInfo parameter is the copy to edit and shadows the
     * field. With no relays, only a toast appears and nothing is saved.
     */
    private fun showOutputSelector(functionKey:String, remoteCtrlInfo:RemoteCtrlInfo?, reset: Boolean) {
        if (relayItems.isEmpty()) {
            showToastRes(R.string.ax2_no_relate_output)
        } else {
            if(reset) {
                outputNos.remove(functionKey)
            }
            actionSheet = ActionSheetSelectListDialog(this, relayItems, object : ActionSheetSelectListDialog.ActionSheetListClickListener{
                override fun onItemClick(which: Int) {
                    // Picking the output already recorded for the key does nothing. Example:
                    // outputNos["13"] is 2; picking the item with value 2 skips the save, while
                    // picking value 5 sets selectedOutputNo to 5 and saves key 13.
                    if (outputNos[functionKey] != relayItems[which].value?.toInt()) {
                        selectedOutputNo = relayItems[which].value?.toInt()
                        // "3" and "4" are single keys, the others are key combinations
                        when(functionKey) {
                            "3", "4" ->{
                                // functionKey.toInt() turns "3" or "4" back into the numeric key.
                                saveSelKeyFunction(remoteCtrlInfo, functionKey.toInt(), KeyforFunctionEnum.operateOutputs.toString())
                            }
                            else ->{
                                saveCombKeyFunction(remoteCtrlInfo, functionKey, KeyforFunctionEnum.operateOutputs.toString())
                            }
                        }
                    }
                }

            })
            // Preselects the current output, or nothing when the key has no output recorded or
            // reset removed it.
            actionSheet?.selectedValue = outputNos[functionKey]?.toString()
            actionSheet?.show()
        }
    }
}
