/*
 * Panic button component settings, extending BaseDetectorItem with polling, accidental-press
 * protection, type, work mode and relay fields. The PanicButtonTypeList key is mapped explicitly
 * through @SerializedName. copy() builds an independent instance. The base class's copy fills the
 * inherited fields, and this class then copies its own fields.
 */
package com.hikvision.hikconnect.axiom2.http.bean

import com.google.gson.annotations.SerializedName

/**
 * sub:紧急按钮组件
 *
 * @constructor Create empty Panic button item
 */
class PanicButtonItem : BaseDetectorItem() {
    /**
     * 是否打开轮询
     */
    var pollingOptionEnable: Boolean? = null

    /**
     * 误报防护
     */
    var accidentalPressProtection: String? = null

    /**
     * 紧急按钮类型
     */
    var panicButtonType: String? = null

    /**
     * 紧急按钮类型列表
     */
    @SerializedName("PanicButtonTypeList")
    var panicButtonTypeList: MutableList<PanicButtonType>? = null

    /**
     * 关联的继电器
     */
    var associateRelayCfg: MutableList<Int>? = null

    /**
     * 支持关联的继电器
     */
    var supportAssociatedRelay: MutableList<Int>? = null

    var workMode: String? = null

    /**
     * The three lists are copied into new ArrayLists, so adding or removing on the copy leaves
     * this item's lists unchanged. The PanicButtonType elements themselves are shared between both
     * items.
     */
    fun copy(): PanicButtonItem {
        val panicButtonItem = PanicButtonItem()
        super.copy(panicButtonItem)
        panicButtonItem.pollingOptionEnable = pollingOptionEnable
        panicButtonItem.accidentalPressProtection = accidentalPressProtection
        panicButtonItem.panicButtonType = panicButtonType
        // A null list stays null on the copy, while an empty list becomes a new empty list.
        if (panicButtonTypeList != null) {
            panicButtonItem.panicButtonTypeList = ArrayList()
            panicButtonItem.panicButtonTypeList?.addAll(this.panicButtonTypeList!!)
        }
        if (associateRelayCfg != null) {
            panicButtonItem.associateRelayCfg = ArrayList()
            panicButtonItem.associateRelayCfg?.addAll(this.associateRelayCfg!!)
        }
        if (supportAssociatedRelay != null) {
            panicButtonItem.supportAssociatedRelay = ArrayList()
            panicButtonItem.supportAssociatedRelay?.addAll(this.supportAssociatedRelay!!)
        }
        return panicButtonItem
    }


}
