/*
 * Shows the sub-types of the device type whose id arrives in the intent as a three-column grid,
 * then navigates to the tapped one. Clicks travel from DeviceTypeChooseAdapter through EventBus
 * back to onClickEvent. For that reason the registration in onCreate must pair with the
 * unregistration in onDestroy.
 */
package com.hikvision.hikconnect.add.choose

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.commons.lockPortrait
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.devicemgt.add.AddDeviceType
import com.hikvision.hikconnect.sdk.util.LogUtil
import com.hikvision.hikconnect.sdk.util.Utils
import com.hikvision.hikconnect.sdk.widget.TitleBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeviceSubTypeChooseActivity : BaseActivity() {

    companion object {
    }

    private var deviceType : AddDeviceType?=null

    lateinit var adapter : DeviceTypeChooseAdapter

    lateinit var dataList : List<AddDeviceType>

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortrait(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_sub_type_choose)
        // Registered before either early finish, so onDestroy's unregister still has a matching
        // registration on those paths.
        EventBus.getDefault().register(this)

        val id = intent.getIntExtra("KEY_DEVICE_ID", 0)
        // A missing extra gives id 0; if no type matches, the screen closes.
        deviceType = AddDeviceType.getDeviceTypeById(id)
        if (deviceType == null) {
            finish()
            return
        }

        findViewById<TitleBar>(R.id.title_bar).addBackButton()
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.title_select_device_type)

        dataList = DeviceTypeChooseHelper.buildResult(deviceType!!).list

        // finish is requested without returning, so the adapter and grid below are still set up
        // with the empty list.
        if (dataList.size == 0) {
            finish()
        }

        // The class's simple name tags every event this adapter posts.
        adapter = DeviceTypeChooseAdapter(this.javaClass.simpleName)
        adapter.dataList = dataList

        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        // 0.5dp and 10dp, converted to pixels, are passed to GridDividerDecoration.
        val widthPixels = Utils.dpToPx(this, 0.5f)
        val spacingPixels = Utils.dpToPx(this, 10f)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(GridDividerDecoration(widthPixels, spacingPixels))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickEvent(event: DeviceTypeChooseAdapter.OnClickTypeEvent) {
        // Every subscriber of this event type receives all such events, so ones tagged with
        // another class name are dropped.
        if (!TextUtils.equals(this.javaClass.simpleName, event.simpleClassName)) {
            return
        }

        // event.position indexes the same list the adapter displays.
        val type = adapter.dataList[event.position]
        if (!DeviceTypeChooseHelper.navigateToDevice(type, this)) {
            LogUtil.error("DeviceConfigTypeChoose", "cant find what activity to navigate !!!")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
