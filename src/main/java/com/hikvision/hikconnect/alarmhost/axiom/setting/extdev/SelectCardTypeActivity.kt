/*
 * Lets the user choose between the operate card and patrol card types, using the mode, preselected
 * type, receiver info and remote-control flag read from the launching intent. Each row click
 * clears both check marks, stores the chosen type and shows that row's mark. It then acts on
 * cardFrom: 1 forwards every stored value to AddCardKeyfobActivity, 2 returns the type as a
 * RESULT_OK result, and either way this screen closes. On first display the check mark follows the
 * passed type.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.CardTypeEnum
import com.hikvision.hikconnect.alarmhost.axiom.model.WirelessRecvInfo
import com.hikvision.hikconnect.alarmhost.axiom.view.AddCardKeyfobActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.BaseAxiomActivity
import com.hikvision.hikconnect.sdk.widget.TitleBar
import kotlinx.android.synthetic.main.activity_select_card_type.*
import java.io.Serializable

/**
 * 卡类型选择界面
 */
class SelectCardTypeActivity : BaseAxiomActivity() {
    /**
     * Holds the name of a CardTypeEnum constant; null until it is passed in or a row is clicked.
     */
    private var cardType : String? = null
    /**
     * Not read here; it is only passed on to AddCardKeyfobActivity.
     */
    private var recvInfo : WirelessRecvInfo? = null

    // 1：跳转添加卡片，2：返回所选卡类型
    private var cardFrom = 1

    /**
     * Only forwarded to AddCardKeyfobActivity, under the same extra key it was read from.
     */
    private var supportRemoteCtrlOnly = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_card_type)
        // The default of 1 means an intent without this extra leads to the add-card flow.
        cardFrom = intent.getIntExtra("card_from_key", 1)
        cardType = intent.getStringExtra("card_type_key")
        // The nullable cast turns a missing extra into null, but an extra of another type throws
        // ClassCastException.
        recvInfo = intent.getSerializableExtra("address_key") as WirelessRecvInfo?
        supportRemoteCtrlOnly = intent.getBooleanExtra("com.hikvision.hikconnectEXTRA_SUPPORT_REMOTE_CTRL_ONLY", false)

        title_bar.setTitle(R.string.card_type)
        title_bar.addBackButton()

        ly_operate.setOnClickListener {
            clearCheckMarks(this)
            setCardType(this, CardTypeEnum.operateCard.name)
            iv_check_operate.visibility = View.VISIBLE
            // Any cardFrom other than 1 or 2 only moves the check mark and leaves the screen open.
            if (getCardFrom(this) == 1) {
                goToAddCardKeyfob(this)
            } else if (getCardFrom(this) == 2) {
                returnCardType(this)
            }
        }

        // Does the same as the operate row, but for the patrol card type.
        ly_patrol.setOnClickListener {
            clearCheckMarks(this)
            setCardType(this, CardTypeEnum.patrolCard.name)
            iv_check_patrol.visibility = View.VISIBLE
            if (getCardFrom(this) == 1) {
                goToAddCardKeyfob(this)
            } else if (getCardFrom(this) == 2) {
                returnCardType(this)
            }
        }

        // TextUtils.equals accepts null, so a missing or unknown type matches neither branch and
        // both marks keep their layout visibility.
        if (TextUtils.equals(cardType, CardTypeEnum.operateCard.name)) {
            iv_check_operate.visibility = View.VISIBLE
            iv_check_patrol.visibility = View.GONE
        } else if (TextUtils.equals(cardType, CardTypeEnum.patrolCard.name)) {
            iv_check_operate.visibility = View.GONE
            iv_check_patrol.visibility = View.VISIBLE
        }
    }

    /**
     * Finishing after startActivity removes this screen from the back stack, so Back from the add
     * screen skips it.
     */
    private fun goToAddCardKeyfob(activity: SelectCardTypeActivity) {
        val intent = Intent(activity, AddCardKeyfobActivity::class.java)
        intent.putExtra("com.hikvision.hikconnectEXTRA_ADD_REMOTE_CARD", 2)
        intent.putExtra("card_type_key", cardType)
        intent.putExtra("com.hikvision.hikconnectEXTRA_SUPPORT_REMOTE_CTRL_ONLY", supportRemoteCtrlOnly)
        intent.putExtra("address_key", recvInfo as Serializable?)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * The caller reads the chosen type from "card_type_key" in the result intent.
     */
    private fun returnCardType(activity: SelectCardTypeActivity) {
        val intent = Intent()
        intent.putExtra("card_type_key", cardType)
        activity.setResult(RESULT_OK, intent)
        activity.finish()
    }

    private fun getCardFrom(activity: SelectCardTypeActivity) : Int {
        return activity.cardFrom
    }

    private fun setCardType(activity: SelectCardTypeActivity, cardType: String?) {
        activity.cardType = cardType
    }

    /**
     * Runs before the chosen row's mark is shown, so at most one mark is visible after a click.
     */
    private fun clearCheckMarks(activity: SelectCardTypeActivity) {
        activity.iv_check_operate.visibility = View.GONE
        activity.iv_check_patrol.visibility = View.GONE
    }

    companion object
}
