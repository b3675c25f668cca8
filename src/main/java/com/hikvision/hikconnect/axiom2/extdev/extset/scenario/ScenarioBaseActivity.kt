/*
 * Base screen for scenario setup that saves an output's settings to the device and turns lists of
 * codes into comma-separated display text. outputInfo and outputCapInfo are read from the shared
 * singletons once, when the activity object is built. saveOutputConfig sends the request on an IO
 * thread and handles the reply on the main thread. On success it stores the new output in the
 * shared data manager and then calls onSuccess. The format methods return an empty string for a
 * null or empty list.
 */
package com.hikvision.hikconnect.axiom2.extdev.extset.scenario

import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.AlarmTypeEnum
import com.hikvision.hikconnect.axiom2.constant.OutputModuleStatusEnum
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.OutputInfo
import com.hikvision.hikconnect.axiom2.http.bean.ZoneStatusResp
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class ScenarioBaseActivity : BaseActivity() {

    /**
     * This is captured at construction, and saveOutputConfig does not update this field after a
     * save.
     */
    var outputInfo: OutputInfo? = Axiom2DataManager.getInstance().outputInfo
    val outputCapInfo: OutputCapInfo? = CapabilityManager.getInstance().getOutputCap(Axiom2DataManager.getInstance().serialNo)

    fun saveOutputConfig(output: OutputInfo, onSuccess: () -> Unit) {
        showLoadingDefault()
        val configOutputInfo = ConfigOutputInfo()
        configOutputInfo.Output = output
        // The id is taken from outputInfo, not from output, and falls back to 0 when outputInfo is
        // null.
        Axiom2HttpUtil.setOutputConfig(Axiom2DataManager.getInstance().serialNo, outputInfo?.id ?: 0, configOutputInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Axiom2Subscriber<Any?>(this) {
                    override fun onNext(t: Any) {
                        hideLoading()
                        // The shared copy is replaced only after the device accepts the change, so
                        // the cache matches what was saved.
                        Axiom2DataManager.getInstance().outputInfo = output
                        onSuccess()
                    }

                    override fun onError(e: Throwable) {
                        // The base subscriber handles the error first, and onSuccess is never
                        // called on failure.
                        super.onError(e)
                        hideLoading()
                    }
                })
    }

    fun formatAlarmTypes(alarmTypes: List<String?>?): CharSequence? {
        val stringBuilder = StringBuilder()
        alarmTypes?.let {
            alarmTypes.forEach {
                // Codes that AlarmTypeEnum.form cannot map are dropped without leaving an empty
                // slot. For example, known, unknown, known gives two names and one comma.
                AlarmTypeEnum.form(it)?.let { type ->
                    val itemText = type.stringId
                    // A comma goes in only before entries after the first, so there is no leading
                    // or trailing comma.
                    if (stringBuilder.isNotEmpty()) {
                        stringBuilder.append(",")
                    }
                    stringBuilder.append(getString(itemText))
                }
            }
        }

        return stringBuilder.toString()
    }

    fun formatZoneNames(zoneList: List<Int>?): String {
        val sb = StringBuilder()
        zoneList?.let {
            zoneList.forEach {
                val zoneStatus: ZoneStatusResp? = Axiom2DataManager.getInstance().getZoneStatusMap()[it]
                // Zone numbers here are zero-based. Zone 2 with no cached status is shown through
                // zone_name_format with the number 3.
                val name = if (zoneStatus == null) getString(R.string.zone_name_format, it + 1) else zoneStatus.name
                if (sb.isNotEmpty()) {
                    sb.append(",")
                }
                sb.append(name)
            }
        }

        return sb.toString()
    }

    fun formatOutputModuleStatus(list: List<String?>?): CharSequence {
        val stringBuilder = StringBuilder()
        list?.forEach {
            // Unrecognised status strings are skipped, in the same way as unknown alarm types.
            OutputModuleStatusEnum.fromStatus(it)?.let { type ->
                val itemText = type.stringId
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(",")
                }
                stringBuilder.append(getString(itemText))
            }
        }
        return stringBuilder.toString()
    }
}
