/*
 * Decides which settings rows a device supports by creating each candidate holder class through
 * reflection and asking it. It also records, for each setting type, the holder's item type and
 * class in a shared map. The result keeps the order of the class list the caller passes.
 * getSupportedTypes fills the map only as a side effect, so getItemMap is empty or partial until
 * it has run. Entries from earlier calls stay, and later calls overwrite the same key.
 */
package com.hikvision.hikconnect.devicesetting.setting

import android.content.Context
import android.view.View
import com.hikvision.hikconnect.devicesetting.holder.AdvanceLanSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.AlarmDurationHolder
import com.hikvision.hikconnect.devicesetting.holder.AlarmRemindHolder
import com.hikvision.hikconnect.devicesetting.holder.ChimeTypeHolder
import com.hikvision.hikconnect.devicesetting.holder.CloudPlanHolder
import com.hikvision.hikconnect.devicesetting.holder.ConsumptionModeHolder
import com.hikvision.hikconnect.devicesetting.holder.CustomAudioHolder
import com.hikvision.hikconnect.devicesetting.holder.DeleteHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceInfoHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceLanguageHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceNetRepairHolder
import com.hikvision.hikconnect.devicesetting.holder.DevicePortInfoHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceSubsystemHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceTimeHolder
import com.hikvision.hikconnect.devicesetting.holder.DeviceTransferHolder
import com.hikvision.hikconnect.devicesetting.holder.DoorOpenHolder
import com.hikvision.hikconnect.devicesetting.holder.DvrFaceManageHolder
import com.hikvision.hikconnect.devicesetting.holder.EntrancePasswordHolder
import com.hikvision.hikconnect.devicesetting.holder.FingerPrintHolder
import com.hikvision.hikconnect.devicesetting.holder.FuncKeyEnableHolder
import com.hikvision.hikconnect.devicesetting.holder.HikConvergenceHolder
import com.hikvision.hikconnect.devicesetting.holder.IndicatorLightHolder
import com.hikvision.hikconnect.devicesetting.holder.InfraredHolder
import com.hikvision.hikconnect.devicesetting.holder.LightSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.LineLinkHolder
import com.hikvision.hikconnect.devicesetting.holder.LinkCameraHolder
import com.hikvision.hikconnect.devicesetting.holder.NetReconfigHolder
import com.hikvision.hikconnect.devicesetting.holder.OnlineTimeHolder
import com.hikvision.hikconnect.devicesetting.holder.ReceiveDoorBellHolder
import com.hikvision.hikconnect.devicesetting.holder.RemoteConfigHolder
import com.hikvision.hikconnect.devicesetting.holder.SignalStateHolder
import com.hikvision.hikconnect.devicesetting.holder.SoundCollectHolder
import com.hikvision.hikconnect.devicesetting.holder.SpeakerMicroVolumeHolder
import com.hikvision.hikconnect.devicesetting.holder.VideoEncyptHolder
import com.hikvision.hikconnect.devicesetting.holder.VideoModelHolder
import com.hikvision.hikconnect.devicesetting.holder.VoicePromptHolder
import com.hikvision.hikconnect.devicesetting.holder.WifiStorageVersionHolder
import com.hikvision.hikconnect.devicesetting.holder.common.AbstractSettingHolder
import com.hikvision.hikconnect.devicesetting.holder.common.BindType
import com.hikvision.hikconnect.devicesetting.holder.common.InfoProvider
import com.hikvision.hikconnect.devicesetting.holder.common.SettingType
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt
import com.hikvision.hikconnect.sdk.util.LogUtil
import io.reactivex.disposables.CompositeDisposable

/**
 * There is one process-wide instance, so every screen that calls getSupportedTypes shares itemMap.
 */
object ItemDeterminer {

    /**
     * This is the candidate list for non-AXIOM models. Its order becomes the order of the returned
     * types, with DeviceInfoHolder first and DeviceTransferHolder and DeleteHolder last.
     */
    val defaultHolders = arrayListOf<Class<out AbstractSettingHolder>>(
        DeviceInfoHolder::class.java,
        ConsumptionModeHolder::class.java,
        SignalStateHolder::class.java,
        DeviceSubsystemHolder::class.java,
        DeviceNetRepairHolder::class.java,
        LinkCameraHolder::class.java,
        DeviceTimeHolder::class.java,
        HikConvergenceHolder::class.java,
        ReceiveDoorBellHolder::class.java,
        ChimeTypeHolder::class.java,
        IndicatorLightHolder::class.java,
        DeviceLanguageHolder::class.java,
        DoorOpenHolder::class.java,
        FingerPrintHolder::class.java,
        LightSettingHolder::class.java,
        AlarmRemindHolder::class.java,
        DvrFaceManageHolder::class.java,
        EntrancePasswordHolder::class.java,
        SoundCollectHolder::class.java,
        SpeakerMicroVolumeHolder::class.java,
        NetReconfigHolder::class.java,
        CloudPlanHolder::class.java,
        WifiStorageVersionHolder::class.java,
        VideoEncyptHolder::class.java,
        CustomAudioHolder::class.java,
        LineLinkHolder::class.java,
        OnlineTimeHolder::class.java,
        InfraredHolder::class.java,
        VoicePromptHolder::class.java,
        AlarmDurationHolder::class.java,
        FuncKeyEnableHolder::class.java,
        DevicePortInfoHolder::class.java,
        RemoteConfigHolder::class.java,
        VideoModelHolder::class.java,
        AdvanceLanSettingHolder::class.java,
        DeviceTransferHolder::class.java,
        DeleteHolder::class.java
    )

    /**
     * 每个SettingType对应的itemType以及holder class的map
     */
    private val itemMap = mutableMapOf<SettingType, Pair<Int, Class<out AbstractSettingHolder>>>()

    init {
        itemMap.clear()
    }

    /**
     * Returns the live mutable map itself, so changes made by callers affect later lookups.
     */
    fun getItemMap() = itemMap

    /**
     * 获取支持的holder
     */
    fun getSupportedTypes(ext: DeviceInfoExt, context: Context, list: ArrayList<Class<out AbstractSettingHolder>>): ArrayList<SettingType> {
        val result = ArrayList<SettingType>()
        // An empty candidate list gives an empty result and leaves itemMap unchanged.
        if (list.isNullOrEmpty()) {
            return result
        }
        list.forEach {
            // A class without a BindType annotation is skipped silently: no instance is made and
            // nothing is logged.
            val type = it.getAnnotation(BindType::class.java)?.value
            type?.let { settingType ->
                val view = View(context)
                try {
                    // The holder must declare a constructor taking exactly View, InfoProvider and
                    // CompositeDisposable. The last two are passed as null, so checkSupport and
                    // getItemType must not rely on them. An exception from construction or
                    // checkSupport drops that type. An exception from getItemType leaves the type
                    // in the result but without a map entry.
                    val method = it.getDeclaredConstructor(View::class.java, InfoProvider::class.java, CompositeDisposable::class.java)
                    val settingHolder = method.newInstance(view, null, null)
                    // A type is added once for each time it occurs in the list, so a class listed
                    // twice gives the type twice.
                    if (settingHolder.checkSupport(ext)) {
                        result.add(settingType)
                    }
                    // Only positive item types are recorded. A type whose item type is 0 or below
                    // can still be supported but gets no map entry. For example, a holder
                    // returning 7 stores (7, holderClass).
                    if (settingHolder.getItemType() > 0) {
                        itemMap[settingType] = Pair(settingHolder.getItemType(), it)
                    }
                } catch (e: Exception) {
                    // The failure is only logged, and the loop goes on with the next class.
                    LogUtil.error("ItemDeterminer", "ItemHolder class must bind the itemType!!!")
                }
            }
        }
        return result
    }
}
