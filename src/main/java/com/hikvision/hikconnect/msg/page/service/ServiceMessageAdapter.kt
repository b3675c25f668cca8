/*
 * Shows service messages in a RecyclerView list and handles taps on them. Each row is bound from
 * one SaasMessageInfo in the adapter's items list. On each bind, onBindItemView first resets the
 * colors, labels and unread dot, then fills the texts. It then branches on pushStatus to pick the
 * title, the originator text, which sections show and the icon. For the two transfer types and the
 * trust type, setAcceptIcon picks the icon from the consumed and acceptance fields. A tap marks an
 * unread message read on the server and in shared counters, then hands the message off by event
 * and by navigation. Binding and tapping both change the item objects in place: isArc on bind,
 * readStatus on tap.
 */
package com.hikvision.hikconnect.msg.page.service

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.hikvision.hikconnect.msg.R
import com.hikvision.hikconnect.sdk.alarm.SystemMessageManager
import com.hikvision.hikconnect.sdk.app.listfragment.BaseRecycleViewAdapter
import com.hikvision.hikconnect.sdk.arouter.SiteService
import com.hikvision.hikconnect.sdk.data.hikconvergence.HikConvergenceRepository
import com.hikvision.hikconnect.sdk.eventbus.SiteRequestComplete
import com.hikvision.hikconnect.sdk.message.MessageCtrl
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.PushStatus
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.SaasMessageInfo
import com.ys.ezdatasource.AsyncListener
import com.ys.ezdatasource.From
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus

/**
 * Keeps a Context so that it can resolve strings, colors and drawables, and so that it can pass
 * that Context to the site message screen on click.
 */
class ServiceMessageAdapter(private val context: Context) : BaseRecycleViewAdapter<SaasMessageInfo>() {

    /**
     * The list replaces the contents and redraws the whole list.
     */
    public fun replaceData(data: List<SaasMessageInfo>) {
        items.clear()
        items.addAll(data)
        // Rebinds every visible row, so each one is recomputed from scratch through
        // onBindItemView.
        notifyDataSetChanged()
    }

    /**
     * Passes false for attachToRoot because the RecyclerView attaches the row itself; parent is
     * only used for layout params.
     */
    override fun onCreateItemView(parent: ViewGroup, viewType: Int): View =
            LayoutInflater.from(parent.context).inflate(R.layout.message_service_item, parent, false)

    /**
     * Rows are recycled, so every view that any branch below changes is set again here, either in
     * the reset block or inside each branch, so that no state leaks from the previous message.
     */
    override fun onBindItemView(holder: BaseRecycleViewAdapter.CustomViewHolder, position: Int, viewType: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        val createTimeMillis = this.items[position].createTime
        // Set visible as a reset; the readStatus check below decides its final visibility.
        holder.itemView.findViewById<TextView>(R.id.red_dot_iv).visibility = View.VISIBLE
        // The three colors are looked up on every bind and applied to all title, detail and time
        // texts, so every row starts with the same palette.
        val titleColor = context.resources.getColor(R.color.c4)
        val detailColor = context.resources.getColor(R.color.c13)
        val timeColor = context.resources.getColor(R.color.c5)
        holder.itemView.findViewById<TextView>(R.id.title_tv).setTextColor(titleColor)
        holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).setTextColor(titleColor)
        holder.itemView.findViewById<TextView>(R.id.managed_equipment_key_tv).setTextColor(detailColor)
        holder.itemView.findViewById<TextView>(R.id.managed_equipment_tv).setTextColor(detailColor)
        holder.itemView.findViewById<TextView>(R.id.site_key_tv).setTextColor(detailColor)
        holder.itemView.findViewById<TextView>(R.id.site_tv).setTextColor(detailColor)
        holder.itemView.findViewById<TextView>(R.id.founder_key_tv).setTextColor(detailColor)
        holder.itemView.findViewById<TextView>(R.id.founder_tv).setTextColor(detailColor)
        holder.itemView.findViewById<TextView>(R.id.time_tv).setTextColor(timeColor)
        val linearLayout = holder.itemView.findViewById<LinearLayout>(R.id.message_item_container_layout)
        // Re-enables the tappable container on every bind.
        linearLayout.isEnabled = true
        // Each key label is the localized string with a colon and a space appended, for example a
        // label text followed by ": ".
        holder.itemView.findViewById<TextView>(R.id.managed_equipment_key_tv).text = "${context.resources.getString(R.string.authorize_device)}: "
        holder.itemView.findViewById<TextView>(R.id.site_key_tv).text = "${context.resources.getString(R.string.site)}: "
        holder.itemView.findViewById<TextView>(R.id.founder_key_tv).text = "${context.resources.getString(R.string.originator_left)}: "
        // A readStatus of 0 means unread and shows the dot; any other value hides it with
        // INVISIBLE, which keeps its space in the layout.
        if (this.items[position].readStatus == 0) {
            holder.itemView.findViewById<TextView>(R.id.red_dot_iv).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<TextView>(R.id.red_dot_iv).visibility = View.INVISIBLE
        }
        // Treats createTime as epoch milliseconds and formats it in the default locale and time
        // zone to minute precision, so the seconds are dropped; a new formatter is built on every
        // bind.
        holder.itemView.findViewById<TextView>(R.id.time_tv).text =
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createTimeMillis))
        holder.itemView.findViewById<TextView>(R.id.managed_equipment_tv).text = this.items[position].deviceNames
        holder.itemView.findViewById<TextView>(R.id.site_tv).text = this.items[position].groupName
        // Phone is the default originator text; every branch below overwrites founder_tv, so this
        // value is only a placeholder.
        holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].phone
        // Owner transfer is the only branch that keeps the originator key label visible, and it
        // shows ownerAccount rather than companyName.
        if (this.items[position].pushStatus == PushStatus.TRANSFER_OWNER.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.site_owner_transfer)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].ownerAccount
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            setAcceptIcon(this.items[position], holder)
        } else if (this.items[position].pushStatus == PushStatus.TRANSFER_GROUP.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.site_owner_transfer)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            setAcceptIcon(this.items[position], holder)
        } else if (this.items[position].pushStatus == PushStatus.TRUST_RESOURCE.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.new_site_auth_request)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            setAcceptIcon(this.items[position], holder)
        } else if (this.items[position].pushStatus == PushStatus.RELEASE_RESOURCE.type) {
            // The message counts as ARC once any device's release policy contains 2
            var isArc = 0
            this.items[position].devices?.forEach {
                if (it.relPolicy?.contains(2) == true) {
                    isArc = 1
                }
            }
            // Stored on the item itself, so the message object later passed to openSiteMessage on
            // click carries the flag.
            this.items[position].setIsArc(isArc)
            if (isArc != 0) {
                holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.release_arc_resource_info)
            } else {
                holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.release_resource_info)
            }
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            // This branch and every branch after it use the notice icon and skip setAcceptIcon.
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else if (this.items[position].pushStatus == PushStatus.ENABLE_CAPABILITIES.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.enable_capabilitie_info)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else if (this.items[position].pushStatus == PushStatus.DISABLE_CAPABILITIES.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.disable_capabilitie_info)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else if (this.items[position].pushStatus == PushStatus.FLOW_ENABLE.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.passenger_flow_enabled_title)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            // The flow and temperature branches hide the managed equipment section and show the
            // alert line instead, with the related name filled into a format string.
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).text = context.resources.getString(
                    R.string.already_open_flow_device, this.items[position].flowGroupInfo?.groupName ?: "-")
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else if (this.items[position].pushStatus == PushStatus.FLOW_DISABLE.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.passenger_flow_disabled_title)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).text = context.resources.getString(
                    R.string.flow_been_forbidden_by_provider, this.items[position].flowGroupInfo?.groupName ?: "-")
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else if (this.items[position].pushStatus == PushStatus.TEMP_ENABLE.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.temperature_measurement_enabled_title)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).text = context.resources.getString(
                    R.string.already_open_temp_device, this.items[position].deviceNames)
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else if (this.items[position].pushStatus == PushStatus.TEMP_DISABLE.type) {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.temperature_measurement_disabled_title)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).text = context.resources.getString(
                    R.string.temp_been_forbidden_by_provider, this.items[position].deviceNames)
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        } else {
            holder.itemView.findViewById<TextView>(R.id.title_tv).text = context.resources.getString(R.string.tmt_unknown_wear_mask)
            holder.itemView.findViewById<TextView>(R.id.founder_tv).text = this.items[position].companyName
            holder.itemView.findViewById<TextView>(R.id.founder_key_tv).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.added_value_service_alert).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.managed_equipment_layout).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_notice)
        }
        // Captures the item object rather than the position, so the listener acts on the message
        // that was bound even if the list shifts later.
        val messageInfo = this.items[position]
        holder.itemView.findViewById<LinearLayout>(R.id.message_item_container_layout).setOnClickListener {
            // The guard makes the read bookkeeping run once per message: after readStatus is set
            // to 1, later taps skip it, so totalCount is not decremented twice.
            if (messageInfo.readStatus == 0) {
                // The server request runs asynchronously and its result is ignored. The local read
                // state and the counters change right away, whatever the server answers.
                with(HikConvergenceRepository.setSaasMessageRead(messageInfo.id)) {
                    asyncGet(object : AsyncListener<Boolean, Exception>() {
                        override fun onResult(result: Boolean, from: From) {}
                    })
                }
                messageInfo.readStatus = 1
                // Decrements the shared unread total, then asks MessageCtrl to refresh its server
                // message count from that state.
                SystemMessageManager.totalCount--
                MessageCtrl.getInstance().updateServerMessageCount()
            }
            // Hides the dot directly on the tapped row instead of rebinding it.
            holder.itemView.findViewById<TextView>(R.id.red_dot_iv).visibility = View.INVISIBLE
            // These ten types get the event and the navigation; any other pushStatus is only
            // marked read.
            if (messageInfo.pushStatus == PushStatus.TRANSFER_GROUP.type
                    || messageInfo.pushStatus == PushStatus.TRUST_RESOURCE.type
                    || messageInfo.pushStatus == PushStatus.TRANSFER_OWNER.type
                    || messageInfo.pushStatus == PushStatus.RELEASE_RESOURCE.type
                    || messageInfo.pushStatus == PushStatus.ENABLE_CAPABILITIES.type
                    || messageInfo.pushStatus == PushStatus.DISABLE_CAPABILITIES.type
                    || messageInfo.pushStatus == PushStatus.TEMP_ENABLE.type
                    || messageInfo.pushStatus == PushStatus.TEMP_DISABLE.type
                    || messageInfo.pushStatus == PushStatus.FLOW_ENABLE.type
                    || messageInfo.pushStatus == PushStatus.FLOW_DISABLE.type) {
                // The message id is widened to Long for the event; the third argument is passed as
                // -1.
                EventBus.getDefault().post(SiteRequestComplete(messageInfo.pushStatus, messageInfo.id.toLong(), -1))
                // Resolves SiteService through ARouter and opens the message screen with the
                // mutated item, including its isArc and readStatus.
                ARouter.getInstance().navigation(SiteService::class.java).openSiteMessage(
                        this@ServiceMessageAdapter.context, messageInfo)
            }
        }
    }

    /**
     * The helper uses no adapter state; it gets everything from its arguments, so it lives in the
     * companion object.
     */
    companion object {
        private fun setAcceptIcon(data: SaasMessageInfo, holder: BaseRecycleViewAdapter.CustomViewHolder) {
            // Only a consumed value of 1 makes the icon visible here; otherwise its visibility is
            // left as it was and only the image changes.
            if (data.consumed == 1) {
                holder.itemView.findViewById<ImageView>(R.id.message_service_type).visibility = View.VISIBLE
                // Null and empty acceptance both give the unknown icon.
                if (data.acceptance.isNullOrEmpty()) {
                    holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_accept_unknown)
                } else if (data.acceptance == "true") {
                    holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_accept)
                } else if (data.acceptance == "false") {
                    holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_rejected)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_accept_unknown)
                }
            } else {
                // An unconsumed request shows the accepting icon, whatever its acceptance value.
                holder.itemView.findViewById<ImageView>(R.id.message_service_type).setImageResource(R.drawable.icon_service_accepting)
            }
        }
    }
}
