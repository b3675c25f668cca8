/*
 * Groups device models into named sets and answers whether a model belongs to a set. Each constant
 * flattens its arguments: a plain model is added as is, and a nested group adds the models it has
 * already collected. A nested group must be declared above the constant that uses it, since enum
 * entries are built in order.
 */
package com.hikvision.hikconnect.sdk.pre.model.device.category

enum class DeviceModelGroup(vararg deviceModels: IDeviceModel):IDeviceModel {
    ISAPI_ENTRANCE_DOOR(DeviceModel.DISTRIBUTION_ENTRANCE_DOOR,DeviceModel.PASSWORD_FREE_ENTRANCE_DOOR),
    ENTRANCE_DOOR(
        ISAPI_ENTRANCE_DOOR,
        DeviceModel.ENTRANCE_DOOR
    ),
    HIK_DOORBELL(DeviceModel.DOORBELL,DeviceModel.GEN2_DOORBELL),
    YS_DOORBELL(DeviceModel.WIRELESS_DOORBELL,DeviceModel.DB1),
    //门铃
    DOORBELL(HIK_DOORBELL,YS_DOORBELL),
    AXIOM(DeviceModel.AXIOM,DeviceModel.AXIOM_HYBRID,DeviceModel.AXIOM2),
    /**
     * Lists the AXIOM models one by one instead of nesting AXIOM, so it holds
     * DeviceModel.ALARM_HOST plus those three models.
     */
    ALARM_HOST(DeviceModel.ALARM_HOST,DeviceModel.AXIOM,DeviceModel.AXIOM_HYBRID,DeviceModel.AXIOM2),
    IPC(DeviceModel.IPC,DeviceModel.YS_C6N);

    /**
     * Flattened, ordered member list; a model passed twice is stored twice, which does not change
     * isBelong.
     */
    private val models = ArrayList<DeviceModel>()

    init {
        for (deviceModel in deviceModels){
            // Example: ENTRANCE_DOOR gets ISAPI_ENTRANCE_DOOR's two models, then
            // DeviceModel.ENTRANCE_DOOR, so three entries.
            if(deviceModel is DeviceModelGroup){
                models.addAll(deviceModel.models)
            }else if(deviceModel is DeviceModel){
                models.add(deviceModel)
            }
        }
    }
    /**
     * A null model belongs to no group.
     */
    fun isBelong(deviceModel: DeviceModel?):Boolean{
        if (deviceModel == null) {
            return false
        }
        return models.contains(deviceModel)
    }

    /**
     * Does not use the group it is called on; it is true only for AXIOM2.
     */
    fun isAxiom2Model(deviceModel: DeviceModel?): Boolean {
        return DeviceModel.AXIOM2 == deviceModel
    }
}
