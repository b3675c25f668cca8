/*
 * Drives the settings screen for one card of the current device. getCardInfo loads the capability,
 * the card and the cloud users into this presenter's fields. Each change method builds a small
 * config from the loaded card, records the edited field in selectedType and sends the config
 * through saveConfig. On success, saveConfig copies just that field into the cached card, redraws
 * the view and sets the activity result to OK. The change methods do nothing until cardInfo is
 * loaded, and context is cast to Activity.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.http.bean.CardCapResp
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent
import org.greenrobot.eventbus.EventBus
import io.reactivex.Observable
import android.app.Activity
import android.content.Context

import com.hikvision.hikconnect.axiom2.base.Axiom2Subscriber
import com.hikvision.hikconnect.axiom2.base.BasePresenter
import com.hikvision.hikconnect.axiom2.http.Axiom2HttpUtil
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.http.bean.ConfigCardInfo
import com.hikvision.hikconnect.axiom2.util.Axiom2DataManager
import com.hikvision.hikconnect.axiom2.util.CapabilityManager
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog

/**
 * Card setting presenter implementation.
 */
class CardSettingPresenter(
    val context: Context,
    val view: CardSettingContract.View,
    private val cardId: Int
) : BasePresenter(view), CardSettingContract.Presenter {

    /**
     * Read once at construction, so every request from this presenter targets the device that was
     * current at that moment.
     */
    val deviceId = Axiom2DataManager.getInstance().serialNo
    var cardInfo: CardInfo? = null
    /**
     * Starts from the cached capability for the device; when it is non-null, getCardInfo does not
     * request the capability again.
     */
    var cardCap = CapabilityManager.getInstance().getCardCap(deviceId)
    /**
     * Set by each change method right before saveConfig. The success handler reads it to decide
     * which field to copy back into cardInfo.
     */
    var selectedType: Int? = null
    var userManageList: CloudUserManageListResp? = null
    /**
     * Picker entries for the related-user dialog. changeUser indexes into this list, so the index
     * must come from the dialog that was shown with it.
     */
    val userItems = ArrayList<ActionSheetListDialog.ItemInfo>()
    /**
     * Card type options taken from the capability. While this is null, showTypeDialog and
     * changeCardType do nothing.
     */
    var itemNames: List<String>? = null

    // Which card field the pending change applies to
    private val typeEnabled = 1
    private val typeName = 2
    private val typeRelatedUser = 3
    private val typeCardType = 4

    /**
     * Every request carries the card id plus the cached seq and enabled values, and the caller
     * then sets the one edited field. For example, changeName sends id, seq, enabled and the new
     * name.
     */
    fun buildConfig(): ConfigCardInfo {
        val config = ConfigCardInfo()
        config.Card = CardInfo()
        config.Card.id = cardId
        config.Card.seq = cardInfo?.seq
        config.Card.enabled = cardInfo?.enabled
        return config
    }

    fun saveConfig(config: ConfigCardInfo) {
        view.showLoadingDefault()
        this.subscribe2(
            Axiom2HttpUtil.setCardConfig(deviceId, cardId, config),
            object : Axiom2Subscriber<Any>(view) {
                override fun onRequestFinished() {
                    super.onRequestFinished()
                    view.hideLoading()
                }

                override fun onNext(t: Any) {
                    // A null or unmatched selectedType copies nothing into cardInfo, but the view
                    // is still redrawn.
                    when (selectedType) {
                        typeName -> {
                            cardInfo?.name = config.Card.name
                        }
                        typeEnabled -> {
                            cardInfo?.enabled = config.Card.enabled
                        }
                        typeRelatedUser -> {
                            cardInfo?.relatedNetUserName = config.Card.relatedNetUserName
                        }
                        typeCardType -> {
                            cardInfo?.cardType = config.Card.cardType
                        }
                    }
                    view.showCardInfo(cardInfo!!, cardCap!!, userManageList)
                    (context as Activity).setResult(Activity.RESULT_OK)
                }
            }
        )
    }

    /**
     * Loads the capability (only when none is cached), the card and the cloud users; the card is
     * shown once all have arrived.
     */
    fun getCardInfo() {
        view.showLoadingDefault()
        // Observable.concat subscribes to these one after another in list order: the capability
        // when requested, then the card, then the users. onComplete runs only after every request
        // has completed.
        val requests = ArrayList<Observable<out Any>>()
        if (cardCap == null) {
            requests.add(Axiom2HttpUtil.getCardCap(deviceId))
        }
        requests.add(Axiom2HttpUtil.getCardById(deviceId, cardId))
        requests.add(Axiom2HttpUtil.getCloudUserManageList(deviceId))
        subscribe2(Observable.concat(requests), object : Axiom2Subscriber<Any>(view) {
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }

            override fun onNext(t: Any) {
                when (t) {
                    is CardCapResp -> {
                        cardCap = t.CardCap
                        CapabilityManager.getInstance().setCardCap(deviceId, cardCap)
                    }
                    is ConfigCardInfo -> cardInfo = t.Card
                    is CloudUserManageListResp -> userManageList = t
                }
            }

            override fun onComplete() {
                super.onComplete()
                // Cleared first so that a reload does not append duplicate entries. Users without
                // cloudUserManage or without a userName are skipped.
                userItems.clear()
                userManageList?.list?.forEach { userInfo ->
                    val user = userInfo.cloudUserManage ?: return@forEach
                    val name = user.userName ?: return@forEach
                    userItems.add(ActionSheetListDialog.ItemInfo(Axiom2Util.firstNonEmptyOr(
                            name, user.phoneNum, user.emailAddress, user.userNickName), name))
                }
                // If either the card or the capability is still missing here, showCardInfo is not
                // called and the view keeps its previous content.
                itemNames = cardCap?.cardType?.opt
                val info = cardInfo ?: return
                val cap = cardCap ?: return
                view.showCardInfo(info, cap, userManageList)
            }
        })
    }

    fun showEditNameDialog() {
        view.showEditNameDialog(cardInfo?.name)
    }

    fun showUserDialog() {
        view.showUserDialog(userItems)
    }

    fun showTypeDialog() {
        itemNames?.let { view.showCardTypeDialog(it) }
    }

    fun changeName(name: String) {
        if (cardInfo == null) return
        val config = buildConfig()
        config.Card.name = name
        selectedType = typeName
        saveConfig(config)
    }

    /** Turns the card off when it is on, and on otherwise (an unknown state counts as off). */
    fun changeEnable() {
        if (cardInfo == null) return
        val config = buildConfig()
        config.Card.enabled = cardInfo?.enabled != true
        selectedType = typeEnabled
        saveConfig(config)
    }

    fun changeUser(index: Int) {
        if (cardInfo == null) return
        val config = buildConfig()
        // The stored userName becomes the related user. An index outside userItems throws.
        config.Card.relatedNetUserName = userItems[index].value
        selectedType = typeRelatedUser
        saveConfig(config)
    }

    fun changeCardType(index: Int) {
        // The type string is taken from the capability options at the chosen index, so nothing is
        // sent before the capability has loaded.
        val types = itemNames ?: return
        if (cardInfo == null) return
        val config = buildConfig()
        config.Card.cardType = types[index]
        selectedType = typeCardType
        saveConfig(config)
    }

    /** Deletes the card; on success the card list is asked to refresh and this screen closes. */
    fun delete() {
        view.showLoadingDefault()
        subscribe2(Axiom2HttpUtil.deleteCard(deviceId, cardId), object : Axiom2Subscriber<Any>(view) {
            override fun onRequestFinished() {
                super.onRequestFinished()
                view.hideLoading()
            }

            override fun onNext(t: Any) {
                // The refresh event is posted before the screen closes, so subscribers to
                // RefreshCardEvent learn that the card is gone.
                EventBus.getDefault().post(RefreshCardEvent())
                (context as Activity).setResult(Activity.RESULT_OK)
                context.finish()
            }
        })
    }
}
