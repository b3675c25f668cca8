/*
 * Shows a single-choice list of functions that can be assigned to a key on a remote control, and
 * returns the chosen function's name to the caller. The options come from the cached
 * remote-control capability of the current hub, with a "do not enable" entry first, and the entry
 * matching the incoming key is pre-checked. Tapping an entry closes the screen, and a result is
 * returned only when the choice differs from the current one.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.KeyforbFunctionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import kotlinx.android.synthetic.main.activity_keyforb_function.*

class KeyforbFunctionActivity : BaseAxiomActivity(), SingleCheckAdapter.OnItemClickListener {

    companion object

    private var functionList: MutableList<KeyforbFunctionInfo>? = null
    // Name of the currently assigned function. Null or empty means none, which checks the first
    // entry.
    private var functionKey: String? = null
    // Key or key combination being set, from 1 to 6. It picks the title, and for 1 and 2 it hides
    // panic; defaults to 1.
    private var keyType: Int = 0
    private val hubId = AxiomHubDataManager.getInstance().getDeviceSerial()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyforb_function)

        functionKey = intent.getStringExtra("function_key")
        keyType = intent.getIntExtra("type_key", 1)

        // With no cached capability, functionList stays null, no adapter is set and the list shows
        // nothing.
        CapabilityManager.getInstance().getRemoteCtrlCap(hubId)?.let {
            // Options come from the hub's capability list; names that do not map to a known
            // function are dropped.
            functionList = it.func?.opt?.map {
                val func = KeyforFunctionEnum.getFunctionEnum(it)
                // panic is left out for keyType 1 or 2 and offered for the other types.
                if (func == KeyforFunctionEnum.panic && (keyType == 1 || keyType == 2)) {
                    null
                } else {
                    func?.let {
                        KeyforbFunctionInfo(getString(it.resId), it, false)
                    }
                }
            }?.filterNotNull()?.toMutableList()
            // The placeholder has a null function, so picking it returns a null function_key.
            functionList?.add(0, KeyforbFunctionInfo(getString(R.string.do_not_enable), null, false))
            functionList?.forEach {
                // && binds tighter than ||, so the placeholder is checked when no key was passed,
                // and any other entry when its enum name equals the key. For example, a key of
                // panic under type 1 checks nothing, since panic was dropped.
                if (it.function == null && (functionKey == null || functionKey?.isEmpty() == true) || it.function?.name == functionKey) {
                    it.checked = true
                }
            }
        }
        when (keyType) {
            1 -> {
                title_bar.setTitle(getString(R.string.key_function_format, "I"))
            }
            2 -> {
                title_bar.setTitle(getString(R.string.key_function_format, "II"))
            }
            3 -> {
                title_bar.setTitle(getString(R.string.key_function_format, "I")
                        + " + Lock")
            }
            4 -> {
                title_bar.setTitle(getString(R.string.key_function_format, "II")
                        + " + Unlock")
            }
            5 -> {
                title_bar.setTitle(getString(R.string.key_function_format, "I")+" + " + getString(R.string.key_function_format, "II"))
            }
            6 -> {
                title_bar.setTitle(getString(R.string.key_function_format, "Lock")+" + " + getString(R.string.key_function_format, "Unlock"))
            }
        }
        title_bar.addBackButton()
        rv_function.layoutManager = LinearLayoutManager(this)
        functionList?.let {
            rv_function.adapter = SingleCheckAdapter(it, this, this)
        }
    }

    override fun onItemClick(position: Int) {
        val keyforbFunctionInfo = functionList!![position]
        // Picking the function already assigned closes without setting a result, so the caller
        // receives a cancel and keeps its value.
        if (functionKey == keyforbFunctionInfo.function?.name) {
            finish()
        } else {
            functionKey = keyforbFunctionInfo.function?.name
            val intent = Intent()
            intent.putExtra("function_key", functionKey)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
