/*
 * Adds an access card to the current alarm hub and lets the user name it. startAdd loads the card
 * capability from the cache or the hub, and that capability picks one of two paths. In the first,
 * the hub is put into card mode and polled until the card is added, then card mode is left. In the
 * other, the card config is fetched once. Both paths store the card in configCardReq and show it
 * through the view. saveCardName later edits that same request and sends it, so startAdd must run
 * first.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.common.base.Optional
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.add.AddCardKeyforbSettingActivity
import com.hikvision.hikconnect.axiom2.constant.AsyncAddStatus
import com.hikvision.hikconnect.alarmhost.axiom.constant.CardTypeEnum
import com.hikvision.hikconnect.axiom2.constant.CtrlMode
import com.hikvision.hikconnect.alarmhost.axiom.constant.ErrorHandler
import com.hikvision.hikconnect.alarmhost.axiom.main.AxiomSubscriber
import com.hikvision.hikconnect.alarmhost.axiom.main.BaseAxiomPresenter
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.alarmhost.axiom.util.CapabilityManager
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository
import com.hikvision.hikconnect.sdk.exception.BaseException
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.ConfigCardReq
import com.hikvision.hikconnect.sdk.pre.http.bean.isapi.CtrlCardModeReq
import com.hikvision.hikconnect.axiom2.http.bean.constant.UserLevelEnum
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel
import com.hikvision.hikconnect.sdk.util.AxiomHubDataManager
import com.ys.ezdatasource.Null
import io.reactivex.Observable

class AddCardPresenter(private val view: AddCardKeyfobContract.View, val context: Context) :
    BaseAxiomPresenter(view), AddCardKeyfobContract.Presenter {
    /**
     * Set by startAdd; only its address is used, sent as the keypad address when card mode is
     * entered.
     */
    private var wirelessRecvInfo: WirelessRecvInfo? = null
    private val hostSerial: String = AxiomHubDataManager.getInstance().deviceSerial
    /**
     * Stays null until found in the cache or fetched. Whether method.opt contains "currentAddAsyn"
     * decides between the card-mode path and the direct fetch, in both enterCardMode and
     * cancelAdd.
     */
    private var cardCapInfo: CardCapInfo? = null
    /**
     * One request object for the whole flow: Card is filled by queryCardAddAsync or
     * fetchCardConfig, then changed and sent by saveCardName or handed to the settings activity.
     */
    private val configCardReq: ConfigCardReq = ConfigCardReq()
    /**
     * Defaults to operateCard until setCardType replaces it, possibly with null; it affects
     * arm/disarm flags, the wizard branch and how the card is shown.
     */
    private var cardType: String? = CardTypeEnum.operateCard.name
    /**
     * Read once at construction; a hybrid hub shows the added card without leaving card mode
     * first.
     */
    private val axiomHybrid = AxiomHubDataManager.getInstance().deviceModel == DeviceModel.AXIOM_HYBRID
    /**
     * Stays Administrator unless user info is found in startAdd.
     */
    private var userLevel: UserLevelEnum = UserLevelEnum.Administrator
    override fun startAdd(wirelessRecvInfo: WirelessRecvInfo?) {
        this.wirelessRecvInfo = wirelessRecvInfo
        //获取卡能力集
        cardCapInfo = CapabilityManager.getInstance().getCardCap(hostSerial)
        // On a cache miss the capability is fetched remotely; if that fails, the page finishes.
        if (cardCapInfo == null) {
            this.view.showWaitingDialog()
            AlarmHostRepository.getCardCap(hostSerial)
                .asyncRemote(object : AxiomAsyncListener<CardCapResp?, BaseException>(view) {
                    override fun onSuccess(result: CardCapResp?) {
                        val cardCapResp = result
                        view.dismissWaitingDialog()
                        // A null response leaves cardCapInfo null and caches null, so
                        // enterCardMode then takes the direct fetch path.
                        cardCapInfo = cardCapResp?.CardCap
                        //缓存起来
                        CapabilityManager.getInstance().setCardCap(hostSerial, cardCapInfo)
                        enterCardMode()
                    }

                    override fun onFailure(e: BaseException) {
                        onBaseFailure(e)
                    }

                    override fun onError(error: Any?) {
                        onBaseFailure((error as BaseException))
                    }

                    private fun onBaseFailure(e: BaseException) {
                        super.onFailure(e)
                        view.dismissWaitingDialog()
                        (context as Activity).finish()
                    }

                })
        } else {
            enterCardMode()
        }
        // This runs without waiting for the remote capability request above, so userLevel may be
        // set before or after that callback.
        val securityCapResp = CapabilityManager.getInstance().getSecurityCap(hostSerial)
        // Falls back to 100 when the security capability or its keyIterateNum is missing.
        val keyIterateNum = securityCapResp?.keyIterateNum ?: 100
        //获取用户级别
        val userInfo = AxiomHubDataManager.getInstance().getUserInfo(hostSerial, keyIterateNum)
        if (userInfo != null) {
            userLevel = UserLevelEnum.getUserLevel(userInfo.userLevel)
        }
    }

    override fun saveCardName(name: String) {
        // configCardReq.Card is filled only by a successful fetch or poll, so saveCardName must not
        // run before one of them; otherwise this throws.
        val cardId = configCardReq.Card!!.id
        configCardReq.Card!!.name = name
        configCardReq.Card!!.enabled = true
        configCardReq.Card?.cardType = cardType
        //跳转到设置keyfob界面
        val axiomHubDataManager = AxiomHubDataManager.getInstance()
        // In the config wizard, any card except a patrol card goes to the settings activity with
        // the request and type_key 2 instead of being saved here; the arm and disarm flags below
        // are not applied on that branch.
        if (axiomHubDataManager.isConfigWizard && !TextUtils.equals(cardType, CardTypeEnum.patrolCard.name)) {
            //需要配置是否包括布防和撤防权限
            val intent = Intent(context, AddCardKeyforbSettingActivity::class.java)
            intent.putExtra("add_info_key", configCardReq)
            intent.putExtra("type_key", 2)
            context.startActivity(intent)
            (context as Activity).finish()
            return
        }

        // 能力集支持布防且为操作卡时，开启布防
        if (cardCapInfo?.armEnabled?.opt?.contains("true") == true &&
            TextUtils.equals(cardType, CardTypeEnum.operateCard.name)
        ) {
            // For example, if opt contains "true" and the type is operateCard, armEnabled becomes
            // true; other cases keep the value the hub returned.
            configCardReq.Card?.armEnabled = true
        }
        // 能力集支持撤防且为操作卡时，开启撤防
        if (cardCapInfo?.disarmEnabled?.opt?.contains("true") == true &&
            TextUtils.equals(cardType, CardTypeEnum.operateCard.name)
        ) {
            configCardReq.Card?.disarmEnabled = true
        }

        view.showWaitingDialog()
        // The id read before the edits selects the card, and the whole request is sent. On success
        // the card is also added to the local hub data before the dialog closes.
        AlarmHostRepository.setCardConfig(hostSerial, cardId, configCardReq)
            .asyncRemote(object : AxiomAsyncListener<Null, BaseException>(view) {
                override fun onSuccess(result: Null) {
                    view.dismissWaitingDialog()
                    view.showToast(R.string.add_card_success)
                    AxiomHubDataManager.getInstance().addCard(configCardReq.Card)
                    view.closeDialog()
                }

                override fun onFailure(e: BaseException) {
                    onBaseFailure(e)
                }

                override fun onError(error: Any?) {
                    onBaseFailure((error as BaseException))
                }

                // Unlike a capability failure, this keeps the page open so the save can be
                // retried.
                private fun onBaseFailure(e: BaseException) {
                    view.dismissWaitingDialog()
                    view.showError(e.errorCode)
                    //对错误进行验证，分发给各个方法去处理
                    ErrorHandler.handleError(e.errorCode, context)
                }

            })
    }

    override fun setCardType(cardType: String?) {
        this.cardType = cardType
    }

    /**
     * On the card-mode path, onDestroy is called first, then card mode is left with closeOnDone
     * set, so the page finishes whatever the result. Otherwise the page simply finishes.
     */
    override fun cancelAdd() {
        if (cardCapInfo?.method?.opt?.contains("currentAddAsyn") == true) {
            onDestroy()
            setCardMode(CtrlMode.exit, true)
        } else {
            (context as Activity).finish()
        }
    }


    /**
     * Chooses the path: with "currentAddAsyn" the hub enters card mode and is polled; otherwise
     * the card config is read once.
     */
    private fun enterCardMode() {
        if (cardCapInfo?.method?.opt?.contains("currentAddAsyn") == true) {
            setCardMode(CtrlMode.enter, false)
        } else {
            fetchCardConfig()
        }
    }

    /**
     * Sends the enter or exit command. closeOnDone marks an exit from cancelAdd, which only closes
     * the page.
     */
    private fun setCardMode(mode: CtrlMode, closeOnDone: Boolean) {
        val req = CtrlCardModeReq()
        req.cardMode = CtrlCardModeReq.CardMode()
        req.cardMode?.mode = mode.name
        // The keypad address goes only with enter, and only when receiver info was given to
        // startAdd.
        if (mode === CtrlMode.enter && wirelessRecvInfo != null) {
            req.cardMode?.keypadAddress = wirelessRecvInfo?.address
        }
        view.showWaitingDialog()
        AlarmHostRepository.controlCardMode(hostSerial, req)
            .asyncRemote(object : AxiomAsyncListener<Null, BaseException>(view) {
                override fun onSuccess(result: Null) {
                    view.dismissWaitingDialog()
                    // Used by cancelAdd(): once card mode is left the page closes, without showing card
                    // settings.
                    if (closeOnDone) {
                        (context as Activity).finish()
                        return
                    }
                    // After enter, polling starts; after an ordinary exit, which follows a
                    // successful poll, the card is shown.
                    if (mode === CtrlMode.enter) {
                        queryCardAddAsync()
                    } else {
                        notifyCardAdded()
                    }
                }

                override fun onFailure(e: BaseException) {
                    onBaseFailure(e)
                }

                override fun onError(error: Any?) {
                    onBaseFailure((error as BaseException))
                }

                private fun onBaseFailure(e: BaseException) {
                    super.onFailure(e)
                    view.dismissWaitingDialog()
                    // A failed enter or cancel finishes the page. A failed ordinary exit still
                    // shows the card, because polling has already reported it added.
                    if (closeOnDone || mode === CtrlMode.enter) {
                        (context as Activity).finish()
                    } else if (mode === CtrlMode.exit) {
                        notifyCardAdded()
                    }
                }
            })
    }

    /**
     * 查询异步添加卡的进行
     */
    private fun queryCardAddAsync() {
        // Polls by recursion: each "processing" reply sends the next request at once, with no
        // delay, until another status or an error arrives.
        val observable: Observable<Optional<ConfigCardInfo>> =
            AlarmHostRepository.getCardConfig(hostSerial).rxGet()
        subscribe(
            observable,
            object : AxiomSubscriber<Optional<ConfigCardInfo>>(view, false) {
                override fun onNext(t: Optional<ConfigCardInfo>) {
                    // orNull turns an absent Optional into a null status, which matches neither
                    // known status and ends at clearStatus.
                    if (t.orNull()?.Card?.status.equals(AsyncAddStatus.success.name)) {
                        view.dismissWaitingDialog()
                        configCardReq.Card = t.get().Card
                        // A non-hybrid hub must leave card mode before the card is shown; that
                        // exit leads to notifyCardAdded.
                        if (!axiomHybrid) {
                            setCardMode(CtrlMode.exit, false)
                            return
                        }
                        notifyCardAdded()
                        return
                    }
                    if (t.orNull()?.Card?.status.equals(AsyncAddStatus.processing.name)) {
                        queryCardAddAsync()
                        return
                    }
                    view.dismissWaitingDialog()
                    // Any status other than success or processing stops polling and resets the
                    // view.
                    view.clearStatus()
                }

                // Errors stop polling but leave the page open.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissWaitingDialog()
                    if (e is BaseException) {
                        view.showError(e.errorCode)
                    }
                }
            }
        )
    }

    /**
     * 通知卡添加成功
     */
    private fun notifyCardAdded() {
        // An installer in installer mode gets a toast and the dialog closes without seeing the
        // card.
        if (userLevel == UserLevelEnum.Installer && AxiomHubDataManager.getInstance().isInstallerMode) {
            view.showToast(R.string.add_card_success)
            view.closeDialog()
            return
        }
        // Card was set by the poll before any call here. The flag is true for every type except
        // patrolCard.
        view.showCardInfo(configCardReq.Card!!, !TextUtils.equals(cardType, CardTypeEnum.patrolCard.name))
    }

    /**
     * 获取卡配置信息
     */
    private fun fetchCardConfig() {
        // This direct path shows no waiting dialog of its own.
        AlarmHostRepository.getCardInfo(hostSerial)
            .asyncRemote(object : AxiomAsyncListener<ConfigCardInfo?, BaseException>(view) {
                override fun onSuccess(result: ConfigCardInfo?) {
                    val configCardInfo = result
                    // This installer check runs before Card is stored, so configCardReq.Card stays
                    // unset when the dialog closes here.
                    if (userLevel == UserLevelEnum.Installer && AxiomHubDataManager.getInstance().isInstallerMode) {
                        view.showToast(R.string.add_card_success)
                        view.closeDialog()
                        return
                    }
                    configCardReq.Card = configCardInfo!!.Card
                    // Unlike notifyCardAdded, the flag here is always false.
                    view.showCardInfo(configCardInfo.Card, false)
                }

                override fun onFailure(e: BaseException) {
                    onBaseFailure(e)
                }

                override fun onError(error: Any?) {
                    onBaseFailure((error as BaseException))
                }

                // The error is shown and passed to ErrorHandler; the page itself is not finished
                // here.
                private fun onBaseFailure(e: BaseException) {
                    view.showError(e.errorCode)
                    ErrorHandler.handleError(e.errorCode, context)
                }
            })
    }
}
