/*
 * Shows one site message passed in through the intent and, for authorization and transfer
 * requests, lets the user accept or reject it. onCreate reads the message, builds a
 * SiteOwnerTransferPresenter around it, and picks the visible sections and the title from
 * pushStatus and the consumed flag. updateView then fills in the text fields and the device list.
 * Button taps in onClick call the presenter, which answers through the
 * SiteOwnerTransferContract.View callbacks such as onAccepted, onRejected, showDevices and
 * showArcInfo. The message's devices list is shared by the adapter, the device callbacks and
 * showDevices, and the activity is registered with EventBus from onCreate until onDestroy.
 */
package com.hikvision.hikconnect.site.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.hikvision.hikconnect.sdk.app.BaseActivity
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService
import com.hikvision.hikconnect.sdk.arouter.reactnative.SaasReactService
import com.hikvision.hikconnect.sdk.data.constant.Urls
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables
import com.hikvision.hikconnect.sdk.eventbus.SetRefreshingChannelListViewEvent
import com.hikvision.hikconnect.sdk.eventbus.UpdateSaaSHostedDeviceEvent
import com.hikvision.hikconnect.sdk.log.AppBtnEvent
import com.hikvision.hikconnect.sdk.log.SiteTransferProcessEvent
import com.hikvision.hikconnect.sdk.pre.http.bean.hikconvergence.saas.SiteArcInfo
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.hikvision.hikconnect.sdk.util.GlobalVariableByUser
import com.hikvision.hikconnect.sdk.util.isNotNull
import com.hikvision.hikconnect.sdk.util.isNull
import com.hikvision.hikconnect.site.common.BaseSiteAuthPresenter
import com.hikvision.hikconnect.site.R
import com.hikvision.hikconnect.site.common.utils.TextUtil
import com.hikvision.hikconnect.site.widget.SheetOptionDialog
import com.ys.yslog.YsLog

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_site_owner_transfer.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

class SiteOwnerTransferActivity : BaseActivity(), View.OnClickListener, SiteOwnerTransferContract.View {
    /**
     * Assigned in onCreate only after the message check passes, so it stays uninitialized when the
     * activity finishes early for lack of a message.
     */
    private lateinit var mPresenter: SiteOwnerTransferPresenter
    /**
     * The message on screen. It is also handed to the presenter and to SiteDeviceAdapter, so
     * additions or removals on its devices list show up in the list on the next refresh.
     */
    private var messageInfo: SaasMessageInfo? = null
    /**
     * Set by showArcInfo once the presenter has loaded it for the message's groupId. Until then it
     * is null and onSelectionChanged does nothing.
     */
    private var arcInfo: SiteArcInfo? = null
    /**
     * Built on the first showSelectedDevices call; later calls only refresh it.
     */
    private var adapter: SiteDeviceAdapter? = null
    /**
     * Epoch millis supplied by the caller. It defaults to 0 when the extra is missing, so the
     * logged durations then equal the current time.
     */
    private var startTime: Long = 0L
    /**
     * Stamped on every agree tap; endTime minus startTime is logged as the process duration.
     */
    private var endTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_site_owner_transfer)
        // Registered before the message check. onDestroy still runs after the early finish below,
        // so the unregister there always has a matching register.
        EventBus.getDefault().register(this)
        messageInfo = intent.getParcelableExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO")
        startTime = intent.getLongExtra("com.hikvision.hikconnect.EXTRA_START_TIME", 0)
        // Nothing can be shown without a message, so the activity closes before the presenter and
        // listeners are set up.
        if (messageInfo.isNull()) {
            finish()
            return
        }
        mPresenter = SiteOwnerTransferPresenter(this)
        // The presenter needs the message before collectOtherDevices or any accept or reject
        // request below is made.
        mPresenter.messageInfo = messageInfo
        title_bar.addBackButton()
        siteIdCopyIv.setOnClickListener(this)
        rejectTv.setOnClickListener(this)
        agreeTv.setOnClickListener(this)
        phoneTv.setOnClickListener(this)
        site_manage_other_device.setOnClickListener(this)
        site_manage_other_device_help.setOnClickListener(this)
        // The master checkbox marks every policy in the message selected or unselected, then
        // redraws the device list so the per-device boxes follow. onCheckedChanged keeps the
        // master box in step in the other direction.
        allPermissionCb.setOnClickListener {
            if (allPermissionCb.isChecked) {
                BaseSiteAuthPresenter.selectAllPolicies(messageInfo)
            } else {
                BaseSiteAuthPresenter.deselectAllPolicies(messageInfo)
            }
            adapter?.notifyDataSetChanged()
        }
        // Assigning flags replaces all other paint flags, so anti-aliasing is switched back on in
        // the next line.
        phoneTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        phoneTv.paint.isAntiAlias = true

        // Authorization requests show the permission section. The add-other-devices option and the
        // agreement row appear only while the request is unanswered; consumed == 1 means it has
        // already been answered.
        if (messageInfo != null && messageInfo!!.pushStatus == PushStatus.TRUST_RESOURCE.type) {
            site_info_management_authority.visibility = View.VISIBLE
            mPresenter.collectOtherDevices()
            if (messageInfo?.consumed == 1) {
                site_manage_other_device_layout.visibility = View.GONE
                agreementLl.visibility = View.GONE
            } else {
                site_manage_other_device_layout.visibility = View.VISIBLE
                agreementLl.visibility = View.VISIBLE
                agreementLl.visibility = View.VISIBLE
                // The statement text holds a {1} placeholder that is replaced by the statement
                // title. For example, "Read {1}" with the title "Terms" gives "Read Terms", and
                // the span starts at index 5 and covers the 5 characters of the title.
                val addString = getString(R.string.site_permission_statement)
                val permissionStatement = getString(R.string.have_read_and_agree_permission_statement)
                val all = permissionStatement.replace("{1}", addString)
                val ss = SpannableString(all)
                val startIndex = all.indexOf(addString)
                // If a translation lacks the placeholder, indexOf returns -1 and the text is shown
                // with no link.
                if (startIndex >= 0) {
                    val span = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            openPermissionStatement(this@SiteOwnerTransferActivity)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = resources.getColor(R.color.c14)
                            ds.isUnderlineText = false
                        }
                    }
                    ss.setSpan(span, startIndex, startIndex + addString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Without LinkMovementMethod the ClickableSpan would never receive taps.
                agreementTv.movementMethod = LinkMovementMethod.getInstance()
                agreementTv.text = ss
            }
        } else {
            site_manage_other_device_layout.visibility = View.GONE
            site_info_management_authority.visibility = View.GONE
            agreementLl.visibility = View.GONE
            allPermissionCb.visibility = View.INVISIBLE
        }

        // Only the three request types get accept and reject buttons. Once a request is consumed,
        // the buttons give way to a status badge chosen from acceptance: null, the exact string
        // "true", or anything else, which is shown as rejected.
        if (messageInfo != null && (messageInfo!!.pushStatus == PushStatus.TRUST_RESOURCE.type
                        || messageInfo!!.pushStatus == PushStatus.TRANSFER_GROUP.type
                        || messageInfo!!.pushStatus == PushStatus.TRANSFER_OWNER.type)) {
            if (messageInfo?.consumed == 1){
                operationLl.visibility = View.GONE
                cousumed_status_detail_tv.visibility = View.VISIBLE
                label_mask.visibility = View.GONE
                // An answered request cannot have its permission selection changed.
                allPermissionCb.isEnabled = false
                if(messageInfo?.acceptance.isNull()){
                    cousumed_status_detail_tv.setBackgroundColor(resources.getColor(R.color.c13_a20))
                    cousumed_status_detail_tv.setTextColor(resources.getColor(R.color.c13))
                    cousumed_status_detail_tv.text = getString(R.string.tmt_unknown_wear_mask)
                }else if(messageInfo!!.acceptance =="true"){
                    cousumed_status_detail_tv.setBackgroundColor(resources.getColor(R.color.c16_a20))
                    cousumed_status_detail_tv.setTextColor(resources.getColor(R.color.c16))
                    cousumed_status_detail_tv.text = getString(R.string.comsumed_status_approved)
                }else{
                    cousumed_status_detail_tv.setBackgroundColor(resources.getColor(R.color.c3_a20))
                    cousumed_status_detail_tv.setTextColor(resources.getColor(R.color.c3))
                    cousumed_status_detail_tv.text = getString(R.string.comsumed_status_rejected)
                }
            }else{
                operationLl.visibility = View.VISIBLE
                cousumed_status_detail_tv.visibility = View.GONE
                label_mask.visibility = View.VISIBLE
                allPermissionCb.isEnabled = true
            }
        } else {
            // Every other message type shows neither the buttons nor a badge.
            operationLl.visibility = View.GONE
            cousumed_status_detail_tv.visibility = View.GONE
            label_mask.visibility = View.VISIBLE
        }

        // Passenger-flow messages show a group panel in place of the device list.
        if (messageInfo != null && (messageInfo!!.pushStatus == PushStatus.FLOW_DISABLE.type || messageInfo!!.pushStatus == PushStatus.FLOW_ENABLE.type)) {
            site_enable_disable_group_layout.visibility = View.VISIBLE
            site_device_recyclerview.visibility = View.GONE
        } else {
            site_enable_disable_group_layout.visibility = View.GONE
            site_device_recyclerview.visibility = View.VISIBLE
        }

        // Sets a title for each known type and logs a button event for the request types. Types
        // not listed here keep the title bar's default title.
        when (messageInfo?.pushStatus) {
            PushStatus.TRANSFER_GROUP.type -> {
                YsLog.log(AppBtnEvent(160014))
                title_bar.setTitle(getString(R.string.site_owner_transfer_request_title))
            }
            PushStatus.TRUST_RESOURCE.type -> {
                YsLog.log(AppBtnEvent(160024))
                title_bar.setTitle(getString(R.string.site_auth_request))
            }
            PushStatus.TRANSFER_OWNER.type -> {
                YsLog.log(AppBtnEvent(160021))
                title_bar.setTitle(getString(R.string.site_owner_transfer_request_title))
            }
            PushStatus.RELEASE_RESOURCE.type -> {
                if (messageInfo != null && messageInfo?.isArc == 1) {
                    title_bar.setTitle(getString(R.string.release_arc_resource_info))
                } else {
                    title_bar.setTitle(getString(R.string.release_resource_info))
                }
            }
            PushStatus.ENABLE_CAPABILITIES.type -> {
                title_bar.setTitle(getString(R.string.enable_capabilitie_info))
            }
            PushStatus.DISABLE_CAPABILITIES.type -> {
                title_bar.setTitle(getString(R.string.disable_capabilitie_info))
            }
            PushStatus.FLOW_ENABLE.type -> {
                title_bar.setTitle(getString(R.string.passenger_flow_enabled_title))
            }
            PushStatus.FLOW_DISABLE.type -> {
                title_bar.setTitle(getString(R.string.passenger_flow_disabled_title))
            }
            PushStatus.TEMP_ENABLE.type -> {
                title_bar.setTitle(getString(R.string.temperature_measurement_enabled_title))
            }
            PushStatus.TEMP_DISABLE.type -> {
                title_bar.setTitle(getString(R.string.temperature_measurement_disabled_title))
            }
        }
        updateView(messageInfo)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onUpdateSaaSHostedDeviceEvent(event: UpdateSaaSHostedDeviceEvent) {
        // The subscriber is delivered on the main thread. A null or empty payload is ignored;
        // otherwise the JSON goes to the presenter, and a JSONException from it propagates.
        if (!event.jsonString.isNullOrEmpty()) {
            mPresenter.removeDevicesFromJson(event.jsonString)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateView(messageInfo: SaasMessageInfo?) {
        // Dismisses any waiting dialog first so that it is not left on screen in either branch.
        dismissWaitingDialog()
        if (messageInfo == null) {
            loadingFailLl.visibility = View.VISIBLE
            return
        }
        if (messageInfo.pushStatus == PushStatus.TRUST_RESOURCE.type ||
                messageInfo.pushStatus == PushStatus.TRANSFER_OWNER.type ||
                messageInfo.pushStatus == PushStatus.TRANSFER_GROUP.type) {
            // For request types, the device list is shown and the rental-mode note appears only
            // when siteCategoryEnum is 1.
            showSelectedDevices(messageInfo.devices)
            setAuthEnabled(messageInfo.siteCategoryEnum == 1)
        } else if (messageInfo.pushStatus == PushStatus.FLOW_ENABLE.type
                || messageInfo.pushStatus == PushStatus.FLOW_DISABLE.type) {
            // A null group name is displayed as "-".
            tv_group_name.text = messageInfo.flowGroupInfo.groupName ?: "-"
            val des = if (messageInfo.flowGroupInfo.isEnable) {
                resources.getString(R.string.passenger_flow_enabled_tips)
            } else {
                resources.getString(R.string.passenger_flow_disabled_tips)
            }
            tv_group_des.text = des
            device_name_recyclerview.layoutManager = LinearLayoutManager(this@SiteOwnerTransferActivity)
            // Each device is listed by its name, or by its serial when the name is null or empty.
            // If the result is null or empty, no adapter is set and the list stays blank.
            val devices = messageInfo.flowGroupInfo?.devices?.map {
                if (it.deviceName.isNullOrEmpty()) {
                    it.deviceSerial
                } else {
                    it.deviceName
                }
            }
            if (!devices.isNullOrEmpty()) {
                device_name_recyclerview.adapter = TelephoneAdapter(this@SiteOwnerTransferActivity, devices, true)
            }
        } else {
            showSelectedDevices(messageInfo.devices)
        }

        // The arc info is requested for every message type, and a null groupId is sent as an empty
        // string. The result arrives later through showArcInfo.
        mPresenter.loadSiteArcInfo(messageInfo.groupId ?: "")

        // 如果消息是转让站点，则显示转让人
        if (messageInfo.pushStatus == PushStatus.TRANSFER_OWNER.type) {
            originatorLl.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(messageInfo.ownerAccount)) {
                val originator = messageInfo.ownerAccount
                originatorTv.text = ": $originator"
            } else {
                originatorLl.visibility = View.GONE
            }
        } else {
            originatorLl.visibility = View.GONE
        }

        developerUserNameTv.text = messageInfo.companyName

        if (!messageInfo.intro.isNullOrEmpty()) {
            company_description_tv.text = messageInfo.intro
        } else {
            company_description_tv.text = getString(R.string.site_trusteeship_alert)
        }

        // Without a logo URL the image view is hidden instead of showing a stale or empty image.
        if (!messageInfo.logo.isNullOrEmpty()) {
            Glide.with(this).load(messageInfo.logo).into(company_logo)
            company_logo.visibility = View.VISIBLE
        }else{
            company_logo.visibility = View.GONE
        }

        siteIdTv.text = messageInfo.groupId

        emailAddressTv.text = messageInfo.email

        phoneTv.text = messageInfo.phone

        // The remarks row is hidden when describe is null or empty.
        if (TextUtils.isEmpty(messageInfo.describe)) {
            site_remarks_layout.visibility = View.GONE
        } else {
            site_detail_remarks_textview.text = messageInfo.describe
            // Ellipsis can only be measured after layout, so the check runs in a posted runnable.
            // The expand arrow is shown, and wired to onClick, only when the text is cut off.
            site_detail_remarks_textview.post(object : Runnable {
                override fun run() {
                    if (TextUtil.isEllipsized(site_detail_remarks_textview)) {
                        site_detail_remarks_more_imageview.visibility = View.VISIBLE
                        site_detail_remarks_more_imageview.setOnClickListener(this@SiteOwnerTransferActivity)
                    } else {
                        site_detail_remarks_more_imageview.visibility = View.GONE
                    }
                }
            })
            site_remarks_layout.visibility = View.VISIBLE
        }

        // A non-empty ext email overrides the top-level email, except for the literal two-quote
        // string, which is treated as empty.
        if (messageInfo.ext.isNotNull()) {
            if (!TextUtils.isEmpty(messageInfo.ext.email) &&
                    messageInfo.ext.email != "\"\"") {
                emailAddressTv.text = messageInfo.ext.email
            }
        }

        // The email and phone rows are only ever made visible here, never hidden, so when a value
        // is empty the row keeps its layout default.
        val email = emailAddressTv.text.toString()
        if (!TextUtils.isEmpty(email)) {
            emailLl.visibility = View.VISIBLE
        }

        val phone = phoneTv.text.toString()
        if (!TextUtils.isEmpty(phone)) {
            phoneLl.visibility = View.VISIBLE
        }

        siteTv.text = messageInfo.groupName
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.siteIdCopyIv -> {
                val manager =
                        getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the site id currently on screen as plain text with no label.
                manager.primaryClip = ClipData.newPlainText(null, siteIdTv.text)
                showToast(R.string.copy_success)
            }
            R.id.rejectTv -> {
                // Rejecting an authorization request sends the message id, ezvMsgId, appKey,
                // devices and groupId. The !! operators throw if any of these is null. Every other
                // type is rejected through rejectSite.
                if (messageInfo != null
                        && messageInfo!!.pushStatus
                        == PushStatus.TRUST_RESOURCE.type) {
                    YsLog.log(AppBtnEvent(160027))
                    mPresenter.rejectAuthorizePermission(messageInfo?.id!!,
                            messageInfo?.ezvMsgId!!,
                            messageInfo?.appKey!!,
                            messageInfo!!.devices,
                            messageInfo?.groupId!!)
                } else {
                    when (messageInfo?.pushStatus) {
                        PushStatus.TRANSFER_GROUP.type -> {
                            YsLog.log(AppBtnEvent(160016))
                        }
                        PushStatus.TRANSFER_OWNER.type -> {
                            YsLog.log(AppBtnEvent(160023))
                        }
                    }
                    mPresenter.rejectSite()
                }
            }
            R.id.agreeTv -> {
                // The duration is measured from startTime to this tap and logged under a different
                // event code for each type.
                endTime = System.currentTimeMillis()
                val processDuration = endTime - startTime
                if (messageInfo != null &&
                        messageInfo!!.pushStatus
                        == PushStatus.TRUST_RESOURCE.type) {
                    YsLog.log(SiteTransferProcessEvent(4, processDuration))
                    // An extra event is logged when not every permission is checked.
                    if (!allPermissionCb.isChecked) {
                        YsLog.log(AppBtnEvent(160025))
                    }
                    YsLog.log(AppBtnEvent(160026))
                    // The agreement box is required only when its row is visible, which is an
                    // unanswered authorization request. If it is unchecked, a toast is shown and
                    // no request is sent.
                    if (agreementLl.visibility == View.VISIBLE) {
                        if (!agreementCb.isChecked) {
                            showToast(R.string.p_read_and_agree_permission_statement)
                            return
                        }
                    }
                    mPresenter.authorizePermission(messageInfo?.id!!,
                            messageInfo?.ezvMsgId!!,
                            messageInfo?.appKey!!,
                            messageInfo!!.devices,
                            messageInfo?.groupId!!)
                } else {
                    when (messageInfo?.pushStatus) {
                        PushStatus.TRANSFER_GROUP.type -> {
                            YsLog.log(SiteTransferProcessEvent(2, processDuration))
                            YsLog.log(AppBtnEvent(160015))
                            // Loads the per-user settings before autoLoginEnabled is read.
                            GlobalVariableByUser.init(this)
                            // Accepts at once only when autoLoginEnabled is already true and the
                            // site is not category 1. Otherwise the agreement dialog is shown,
                            // with the arc tips for category 1, and confirming sets
                            // autoLoginEnabled to true before accepting.
                            if (GlobalVariableByUser.autoLoginEnabled.get() &&
                                    messageInfo!!.siteCategoryEnum != 1) {
                                mPresenter.acceptSite()
                            } else {
                                val showArcTips = messageInfo!!.siteCategoryEnum == 1
                                val fragment = AgreementDialog(showArcTips)
                                fragment.show(supportFragmentManager, "dialogFragment")
                                fragment.confirmCallback = {
                                    fragment.dismissAllowingStateLoss()
                                    GlobalVariableByUser.autoLoginEnabled.set(true)
                                    mPresenter.acceptSite()
                                }
                                // Closing the dialog neither accepts nor records consent.
                                fragment.closeCallback = {
                                    fragment.dismissAllowingStateLoss()
                                }
                            }
                        }
                        PushStatus.TRANSFER_OWNER.type -> {
                            YsLog.log(SiteTransferProcessEvent(3, processDuration))
                            YsLog.log(AppBtnEvent(160022))
                            mPresenter.acceptSite()
                        }
                    }
                }
            }

            R.id.phoneTv -> {
                // The phone number is offered as the only option. Choosing it opens the dialer
                // prefilled with "tel:" plus the number; ACTION_DIAL only opens the dialer and
                // does not place the call.
                val phone = phoneTv.text.toString()
                val dialog = SheetOptionDialog(this)
                val list = ArrayList<String>()
                list.add(phone)
                dialog.addOptions(list)
                dialog.listener = object : SheetOptionDialog.OnDialogClickListener {
                    override fun onItemClick(dialog: Dialog, position: Int) {
                        dialog.dismiss()
                        val callIntent = Intent()
                        callIntent.action = Intent.ACTION_DIAL
                        callIntent.data = Uri.parse("tel:" + list[position])
                        startActivity(callIntent)
                    }
                }
                dialog.show()
            }
            R.id.site_manage_other_device -> {
                // Opens the device-selection page with the app key and group id (empty strings
                // when null) and the device entities the presenter currently holds.
                ARouter.getInstance()
                        .navigation(SaasReactService::class.java)
                        .toManagedDeviceSelectedPage(
                                this,
                                messageInfo?.appKey ?: "",
                                messageInfo?.groupId ?: "",
                                mPresenter.getDeviceEntities())
            }
            R.id.site_manage_other_device_help -> {
                BaseSiteAuthPresenter.showSiteHostingDeviceHelpDialog(this)
            }
            R.id.site_detail_remarks_more_imageview -> {
                // Any maxLines other than 2 counts as expanded, so the tap collapses the text to 2
                // lines. The arrow image shows which way the next tap will go.
                if (site_detail_remarks_textview.maxLines == 2) {
                    site_detail_remarks_textview.maxLines = Integer.MAX_VALUE
                    site_detail_remarks_more_imageview
                            .setImageResource(R.drawable.angle_up)
                } else {
                    site_detail_remarks_textview.maxLines = 2
                    site_detail_remarks_more_imageview
                            .setImageResource(R.drawable.angle_down)
                }
            }

        }
    }

    override fun showDevices(list: List<DevicesEntity>) {
        // Appends to the message's own device list, the one the adapter reads, then redraws. If
        // that list is null, nothing is added.
        messageInfo?.devices?.addAll(list)
        adapter?.notifyDataSetChanged()
    }

    override fun showLoading() {
        showToast(getString(R.string.site_device_policy_not_selected))
    }

    override fun showErrorMessage(errorCode: Int) {
        // The numeric error code is appended directly to the server-exception text.
        showToast(getString(R.string.add_camera_fail_server_exception) + errorCode)
    }

    override fun onRejected() {
        onBackPressed()
    }

    override fun onAccepted() {
        // After an owner transfer, other screens are told through EventBus to refresh their
        // channel list. Other types open SiteAuthRequestActivity with the same message. The
        // activity finishes in both cases.
        if (messageInfo?.pushStatus == PushStatus.TRANSFER_OWNER.type) {
            EventBus.getDefault().post(SetRefreshingChannelListViewEvent())
        } else {
            val intent = Intent(this,
                    SiteAuthRequestActivity::class.java)
            intent.putExtra("com.hikvision.hikconnect.EXTRA_MSG_INFO", messageInfo)
            startActivity(intent)
        }
        finish()
    }

    override fun showSelectedDevices(list: List<DevicesEntity>?) {
        // The adapter reads its devices from messageInfo and reports checkbox changes through
        // onCheckedChanged. Later calls only refresh it.
        if (adapter == null) {
            adapter = SiteDeviceAdapter(this, messageInfo, ::onCheckedChanged)
            adapter!!.setCallback(object : SiteDeviceAdapter.Callback {
                override fun onDeviceSelected(device: DevicesEntity?) {
                    // The tapped device goes to the presenter and is removed from the message's
                    // list, so it leaves the displayed list. A null device throws at the !!
                    // operator.
                    mPresenter.putDevice(device!!)
                    messageInfo?.devices?.remove(device)
                    adapter?.notifyDataSetChanged()
                }

                override fun onSelectionChanged() {
                    // Opens the site detail page with the loaded arc info. This does nothing until
                    // showArcInfo has run.
                    if (arcInfo != null) {
                        ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                                .openSiteDetail(this@SiteOwnerTransferActivity, "", arcInfo!!)
                    }
                }

            })
            site_device_recyclerview.layoutManager = LinearLayoutManager(this,
                    RecyclerView.VERTICAL,
                    false)
            site_device_recyclerview.adapter = adapter!!
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun showArcInfo(siteArcInfo: SiteArcInfo) {
        arcInfo = siteArcInfo
        // Hands the company logo from the arc info to the adapter; a null logo is passed through
        // as null.
        adapter?.setKeyword(arcInfo?.companyLogo)
    }

    override fun hideLoading() {
        finish()
    }

    override fun onAuthSuccess() {
        finish()
    }

    override fun setAuthEnabled(isRental: Boolean) {
        // Only rental (category 1) sites show the rental-mode description.
        site_detail_rental_mode_desc.visibility = if (isRental) View.VISIBLE else View.GONE
    }

    // Checked only when some policy is selected and none is left unselected
    private fun onCheckedChanged() {
        val selectionStates = BaseSiteAuthPresenter.collectSelectionStates(messageInfo)
        // For example, states [1, 1, 0] leave the box unchecked, [1, 1] check it, and an empty
        // list leaves it unchecked because no 1 is present.
        allPermissionCb.isChecked = selectionStates.contains(1) &&
                !selectionStates.contains(0)
    }

    private fun openPermissionStatement(activity: Activity) {
        // A null supportArc value throws at the !! operator. Both branches open the same titled
        // page, with the arc permission URL when support is on and the standard one otherwise.
        if (CommonVariables.supportArc.get()!!) {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .startPageWithTitle(activity,
                            Urls.siteWithArcPermissionUrl(),
                            R.string.site_permission_statement)
        } else {
            ARouter.getInstance().navigation(ActivityUtilsService::class.java)
                    .startPageWithTitle(activity,
                            Urls.sitePermissionUrl(),
                            R.string.site_permission_statement)
        }
    }
}
