/*
 * Drives the card settings screen for one external card on the current alarm hub. It loads the
 * card capability (from CapabilityManager's cache or the hub) and the card's own record from the
 * hub's card list. It then shows the name, serial, subsystem, card type, enable state and
 * arm/disarm permissions. Each edit stores a pending value and an `operation` code, then calls
 * saveConfig, and the success callback copies that value into local state and the view.
 * loadDeviceInfo must run before any other call, because later steps force-unwrap deviceInfo.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.CardTypeEnum
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.alarmhost.axiom.view.AxiomAsyncListener
import com.hikvision.hikconnect.alarmhost.axiom.view.ModifyNameActivity
import com.hikvision.hikconnect.sdk.app.BasePresenter
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardListResp
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserPermissionEnum
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.axiom.AxiomExtDeviceInfo
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import java.util.ArrayList
import com.ys.ezdatasource.Null

class CardSettingPresenter(
    context: Context,
    view: CardSettingContract.View
) :
    BasePresenter(view),
    CardSettingContract.Presenter {
    internal val context: Context = context
    private val view: CardSettingContract.View = view

    internal fun getView(): CardSettingContract.View = view
    /**
     * Read once when the presenter is built; every repository call below addresses this hub
     * serial.
     */
    private val hostId: String = AxiomHubDataManager.getInstance().getDeviceSerial()
    internal var cardInfo: CardInfo? = null
    private var deviceInfo: AxiomExtDeviceInfo? = null
    private var cardCap: CardCapInfo? = null
    internal var selectedSubSystem: Int? = null
    private var capPending = false
    private var hasName = false
    /**
     * Besides codes 1 to 4, saveConfig and its success callback also handle 5, which writes the
     * arm/disarm flags from chosenPermissions.
     */
    internal var operation //1, update device name; 2, update card type; 3, update subSystem; 4, enable or disable card;
            : Int? = null
    /**
     * Filled by the card-list load with one ARM and one DISARM entry; replaced as a whole after a
     * successful permission save.
     */
    internal val permissions: MutableList<UserPermissionInfo> = ArrayList()
    /**
     * The pending values below are sent by saveConfig and only copied into deviceInfo, cardInfo or
     * selectedSubSystem after the hub accepts them.
     */
    private var pendingName: String? = null
    internal var pendingCardType: String? = null
    internal var subSystemChoice: Int? = null
    internal val chosenPermissions: MutableList<UserPermissionInfo> = ArrayList()

    /**
     * Passes the name length range from the capability and the current name to the rename screen;
     * these extras are null until the capability has loaded.
     */
    override fun onDeviceNameClick() {
        val intent = Intent(context, ModifyNameActivity::class.java)
        intent.putExtra(
            "com.hikvision.hikconnectEXTRA_RANGE_MIN",
            cardCap?.name?.min
        )
        intent.putExtra(
            "com.hikvision.hikconnectEXTRA_RANGE_MAX",
            cardCap?.name?.max
        )
        intent.putExtra(
            "com.hikvision.hikconnectEXTRA_WIRELESS_DEVICE_NAME",
            deviceInfo?.name
        )
        intent.putExtra(
            "com.hikvision.hikconnect.EXTRA_DEVICE_TYPE",
            1
        )
        // Request code 1001 identifies the rename result when the view receives it.
        view.launchIntentForResult(intent, 1001)
    }

    override fun updateDeviceName(name: String) {
        operation = 1
        pendingName = name
        saveConfig()
    }

    override fun onOfflineTimeClick() {

    }

    override fun onHourSelected(hour: Int) {

    }

    /**
     * Draws what deviceInfo alone provides at once, then starts up to two async requests, each of
     * which redraws when it finishes.
     */
    override fun loadDeviceInfo(info: AxiomExtDeviceInfo) {
        deviceInfo = info
        view.showWaitingDialog()
        refreshView(false)

        //load cap
        cardCap = CapabilityManager.getInstance().getCardCap(hostId)
        // Only on a cache miss is the capability fetched; when cached, just the card-list
        // request's onFinished closes the waiting dialog.
        if (cardCap == null) {
            capPending = true
            view.showWaitingDialog()
            AlarmHostRepository.getCardCap(hostId).asyncRemote(object : AxiomAsyncListener<CardCapResp?, BaseException>(view, true) {
                    override fun onSuccess(resp: CardCapResp?) {
                        // A null response leaves cardCap null, and that null is also written into
                        // the cache.
                        cardCap = resp?.CardCap
                        CapabilityManager.getInstance()
                            .setCardCap(hostId, resp?.CardCap)
                    }

                    // Runs after success or failure, so the dialog is dismissed and the view
                    // redrawn either way.
                    override fun onFinished() {
                        refreshView(true)
                    }
                })
        }

        //load card info
        AlarmHostRepository.getCardList(hostId).asyncRemote(
            object : AxiomAsyncListener<CardListResp?, BaseException>(view, true) {
                override fun onSuccess(resp: CardListResp?) {
                    if (resp != null && resp.list != null) {
                        for (info in resp.list) {
                            // The card is found by matching ids; if none matches, cardInfo stays
                            // null and the card-specific part of refreshView is skipped.
                            if (info.Card.id == deviceInfo!!.id) {
                                cardInfo = info.Card
                                permissions.add(
                                    UserPermissionInfo(
                                        UserPermissionEnum.ARM,
                                        context.getString(UserPermissionEnum.ARM.resId),
                                        if (cardInfo?.armEnabled == true) true else false,
                                        true
                                    )
                                )
                                permissions.add(
                                    UserPermissionInfo(
                                        UserPermissionEnum.DISARM,
                                        context.getString(UserPermissionEnum.DISARM.resId),
                                        if (cardInfo?.disarmEnabled == true) true else false,
                                        true
                                    )
                                )
                            }
                        }
                    }
                }

                override fun onFinished() {
                    refreshView(true)
                }
            })
    }

    /**
     * With isCapReady false it only draws; with true it also closes the waiting dialog opened in
     * loadDeviceInfo.
     */
    private fun refreshView(isCapReady: Boolean) {
        if(isCapReady) {
            view.dismissWaitingDialog()
        }
        view.showDeviceInfo(deviceInfo!!)
        view.showDeviceName(
            (if (TextUtils.isEmpty(deviceInfo?.name)) context.getString(R.string.card) else deviceInfo?.name)!!,
            (cardCap?.name != null).also { hasName = it }
        )
        view.showSerialNumber(deviceInfo?.seq)
        view.showDeleteButton()
        // Everything below needs the loaded card record.
        val card = cardInfo ?: return
        val support = card.subSystem
        // The subsystem shown depends on the card's list: [1, 2] gives -1 (all), [3] gives 3, and
        // an empty or null list keeps the previous value.
        if (support == null || support.isEmpty()) {
            //empty
        } else if (support.size > 1) {
            // show all
            selectedSubSystem = -1
        } else {
            // show the only one
            selectedSubSystem = support[0]
        }
        // The subsystem row is set only when the capability gives a subsystem range and the card
        // is not a patrol card.
        if (cardCap?.subSystemNo != null) {
            if (!TextUtils.equals(
                    cardInfo?.cardType,
                    CardTypeEnum.patrolCard.name
                )
            ) {
                view.setSubsys(selectedSubSystem)
            }
        }
        view.setCardType(card.cardType)
        view.setEnableCard(card.enabled == true)
        // Patrol cards get no permission list either.
        if (cardInfo?.cardType != CardTypeEnum.patrolCard.name) {
            view.setPermissions(permissions)
        }
    }

    /**
     * Builds a request that sets only the field named by `operation`, plus enabled, seq and id,
     * and sends it to the hub.
     */
    fun saveConfig() {
        val req = ConfigCardReq()
        req.Card = CardInfo()
        // Enabled is always sent with its current value, so operations other than 4 leave the
        // card's enable state as it is.
        req.Card?.enabled = if (cardInfo?.enabled == true) true else false
        when (operation) {
            1 -> req.Card!!.name = pendingName
            2 -> req.Card?.cardType = pendingCardType
            3 -> {
                val support: MutableList<Int> = ArrayList()
                // The choice -1 expands to every number in the capability's subsystem range, e.g.
                // min 1 and max 4 give [1, 2, 3, 4]; this needs cardCap loaded.
                if (subSystemChoice != -1) {
                    support.add(subSystemChoice!!)
                } else {
                    val min = cardCap?.subSystemNo?.min!!
                    val max = cardCap?.subSystemNo?.max!!
                    for (i in min..max) {
                        support.add(i)
                    }
                }
                req.Card?.subSystem = support
            }
            // Sends the opposite of the current state; the local copy is flipped only on success.
            4 -> req.Card?.enabled = !(cardInfo?.enabled == true)
            5 -> for (info in chosenPermissions) {
                if (info.permission === UserPermissionEnum.ARM) {
                    req.Card?.armEnabled = info.checked
                } else if (info.permission === UserPermissionEnum.DISARM) {
                    req.Card?.disarmEnabled = info.checked
                }
            }
        }
        // seq and id from deviceInfo name the card being changed.
        req.Card!!.seq = deviceInfo!!.seq
        req.Card!!.id = deviceInfo!!.id
        view.showWaitingDialog()
        AlarmHostRepository.setCardConfig(hostId, deviceInfo!!.id, req).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
                override fun onFailure(e: BaseException) {
                    showError(e as BaseException)
                }

                override fun onError(exception: Any?) {
                    showError(exception as BaseException)
                }

                // Runs the base listener's failure handling, then closes the waiting dialog.
                private fun showError(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                }

                override fun onSuccess(success: Null?) {
                    view.dismissWaitingDialog()
                    when (operation) {
                        1 -> {
                            deviceInfo?.name = pendingName
                            view.showDeviceName(pendingName!!, hasName)
                            (context as Activity).setResult(Activity.RESULT_OK)
                        }
                        2 -> {
                            cardInfo?.cardType = pendingCardType
                            view.setCardType(pendingCardType)
                            // Changing the type to a patrol card hides the subsystem and
                            // permission rows; any other type shows them again.
                            if (!TextUtils.equals(
                                    cardInfo?.cardType,
                                    CardTypeEnum.patrolCard.name
                                )
                            ) {
                                if (cardCap?.subSystemNo != null) {
                                    view.setSubsys(selectedSubSystem)
                                }
                                view.setPermissions(permissions)
                            } else {
                                view.hideSubsys()
                                view.hidePermissions()
                            }
                        }
                        3 -> {
                            // The chosen value, including -1 for all, becomes the shown selection.
                            selectedSubSystem = subSystemChoice
                            view.setSubsys(selectedSubSystem)
                        }
                        4 -> {
                            // Mirrors the flip that was sent in the request.
                            cardInfo?.enabled = !(cardInfo?.enabled == true)
                            view.setEnableCard(cardInfo?.enabled == true)
                        }
                        5 -> {
                            // The hub accepted the chosen flags, so they replace the shown
                            // permission list.
                            permissions.clear()
                            permissions.addAll(chosenPermissions)
                            view.setPermissions(permissions)
                        }
                    }
                }
            }
        )
    }

    /**
     * Deletes the card on the hub; on success it drops the card from the cached device list and
     * closes the screen with RESULT_OK.
     */
    override fun deleteDevice() {
        view.showWaitingDialog()
        AlarmHostRepository.deleteCard(hostId, deviceInfo!!.id).asyncRemote(object : AxiomAsyncListener<Null?, BaseException>(view) {
            override fun onFailure(e: BaseException) {
                showError(e)
            }

            override fun onError(exception: Any?) {
                showError(exception as BaseException)
            }

            private fun showError(e: BaseException) {
                super.onFailure(e)
                view.dismissWaitingDialog()
            }

            override fun onSuccess(success: Null?) {
                view.dismissWaitingDialog()
                view.showToast(R.string.delete_success)

                // remove from cache
                AxiomHubDataManager.getInstance().removeExtDevice(deviceInfo!!.deviceType, deviceInfo!!.id)
                (context as Activity).setResult(Activity.RESULT_OK)
                (context as Activity).finish()
            }
        })
    }

    companion object
}
