/*
 * Shows the general device types in a three-column grid and routes a tapped type to its next
 * add-device screen. Taps arrive as EventBus OnClickTypeEvent messages on the main thread. The
 * adapter is tagged with this class's simple name so only this screen's events are handled. W2S
 * and MAIN_WIRELESS_IPC are opened directly, and every other type goes through
 * DeviceTypeChooseHelper.
 */
package com.hikvision.hikconnect.add.choose

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.add.core.AddDeviceDataInstance
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import kotlinx.android.synthetic.main.activity_select_device_type.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc 选择设备类型页面
 */
class SelectDeviceTypeActivity : BaseActivity() {
    lateinit var adapter: DeviceTypeChooseAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_device_type)

        // Must stay paired with the unregister in onDestroy, or the subscriber stays registered
        // after the screen is gone.
        EventBus.getDefault().register(this)
        title_bar.addBackButton()
        title_bar.setTitle(R.string.title_select_device_type)
        val generalDeviceList = AddDeviceType.getGeneralDeviceList()
        // The name given here is carried back in each click event and checked in onClickMain.
        adapter =
            DeviceTypeChooseAdapter(this::class.java.simpleName).apply { dataList = generalDeviceList.toMutableList() }
        val layoutManager = GridLayoutManager(this, 3)
        recycler_view.layoutManager = layoutManager

        // Gives 1dp horizontal cell spacing and a 10dp top offset for the first row.
        val localSpace = Utils.dpToPx(this, 1f)
        val globalSpace = Utils.dpToPx(this, 10f)
        recycler_view.addItemDecoration(GridDividerDecoration(
            localSpace,
            globalSpace
        ))
        recycler_view.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Clears the selection made by DeviceTypeChooseHelper or by the W2S branch, so returning
        // here drops the earlier choice.
        AddDeviceDataInstance.getInstance().addDeviceType = null
        AddDeviceDataInstance.getInstance().netConfigType = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickMain(event: DeviceTypeChooseAdapter.OnClickTypeEvent) {
        // Other screens can post the same event type, so events from another source are ignored.
        if (!TextUtils.equals(this::class.java.simpleName, event.simpleClassName)) return
        // The event position indexes the adapter's current dataList.
        val type = adapter.dataList[event.position]
        // W2S only records the type and goes to the model chooser, with no network config set.
        if (type == AddDeviceType.W2S) {
            AddDeviceDataInstance.getInstance().addDeviceType = type
            intent2activity(DeviceModelChooseActivity::class.java)
            return
        }

        if (type == AddDeviceType.MAIN_WIRELESS_IPC) {
            val intent = Intent(this, DeviceSubTypeChooseActivity::class.java)
            intent.putExtra("KEY_DEVICE_ID", type.id)
            startActivity(intent)
        } else {
            // A false result means nothing was started, and it is only logged.
            if (!DeviceTypeChooseHelper.navigateToDevice(type, this)) {
                LogUtil.error("DeviceConfigTypeChoose", "cant find what activity to navigate !!!")
            }
        }
    }


}
