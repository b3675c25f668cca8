/*
 * Lets the user pick one of two add-device choices, shown as two image/text pairs. It then stores
 * the chosen device type and network configuration type in the shared AddDeviceDataInstance and
 * asks DeviceTypeChooseHelper to navigate. onCreate resolves the passed type id, and for a
 * negative id it also builds the list of sub-types. onClick maps the tapped view to index 0 or 1
 * and applies that index either to that list or to the type's own netConfigTypes.
 */
package com.hikvision.hikconnect.add.choose

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.commons.logButtonEvent
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.devicemgt.add.NetConfigType
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.widget.TitleBar

class DeviceConfigTypeChooseActivity : BaseActivity(), View.OnClickListener {

    companion object {
    }

    /**
     * Set only in onCreate when the extra id is negative; onClick reads it only after
     * addDeviceType.id tests negative, relying on the && short-circuit.
     */
    lateinit var list: List<AddDeviceType>
    /**
     * 传递过来的设备类型
     */
    lateinit var addDeviceType: AddDeviceType

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_config_type_choose)
        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.add_choose_add_type)

        /**
         *  一种类型下面有两种配网方式
         *  一种是只有一个设备类型，但却有两种配网类型的
         *  一种是有两个类型但是一种配网类型的
         */
        val deviceTypeId = intent.getIntExtra("key_device_type_id", 0)
        // A missing extra gives id 0, which is still looked up.
        addDeviceType = AddDeviceType.getDeviceTypeById(deviceTypeId)
        if (deviceTypeId < 0) {
            list = DeviceTypeChooseHelper.buildResult(addDeviceType).list
        }

        findViewById<ImageView>(R.id.first_image).setOnClickListener(this)
        findViewById<TextView>(R.id.first_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.second_image).setOnClickListener(this)
        findViewById<TextView>(R.id.second_tv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        var currentType: AddDeviceType
        val netType : NetConfigType
        // Any other view, including a null one, falls back to index 0; only the first option logs
        // the button event.
        val selectedIndex: Int = when (v?.id) {
            R.id.first_image -> {
                logButtonEvent(170041)
                0
            }
            R.id.first_tv -> {
                logButtonEvent(170041)
                0
            }
            R.id.second_image -> 1
            R.id.second_tv -> 1
            else -> 0
        }

        // Example: with a two-entry list, tapping second_tv gives list[1] with its first net
        // config type. Otherwise the same tap picks netConfigTypes[1] of the passed type, which
        // then needs at least two entries.
        if (addDeviceType.id < 0 && list.size == 2) {
            currentType = list[selectedIndex]
            netType = list[selectedIndex].netConfigTypes[0]
        } else {
            currentType = addDeviceType
            netType = addDeviceType.netConfigTypes[selectedIndex]
        }

        // Both values are stored before navigating so the next screen can read them from the
        // shared instance.
        AddDeviceDataInstance.getInstance().addDeviceType = currentType
        AddDeviceDataInstance.getInstance().netConfigType = netType

        if (!DeviceTypeChooseHelper.navigateToDeviceWithConfig(currentType, this, netType)) {
            LogUtil.error("DeviceConfigTypeChoose", "cant find what activity to navigate !!!")
        }
    }
}
