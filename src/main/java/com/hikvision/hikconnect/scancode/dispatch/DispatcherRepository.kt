/*
 * Maps a scanned string to a dispatcher and then dispatches, asks the user to log in, or shows the
 * error screen. getSuitDispatcher sorts the raw text into a path and a group and looks up the
 * class name for that path in the registry filled by DispatcherRegister. It creates the instance
 * once and caches it. bindData then fills parsedData in the form that group needs. Cached
 * instances are shared, so every lookup rebinds the data before returning.
 */
package com.hikvision.hikconnect.scancode.dispatch

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.scancode.activity.ScanCodeErrorActivity
import com.hikvision.hikconnect.sdk.login.LoginStateHelper
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.videogo.dispatch.DispatcherRegister
import org.json.JSONObject

object DispatcherRepository{
    private const val TAG="DispatcherRepository"

    /**
     * One instance per path, created on first use and kept for the life of this object; each scan
     * overwrites its parsedData.
     */
    private val dispatchers=HashMap<String,AbstractDispatcher<out Any>>()

    /**
     * Maps each path to a fully qualified class name, filled once when this object is initialized.
     */
    private val registry=HashMap<String,String>().apply {
        DispatcherRegister()
        DispatcherRegister.register(this)
    }


    fun dispatch(activity: Activity, rawData:String,isForResult:Boolean,path:String){
        val dispatcher = getSuitDispatcher(rawData,path)
        if(dispatcher != null){
            with(LoginStateHelper){
                // The login state is tested as bits against the dispatcher's mask.
                if(dispatcher.isSupported(getLoginState())){
                    dispatcher.dispatch(activity,isForResult)
                }else if(!isLoggedIn()){
                    ARouter.getInstance()
                            .build("/account/login")
                            .withBoolean("com.hikvision.hikconnect.EXTRA_COLSE_SELF", true)
                            .withInt("com.hikvision.hikconnect.EXTRA_ATTENTION_PAGE", 1)
                            .navigation(activity)
                }else{
                    Log.d(TAG,"not dispatch this qr")
                }
            }

        }else{
            // The error screen covers three cases: no registered dispatcher, a path rejected by
            // the filter, or an exception during lookup.
            activity.startActivity(Intent(activity, ScanCodeErrorActivity::class.java))
        }
    }



    private fun getSuitDispatcher(rawData:String,requiredPath:String):IDispatcher?{
        try {
            // Group 1 is a JSON object, 2 is a vendor URL with a path, and 3 is any other text;
            // bindData uses it to pick the binding.
            var groupId=0
            var path:String=""

            when{
                // JSON is tested first, so a JSON string that contains the vendor URL still counts
                // as JSON; a missing "path" field gives "".
                rawData.startsWith("{") && rawData.endsWith("}")->{
                    path=JSONObject(rawData).optString("path")
                    groupId=1
                }
                rawData.contains("hc://vendor.example") ->{
                    val uri=Uri.parse(rawData)
                    var pathTmp=uri.path?:""
                    if(!TextUtils.isEmpty(pathTmp)){
                        if(pathTmp.startsWith("/")){
                            pathTmp=pathTmp.substring(1)
                        }
                        if(pathTmp.endsWith("/") && !TextUtils.isEmpty(pathTmp)){
                            pathTmp=pathTmp.substring(0,pathTmp.length-1)
                        }
                        path=pathTmp
                        groupId=2
                    }
                }
                else ->{
                    // The first matching test wins, and unrecognised text falls back to
                    // device/search, so plain text always gets a path.
                    path= when{
                        DeviceResetPasswordDispatcher.isResetPasswordCode(rawData) -> "device/reset/password"
                        ShareDeviceToOtherDispather.isShareCode(rawData) -> "device/shareToOther"
                        QrVMS4200BizDispather.isVms4200Code(rawData) -> "device/VMS4200Biz"
                        QrVMS4500BizDispather.isVms4500Code(rawData) -> "device/VMS4500Biz"
                        else -> "device/search"
                    }
                    groupId=3
                }
            }
            //指定了path时，只接受相同path的二维码
            if(!requiredPath.isNullOrBlank() && path!=requiredPath ){
                return null
            }

            if(TextUtils.isEmpty(path)) return null


            val cache = dispatchers[path]

            when{
                cache==null -> {
                    // The instance is created by reflection through the no-argument constructor of
                    // the first registry entry whose key equals the path.
                    registry.forEach {
                        if(path==it.key){
                            val clz=Class.forName(it.value)
                            val disp= clz.newInstance() as AbstractDispatcher<out Any>
                            dispatchers[path]=disp
                            bindData(groupId,disp,rawData)
                            return disp
                        }
                    }
                    // An unregistered path caches nothing, so the same search runs again on the
                    // next scan.
                    return null
                }
                else -> {
                    bindData(groupId,cache,rawData)
                    return cache
                }
            }
        } catch (e: Exception) {
            // Malformed JSON, a missing class, a failed instantiation or a failed cast all end
            // here as null, which dispatch turns into the error screen.
            LogUtil.error(TAG, e.message)
        }
        return null
    }

    private fun bindData(groupId:Int, dispatcher:AbstractDispatcher<out Any>,rawData:String?){
        when(groupId){
            // Group 1 decodes the whole JSON into T, while group 2 first builds a JSON object from
            // the URL's query parameters.
            1 -> dispatcher.parseData(rawData)
            2 -> dispatcher.handleQuery(rawData)
            // The unchecked store holds the raw string itself, which suits only dispatchers typed
            // String, such as QrSearchDispatcher and the VMS and reset-password ones.
            3 -> (dispatcher as AbstractDispatcher<Any?>).parsedData=rawData
        }

    }

}
