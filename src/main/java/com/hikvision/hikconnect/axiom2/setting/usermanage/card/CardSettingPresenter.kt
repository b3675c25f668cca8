package com.hikvision.hikconnect.axiom2.setting.usermanage.card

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
     * The serial number is read once here, so every request and capability lookup in this
     * presenter targets the device that was current when it was built.
     */
    val deviceId = Axiom2DataManager.getInstance().serialNo
    var cardInfo: CardInfo? = null
    var cardCap = CapabilityManager.getInstance().getCardCap(deviceId)
    var selectedType: Int? = null
    var userManageList: CloudUserManageListResp? = null
    val userItems = ArrayList<ActionSheetListDialog.ItemInfo>()
    var itemNames: List<String>? = null

    // Which card field the pending change applies to
    private val typeEnabled = 1
    private val typeName = 2
    private val typeRelatedUser = 3
    private val typeCardType = 4

    /**
     * Only id, seq and enabled are copied from the loaded card; callers set the one field they
     * change before saving.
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
                    // Only the field named by selectedType is copied back into cardInfo, so
                    // selectedType must be set to match the field changed in config before saving.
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
                    // Throws if the card info or capability has not been loaded yet.
                    view.showCardInfo(cardInfo!!, cardCap!!, userManageList)
                    (context as Activity).setResult(Activity.RESULT_OK)
                }
            }
        )
    }
}
