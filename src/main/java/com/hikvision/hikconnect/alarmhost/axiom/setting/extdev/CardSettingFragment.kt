/*
 * Shows a card's settings and turns taps into edits that a CardSettingPresenter saves. Taps on
 * card type, linked subsystem and permissions open picker activities under request codes 1005,
 * 1004 and 1008. onActivityResult copies each returned value into the presenter, sets its
 * operation code and calls saveConfig. The enable switch opens no picker and saves at once with
 * operation 4. The contract's setter and hide methods update the rows, and the presenter is given
 * this fragment as its view when it is built.
 */
package com.hikvision.hikconnect.alarmhost.axiom.setting.extdev

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.constant.CardTypeEnum
import com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo
import com.hikvision.hikconnect.alarmhost.axiom.setting.account.UserPermissionListActivity
import com.hikvision.hikconnect.alarmhost.axiom.view.RelateSubsysActivity
import java.io.Serializable
import java.util.HashMap

class CardSettingFragment : ExtDeviceSettingFragment(), CardSettingContract.View {

    /**
     * Stays null until getPresenter first runs; every click and result handler below checks it and
     * does nothing while it is null.
     */
    private var presenter: CardSettingPresenter? = null

    private var cardTypeLayout: LinearLayout? = null

    private var cardTypeText: TextView? = null

    private var subsysLayout: LinearLayout? = null
    private var subsysText: TextView? = null

    private var enableCardLayout: LinearLayout? = null
    private var enableCardImage: ImageView? = null
    private var permissionLayout: LinearLayout? = null
    private var permissionText: TextView? = null

    /**
     * Builds the presenter once, passing this fragment as its view, and returns the same instance
     * on later calls; activity!! throws if the fragment is not attached on the first call.
     */
    override fun getPresenter(): ExtDeviceSettingContract.Presenter? {
        if (presenter == null) {
            presenter = CardSettingPresenter(activity!!, this)
        }
        return presenter
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_card_setting
    }
    override fun bindViews(view: View) {
        super.bindViews(view)
        cardTypeLayout = view.findViewById(R.id.ly_card_type)
        cardTypeText = view.findViewById(R.id.tv_card_type)
        subsysLayout = view.findViewById(R.id.ly_relate_subsys)
        subsysText = view.findViewById(R.id.tv_subsys)
        cardTypeLayout?.setOnClickListener(this)
        subsysLayout?.setOnClickListener(this)
        enableCardLayout = view.findViewById(R.id.ly_enable_card)
        enableCardImage = view.findViewById(R.id.iv_enable_card)
        // The click listener is on the image, not on its row, which is why onClick matches
        // iv_enable_card.
        enableCardImage?.setOnClickListener(this)
        permissionLayout = view.findViewById(R.id.ly_permission)
        permissionText = view.findViewById(R.id.tv_permission)
        permissionLayout?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.ly_card_type -> {
                //跳转至选择卡类型界面
                if (presenter != null) {
                    val presenter: CardSettingPresenter = presenter as CardSettingPresenter
                    val intent = Intent(presenter.context, SelectCardTypeActivity::class.java)
                    intent.putExtra("card_from_key", 2)
                    // The current card type is sent under card_type_key, the same key the answer
                    // is read from under request 1005.
                    intent.putExtra("card_type_key", presenter.cardInfo?.cardType)
                    presenter.getView().launchIntentForResult(intent, 1005)
                }
                return
            }
            R.id.ly_relate_subsys -> {
                //跳转至关联子系统界面
                if (presenter != null) {
                    val presenter: CardSettingPresenter = presenter as CardSettingPresenter
                    val intent = Intent(presenter.context, RelateSubsysActivity::class.java)
                    intent.putExtra("add_type_key", 3)
                    // The current subsystem choice is sent as a Serializable, and the answer comes
                    // back as an Int under the same select_sub_key.
                    intent.putExtra("select_sub_key", presenter.selectedSubSystem as Serializable?)
                    presenter.getView().launchIntentForResult(intent, 1004)
                }
                return
            }
            R.id.iv_enable_card -> {
                if (presenter != null) {
                    val presenter: CardSettingPresenter = presenter as CardSettingPresenter
                    // The switch image is not flipped here; only a later setEnableCard call
                    // changes it. operation is set before saveConfig so that the save runs under
                    // this code.
                    presenter.operation = 4
                    presenter.saveConfig()
                }
                return
            }
            R.id.ly_permission -> {
                if (presenter != null) {
                    val presenter: CardSettingPresenter = presenter as CardSettingPresenter
                    val intent = Intent(presenter.context, UserPermissionListActivity::class.java)
                    // presenter.permissions must be a non-null Serializable list, or this cast
                    // throws before the activity starts.
                    intent.putExtra("permission_key", presenter.permissions as Serializable)
                    intent.putExtra("empty_ability_key", false)
                    presenter.getView().launchIntentForResult(intent, 1008)
                }
                return
            }
            else -> return
        }
    }

    /**
     * The row stays visible in every case: null shows not_link, -1 shows all_subsys, and any other
     * value, such as 2, is placed into subsystem_name_format.
     */
    override fun setSubsys(sub: Int?) {
        if (sub == null) {
            subsysLayout?.visibility = View.VISIBLE
            subsysText?.setText(R.string.not_link)
            return
        }
        subsysLayout?.visibility = View.VISIBLE
        if (sub == -1) {
            subsysText?.setText(R.string.all_subsys)
            return
        }
        subsysText?.text = getString(R.string.subsystem_name_format, sub)
    }

    override fun setCardType(type: String?) {
        if (TextUtils.isEmpty(type)) {
            cardTypeLayout?.visibility = View.GONE
            return
        }
        cardTypeLayout?.visibility = View.VISIBLE
        // type must be the exact name of a CardTypeEnum constant; valueOf throws
        // IllegalArgumentException for any other string.
        cardTypeText?.setText(CardTypeEnum.valueOf(type as String).resId)
    }

    override fun hideSubsys() {
        subsysLayout?.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Holds the raw extra read from data in the 1004 and 1008 branches.
        var resultExtra: Any? = null
        if (requestCode == 1004) {
            //关联子系统返回
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    resultExtra = data.getIntExtra("select_sub_key", -1)
                }
                if (presenter != null) {
                    // A result with no data leaves resultExtra null, so this non-null cast throws;
                    // with data but no extra it becomes -1.
                    presenter?.subSystemChoice = resultExtra!! as Int
                    presenter?.operation = 3
                    presenter?.saveConfig()
                }
            }
        } else if (requestCode == 1005) {
            //卡类型返回
            if (resultCode == Activity.RESULT_OK) {
                var cardType: String? = null
                if (data != null) {
                    cardType = data.getStringExtra("card_type_key")
                }
                if (presenter != null) {
                    // Throws NullPointerException when the result has no data or no card_type_key
                    // extra.
                    cardType!!
                    // Picking the type the card already has leaves the presenter untouched and
                    // skips the save.
                    if (!TextUtils.equals(cardType, presenter?.cardInfo?.cardType)) {
                        presenter?.pendingCardType = cardType
                        presenter?.operation = 2
                        presenter?.saveConfig()
                    }
                }
            }
        } else if (requestCode == 1008) {
            //权限返回
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    resultExtra = data.getSerializableExtra("permission_key")
                }
                // A result with no data or no permission_key extra ends here with a
                // TypeCastException.
                if (resultExtra == null) {
                    throw TypeCastException("null cannot be cast to non-null type kotlin.collections.MutableList<com.hikvision.hikconnect.alarmhost.axiom.model.UserPermissionInfo>")
                }
                // The cast is unchecked, so the elements are not checked as UserPermissionInfo
                // until they are used.
                val slotPermissions = resultExtra as MutableList<UserPermissionInfo>
                if (presenter != null) {
                    // The returned selection becomes the presenter's pending list, which the save
                    // sends and the presenter shows once the hub accepts it.
                    presenter?.chosenPermissions?.clear()
                    presenter?.chosenPermissions?.addAll(slotPermissions)
                    presenter?.operation = 5
                    presenter?.saveConfig()
                }
            }
        }
    }

    /**
     * The row is made visible on every call, and the image switches between the on and off
     * drawables.
     */
    override fun setEnableCard(enabled: Boolean) {
        enableCardLayout?.visibility = View.VISIBLE
        if (enabled) {
            enableCardImage?.setImageResource(R.drawable.autologin_on)
        } else {
            enableCardImage?.setImageResource(R.drawable.autologin_off)
        }
    }

    override fun setPermissions(permissions: List<UserPermissionInfo>?) {
        permissionLayout?.visibility = View.VISIBLE
        // A null or empty list leaves the row visible with blank text.
        if (permissions == null || permissions.isEmpty()) {
            permissionText?.text = ""
            return
        }
        val sb = StringBuilder()
        // Only checked entries are listed, joined by commas: with A checked, B unchecked and C
        // checked, the text is A,C.
        for (ability in permissions) {
            if (ability.checked) {
                if (sb.length > 0) {
                    sb.append(",")
                }
                sb.append(ability.displayName)
            }
        }
        permissionText?.text = sb.toString()
    }

    override fun hidePermissions() {
        permissionLayout?.visibility = View.GONE
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * On a miss, looks the id up in the root view and stores the answer; before the view exists it
     * returns null without caching anything.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        return if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            // An id that is not found is stored as null, which get treats as a miss, so it is
            // looked up again on the next call.
            viewCache?.put(id, view)
            view
        } else {
            view
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here stops views from the destroyed hierarchy from being returned
        // after the view is recreated.
        clearViewCache()
    }
}
