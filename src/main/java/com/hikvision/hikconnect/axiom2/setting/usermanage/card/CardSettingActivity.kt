/*
 * Shows and edits one card's settings. The launch extras fill the name, sequence and icon at once;
 * the presenter then loads the card and calls back through the contract's view methods to refresh
 * the screen or open pickers. Taps on rows go to the presenter, which answers with the dialog
 * methods, and the list indexes chosen there go back to it. Leaving by the title bar or by system
 * back goes through one exit path, which may post a refresh event first.
 */
package com.hikvision.hikconnect.axiom2.setting.usermanage.card

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseActivity
import com.hikvision.hikconnect.axiom2.constant.CardTypeEnum
import com.hikvision.hikconnect.axiom2.eventbus.RefreshCardEvent
import com.hikvision.hikconnect.axiom2.http.bean.CardCapInfo
import com.hikvision.hikconnect.axiom2.http.bean.CardInfo
import com.hikvision.hikconnect.axiom2.http.bean.CloudUserManageListResp
import com.hikvision.hikconnect.axiom2.util.Axiom2Util
import com.hikvision.hikconnect.axiom2.util.Utils
import com.hikvision.hikconnect.axiom2.widget.ActionSheetListDialog
import com.hikvision.hikconnect.axiom2.widget.EditNameDialog
import kotlinx.android.synthetic.main.activity_card_setting_axiom2_component.*
import org.greenrobot.eventbus.EventBus

class CardSettingActivity : BaseActivity(), View.OnClickListener, CardSettingContract.View {

    /**
     * Created on first access and reads cardId with !!, so it must not be touched before onCreate
     * stores the extra; its first use is the getCardInfo call at the end of onCreate.
     */
    private val mPresenter by lazy {
        CardSettingPresenter(this, this, cardId!!)
    }

    private var cardId: Int? = null
    private var fromFlag: Int? = null

    private var userDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var cardTypeDialog: ActionSheetListDialog<ActionSheetListDialog.ItemInfo>? = null
    private var editNameDialog: EditNameDialog? = null
    private var editNameDialogName: String? = null
    private var deleteDialog: AlertDialog? = null

    private var cardName: String? = null
    private var cardSeq: String? = null
    private var cardType: String? = null
    /**
     * Capability limits from the last showCardInfo. This stays null until the presenter answers,
     * and until then the name dialog falls back to 32 characters.
     */
    private var cardCapInfo: CardCapInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_setting_axiom2_component)

        // Missing extras give 0 for the id and 2 for the flag; only flag 1 makes the exit post a
        // refresh event.
        cardId = intent.getIntExtra(CARD_ID_KEY, 0)
        fromFlag = intent.getIntExtra(FROM_FLAG_KEY, 2)
        cardName = intent.getStringExtra(CARD_NAME_KEY)
        cardSeq = intent.getStringExtra(CARD_SEQ_KEY)
        cardType = intent.getStringExtra(CARD_TYPE_KEY)

        title_bar.setTitle(R.string.setting)
        title_bar.addBackButton(object : View.OnClickListener {
            override fun onClick(view: View) {
                finishAndNotify()
            }

        })
        tv_name.setOnClickListener(this)
        iv_enable.setOnClickListener(this)
        ly_user.setOnClickListener(this)
        ly_card_type.setOnClickListener(this)
        delete_btn.setOnClickListener(this)
        var padding = Utils.dp2px(this, 10f)
        iv_photo.setPadding(padding, padding, padding, padding)

        // Fills the screen from the extras before the presenter's data arrives, so the header is
        // not blank while loading.
        bindCardInfo()

        mPresenter.getCardInfo()
    }

    private fun bindCardInfo() {
        // Only non-empty values overwrite the views, so an empty name or sequence keeps whatever
        // text the layout or an earlier bind set.
        if(!cardName.isNullOrEmpty()) {
            tv_name.text = cardName
        }
        if(!cardSeq.isNullOrEmpty()) {
            tv_seq.text = getString(R.string.card_id_format, cardSeq)
        }
        // Any card type other than operateCard, including null, gets the second icon.
        if(cardType == CardTypeEnum.operateCard.name) {
            iv_photo.setImageResource(R.drawable.axiom2_operate_card_icon)
        } else {
            iv_photo.setImageResource(R.drawable.axiom2_patral_card_icon)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id ?: return) {
            R.id.tv_name -> {
                mPresenter.showEditNameDialog()
            }
            R.id.iv_enable -> {
                mPresenter.changeEnable()
            }
            R.id.ly_user -> {
                mPresenter.showUserDialog()
            }
            R.id.ly_card_type -> {
                mPresenter.showTypeDialog()
            }
            R.id.delete_btn -> {
                // The confirmation dialog is built once and reused; only its positive button
                // reaches the presenter's delete.
                if(deleteDialog == null) {
                    deleteDialog = AlertDialog.Builder(this)
                            .setMessage(R.string.is_to_delete)
                            .setPositiveButton(R.string.hc_public_confirm, object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    mPresenter.delete()
                                }

                            })
                            .setNegativeButton(R.string.hc_public_cancel, null)
                            .create()
                }
                deleteDialog?.show()
            }
        }
    }

    /**
     * Called by the presenter after loading. It caches the values so later dialogs and rebinding
     * see the loaded state rather than the launch extras.
     */
    override fun showCardInfo(info: CardInfo, cardCap: CardCapInfo, resp: CloudUserManageListResp?) {
        cardName = info.name
        cardSeq = info.seq
        cardType = info.cardType
        cardCapInfo = cardCap
        bindCardInfo()
        // Only an explicit true shows the on image; false or null shows off.
        iv_enable.setImageResource(if(info.enabled == true)
            R.drawable.autologin_on else R.drawable.autologin_off)
        // The user row is cleared when no user is linked or when the user list response is null.
        if(!info.relatedNetUserName.isNullOrEmpty() && resp != null) {
            tv_user.text = Axiom2Util.resolveDisplayName(info.relatedNetUserName,  resp)
        } else {
            tv_user.text = ""
        }
        // The type row appears only when both the card and the capability report a type. The
        // card's type string must match a CardTypeEnum constant name, because valueOf is used.
        if(info.cardType != null && cardCap.cardType != null) {
            ly_card_type.visibility = View.VISIBLE
            tv_card_type.setText(CardTypeEnum.valueOf(info.cardType!!).resId)
        } else {
            ly_card_type.visibility = View.GONE
        }
    }

    override fun showCardTypeDialog(cardTypes: List<String>) {
        // Built once from the first list, and later calls reuse it even if cardTypes differ. The
        // tapped position goes back as an index: with list [A, B], a tap on B calls
        // changeCardType(1), so the presenter must keep the same order.
        if(cardTypeDialog == null) {
            val list = cardTypes.map {
                ActionSheetListDialog.ItemInfo(getString(CardTypeEnum.valueOf(it).resId))
            }
            cardTypeDialog = ActionSheetListDialog(this, list.toMutableList(),
                    object : ActionSheetListDialog.ActionSheetListClickListener {
                        override fun onItemClick(index: Int) {
                            mPresenter.changeCardType(index)
                        }

                    })
        }
        cardTypeDialog?.show()
    }

    override fun showUserDialog(users: List<ActionSheetListDialog.ItemInfo>) {
        // Same build-once rule as the type picker: the users from the first call stay in the
        // dialog, and the index maps into that list.
        if(userDialog == null) {
            userDialog = ActionSheetListDialog(this, users,
                    object : ActionSheetListDialog.ActionSheetListClickListener {
                        override fun onItemClick(index: Int) {
                            mPresenter.changeUser(index)
                        }

                    })
        }
        userDialog?.show()
    }

    override fun showEditNameDialog(name: String?) {
        // A blank entry reopens the dialog with the name passed by the latest call.
        editNameDialogName = name
        if(editNameDialog == null) {
            // Built on first call, and the max length is read only then. A cardCapInfo with
            // name.max 16 gives a 16-character limit, and a null cap gives 32; the limit does not
            // change afterwards.
            editNameDialog = EditNameDialog(this, object : EditNameDialog.OnClickListener {
                override fun onConfirm(newName: String?) {
                    if (newName.isNullOrBlank()) {
                        showToastRes(R.string.kErrorDeviceNameNull)
                        showEditNameDialog(editNameDialogName)
                        return
                    }
                    mPresenter.changeName(newName)
                }

            }).setTitleRes(R.string.axiom2_card_name).setMaxLength(cardCapInfo?.name?.max
                    ?: 32).setNegativeButton(R.string.hc_public_cancel)
                    .setPositiveButton(R.string.hc_public_confirm)
                    .setHintRes(R.string.hint_input_name).createDialog()
        }
        // show receives the name passed to this call, while the stored copy is used for the
        // blank-entry retry.
        editNameDialog?.show(name)
    }

    /**
     * Both the title-bar back button and the system back key end here.
     */
    private fun finishAndNotify() {
        if(fromFlag == 1) {
            EventBus.getDefault().post(RefreshCardEvent())
        }
        finish()
    }

    override fun onBackPressed() {
        finishAndNotify()
    }

    companion object {
        private const val CARD_ID_KEY = "card_id_key"
        private const val FROM_FLAG_KEY = "from_flag_key"
        private const val CARD_NAME_KEY = "card_name"
        private const val CARD_SEQ_KEY = "card_id"
        private const val CARD_TYPE_KEY = "card_type"
        /**
         * The context must be an Activity, because it is cast and used to start this screen for a
         * result with request code 1001.
         */
        fun start(
            context: Context,
            cardId: Int?,
            fromFlag: Int?,
            cardName: String? = null,
            cardSeq: String? = null,
            cardType: String? = null,
        ) {
            (context as Activity).startActivityForResult(
                Intent(
                    context, CardSettingActivity::class.java
                ).putExtra(CARD_ID_KEY, cardId).putExtra(FROM_FLAG_KEY, fromFlag)
                    .putExtra(CARD_NAME_KEY, cardName).putExtra(CARD_SEQ_KEY, cardSeq)
                    .putExtra(CARD_TYPE_KEY, cardType),
                1001
            )
        }
    }
}
