/*
 * Lets the user pick one function for a key or key combination from a single-choice list, and
 * returns the choice to the caller. onCreate reads the current function name and the key type from
 * the intent. It builds the list from the device's remote-control capability, puts a "do not
 * enable" entry first, marks the current choice and sets the title by key type. onItemClick then
 * closes the screen, setting an OK result with the enum name only when the choice differs from the
 * current one.
 */
package com.hikvision.hikconnect.axiom2.extdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.extdev.adapter.SingleCheckAdapter
import com.hikvision.hikconnect.axiom2.extdev.model.KeyforbFunctionInfo
import com.hikvision.hikconnect.axiom2.http.bean.constant.KeyforFunctionEnum
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.sdk.widget.TitleBar

class KeyforbFunctionActivity:BaseActivity(), SingleCheckAdapter.OnItemClickListener {
    /**
     * Read once when the activity is constructed; it is used to look up the capability for this
     * device.
     */
    private val deviceId = Axiom2DataManager.getInstance().serialNo
    private var functionKey:String?=null
    /**
     * Key type read from the TYPE_KEY extra; it is 1 (TYPE_KEY_A) when the extra is absent.
     */
    private var keyType=1
    /**
     * Stays null when the device has no remote-control capability or offers no options, and then
     * no adapter is attached.
     */
    private var functionInfos:MutableList<KeyforbFunctionInfo>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_keyforb_function_axiom2_component)
        functionKey= intent.getStringExtra(FUNCTION_KEY)
        keyType=intent.getIntExtra(TYPE_KEY,TYPE_KEY_A)
        val remoteCtrlCap=CapabilityManager.getInstance().getRemoteCtrlCap(deviceId)
        remoteCtrlCap?.let {
            // Single keys use the plain function options; combined keys use the combination options when present
            val optionResp=if(keyType==TYPE_KEY_A || (keyType==TYPE_KEY_B) || (it.combKeyFunc==null)){
                it.func
            }else{
                it.combKeyFunc
            }
            // Each option is mapped to a known enum, and unknown ones are dropped. For example,
            // "a", "b", "x" where only a and b are known yields two entries.
            functionInfos= optionResp?.opt?.mapNotNull { s->
                val functionEnum=KeyforFunctionEnum.getFunctionEnum(s)
                functionEnum?.let {
                    KeyforbFunctionInfo(getString(it.resId),it,false)
                }
            }?.toMutableList()
            // The "do not enable" entry is placed at position 0 with a null function, so clicking
            // it returns a null function name.
            functionInfos?.add(0,KeyforbFunctionInfo(getString(R.string.do_not_enable),null,false))
            // Marks the current choice: the null entry when functionKey is null or empty,
            // otherwise the entry whose enum name equals functionKey; if nothing matches, no row
            // is checked.
            functionInfos?.forEach {
                if(it.function==null&& functionKey.isNullOrEmpty()){
                    it.checked=true
                }else if(it.function?.name==functionKey){
                    it.checked=true
                }
            }
        }

        // Types 3 to 6 title the combined keys; any other value leaves the layout's default title.
        when(keyType){
            TYPE_KEY_A->{
                findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.key_function_format,"I"))
            }
            TYPE_KEY_B->{
                findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.key_function_format,"II"))
            }
            TYPE_KEY_ARM->{
                findViewById<TitleBar>(R.id.title_bar).setTitle("${getString(R.string.action_arm)} + ${getString(R.string.key_function_format,"I")}")
            }
            TYPE_KEY_DISARM->{
                findViewById<TitleBar>(R.id.title_bar).setTitle("${getString(R.string.action_disaclarm)} + ${getString(R.string.key_function_format,"II")}")
            }
            TYPE_KEY_AB->{
                findViewById<TitleBar>(R.id.title_bar).setTitle("${getString(R.string.key_function_format,"I")} + ${getString(R.string.key_function_format,"II")}")
            }
            TYPE_KEY_ARM_DISARM->{
                findViewById<TitleBar>(R.id.title_bar).setTitle("${getString(R.string.action_arm)} + ${getString(R.string.action_disaclarm)}")
            }
        }
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<RecyclerView>(R.id.rv_function).layoutManager= LinearLayoutManager(this)
        functionInfos?.let {
            findViewById<RecyclerView>(R.id.rv_function).adapter=SingleCheckAdapter(it,this,this)
        }
    }

    override fun onItemClick(position: Int) {
        // Positions index functionInfos directly because the adapter was built from this same
        // list.
        val clickModel=functionInfos!![position]
        // Picking the entry that is already current closes the screen without setting a result, so
        // the caller sees no change.
        if(functionKey==clickModel.function?.name){
            finish()
        }else{
            functionKey=clickModel.function?.name
            val intent=Intent()
            intent.putExtra(FUNCTION_KEY,functionKey)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
    }


    companion object{
        private const val TYPE_KEY_A=1
        private const val TYPE_KEY_B=2
        private const val TYPE_KEY_ARM=3
        private const val TYPE_KEY_DISARM=4
        private const val TYPE_KEY_AB=5
        private const val TYPE_KEY_ARM_DISARM=6
        /**
         * Intent extra that holds the function's enum name, both on input and in the OK result.
         */
        const val FUNCTION_KEY="function_key"

        /**
         * Intent extra that carries one of the TYPE_KEY_ constants.
         */
        const val TYPE_KEY="type_key"
    }
}
