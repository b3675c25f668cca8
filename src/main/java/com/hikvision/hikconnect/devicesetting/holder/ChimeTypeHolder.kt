/*
 * Shows how a doorbell's chime is connected, as a clickable setting row. checkSupport admits only
 * online devices whose model belongs to the doorbell group. Each update first asks the base
 * class's refresh(). If that passes, the row becomes its own click listener, and a chime info
 * request for the device serial is handed to the base class's subscribe. The result is written
 * into the label that initView found, so initView must run before update for the text to appear.
 * Tapping the row opens the add-device flow for the same serial through an ARouter service.
 */
package com.hikvision.hikconnect.devicesetting.holder

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.devicesetting.R
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.arouter.deviceadd.AddModuleNavigateService
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.sdk.pre.http.api.DeviceApi
import com.hikvision.hikconnect.sdk.pre.http.bean.device.doorbell.ChimeInfo
import com.hikvision.hikconnect.sdk.pre.http.core.RetrofitFactory
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModelGroup
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DefaultObserver

/**
 * 门铃到铃关联方式Item
 */
@BindType(SettingType.TYPE_CHIME_TYPE)
class ChimeTypeHolder(containerLayout: View, provider: InfoProvider?, compositeDisposable: CompositeDisposable?): AbstractSettingHolder(containerLayout, provider, compositeDisposable) {

    /**
     * Null until initView looks it up. Every write goes through a safe call, so before initView
     * the label is simply left unchanged.
     */
    private var chimeTypeView: TextView? = null

    override fun getItemType(): Int {
        return R.layout.layout_chime_type
    }

    override fun initView() {
        chimeTypeView = findView<TextView>(R.id.chime_type_value)
    }

    /**
     * A null ext gives false. Otherwise both conditions must hold, so an offline device of the
     * doorbell group is not supported.
     */
    override fun checkSupport(ext: DeviceInfoExt?): Boolean {
        if (ext == null){
            return false
        }
        return DeviceModelGroup.YS_DOORBELL.isBelong(ext.deviceModel) && ext.isOnline
    }

    override fun update() {
        // When the base class's refresh() returns false, update stops before the click listener is
        // set or any request is sent.
        if(!refresh()){return}
        containerView.setOnClickListener(this)

        // Returns early when the provider or its deviceInfo is null, so no request is made without
        // a serial.
        val deviceInfo = infoProvider?.deviceInfo?:return
        infoProvider?.run {
            val activity = this.activity

            // A new DeviceApi is created and a fresh request sent on every update that passes the
            // checks.
            val api = RetrofitFactory.getDomainRetrofitAlt().create(DeviceApi::class.java)
            val observable = api.getDeviceChimeInfo(deviceInfo.deviceSerial, 1)
            subscribe(observable, object: DefaultObserver<ChimeInfo>(){
                override fun onNext(t: ChimeInfo) {
                    // Type 1, 2 and 3 select the chime_machine, chime_electronic and
                    // chime_noinstall strings. Any other value, for example 0, yields an empty
                    // string, which blanks the label.
                    val chimeTypeValue = when {
                        t.type == 1 -> activity.getString(R.string.chime_machine)
                        t.type == 2 -> activity.getString(R.string.chime_electronic)
                        t.type == 3 -> activity.getString(R.string.chime_noinstall)
                        else -> ""
                    }
                    chimeTypeView?.text = chimeTypeValue
                }

                override fun onError(e: Throwable) {
                    val errorCode = if(e is BaseException) e.errorCode else 0
                }

                override fun onComplete() {
                }
            })
        }
    }

    override fun onClick(v: View?) {
        infoProvider?.run {
            val activity = activity
            val deviceInfo = deviceInfo?:return

            // The service is looked up through ARouter on every click. The safe call below skips
            // navigation when the lookup yields null.
            val addModuleNavigateService = ARouter.getInstance().navigation(AddModuleNavigateService::class.java)
            addModuleNavigateService?.openAddDeviceBySerialForResult(activity, deviceInfo.deviceSerial, 2)
        }
    }
}
