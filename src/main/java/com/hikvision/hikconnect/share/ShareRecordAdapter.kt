/*
 * Feeds a pinned-section ListView with one flat list that mixes String section headers with share
 * records: pending share requests (RequestShareReceiveInfo) and shares offered to the user
 * (ShareReceiveInfo). setMergeList or setShareList rebuild that list, and getItemViewType treats
 * any String entry as a pinned header. getView inflates one of two layouts and binds the record,
 * and while binding a request it decides whether the request may be accepted, storing the answer
 * in the item's isAllowAccept field for onClick to read later. Each clickable child view carries
 * its row position as a tag, so the single onClick handler can find the item and pass the action
 * to OnShareOperationListener.
 */
package com.hikvision.hikconnect.share

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.hikvision.hikconnect.cameralist.R
import com.hikvision.hikconnect.library.view.pulltorefresh.PinnedSectionListView
import com.hikvision.hikconnect.others.CameraListUtils
import com.hikvision.hikconnect.sdk.pre.model.share.RequestShareReceiveInfo
import com.hikvision.hikconnect.sdk.pre.model.share.ShareReceiveInfo
import com.ys.devicemgr.DeviceManager

internal class ShareRecordAdapter(private val context: Context) :
    BaseAdapter(), View.OnClickListener, PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * TYPE_COUNT must equal the number of distinct values getItemViewType can return (header and
     * details), or ListView may hand a recycled row of the wrong layout to getView.
     */
    companion object {
        private val TYPE_COUNT = 2
        private val TYPE_SHARE_TYPE = 0
        private val TYPE_SHARE_DETAILS = 1
    }

    /**
     * Header rows fill only shareType, and detail rows fill every other field, so which fields are
     * non-null depends on the row type that created the holder.
     */
    internal class ViewHolder {
        internal var shareType: TextView? = null
        internal var serialNo: TextView? = null
        internal var other: TextView? = null
        internal var next: ImageView? = null
        internal var requestInfo: View? = null
        internal var deviceInfo: View? = null
        internal var owner: TextView? = null
        internal var remark: TextView? = null

        internal var accept: TextView? = null
        internal var reject: TextView? = null
    }

    /**
     * Must be set before any accept, reject, device info or next view is clicked, because onClick
     * dereferences it with !!.
     */
    internal var listener: OnShareOperationListener? = null

    /**
     * Entries are either String headers or share records, in display order; position in this list
     * is the ListView position.
     */
    internal var items: MutableList<Any>? = mutableListOf()

    /**
     * Builds a request section followed by an offered-to-you section. Each header string is added
     * only when its list is non-empty, so an empty section shows no header.
     */
    fun setMergeList(list: MergeRequestShareList) {
        items!!.clear()
        if (!list.requestShareList.isNullOrEmpty()) {
            val requestShareDevices = context.getString(R.string.request_share_devices)
            items!!.add(requestShareDevices)
        }
        items!!.addAll(list.requestShareList)
        if (!list.toShareList.isNullOrEmpty()) {
            val shareDevicesToMe = context.getString(R.string.share_devices_to_you)
            items!!.add(shareDevicesToMe)
            items!!.addAll(list.toShareList)
        }
        notifyDataSetChanged()
    }

    /**
     * Shows only shares offered to this user, under their section header.
     */
    fun setShareList(list: List<ShareReceiveInfo>?) {
        items!!.clear()
        if (!list.isNullOrEmpty()) {
            items!!.add(context.getString(R.string.share_devices_to_you))
            items!!.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Every RequestShareReceiveInfo whose numeric shareId, as text, equals shareId gets the new
     * text. getView then shows this text instead of the permission or camera names it would
     * otherwise derive.
     */
    fun updateOtherInfo(shareId: String, otherInfo: String) {

        for (item in items!!) {
            if (item is RequestShareReceiveInfo) {
                if (item.shareId.toString() == shareId) {
                    item.otherInfo = otherInfo
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * inflate adapter item layout
     * @param position adapter current position
     * @param convertview adapter item layout view
     * @param parent adapter item layout parent view
     * @return adapter item layout view
     */
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun getView(position: Int, convertview: View?, parent: ViewGroup?): View {
        // Depends on getViewTypeCount, so a recycled convertview always comes from a row of the
        // same type and its tag is the matching ViewHolder.
        val type = getItemViewType(position)
        val holder: ViewHolder
        var view = convertview
        if (convertview != null) {
            holder = convertview.tag as ViewHolder
        } else {
            holder = ViewHolder()
            if (type == TYPE_SHARE_TYPE) {
                view = LayoutInflater.from(context).inflate(R.layout.share_type_section, null)
                holder.shareType = view?.findViewById(R.id.share_type)
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.share_receive_list_item, null)
                holder.serialNo = view?.findViewById(R.id.serial_no)
                holder.other = view?.findViewById(R.id.other)
                holder.next = view?.findViewById(R.id.next)
                holder.requestInfo = view?.findViewById(R.id.request_info)
                holder.deviceInfo = view?.findViewById(R.id.device_info)
                holder.owner = view?.findViewById(R.id.owner)
                holder.remark = view?.findViewById(R.id.remark)
                holder.accept = view?.findViewById(R.id.accept)
                holder.reject = view?.findViewById(R.id.reject)

                // One adapter-wide listener serves every row; the row is identified later through
                // the position tag set during binding, not at inflation.
                val listener = this
                holder.reject!!.setOnClickListener(listener)
                holder.accept!!.setOnClickListener(listener)
                holder.deviceInfo!!.setOnClickListener(listener)
                holder.next!!.setOnClickListener(listener)
            }
            // Storing the holder on the view lets later calls skip the findViewById lookups.
            view!!.tag = holder
        }
        if (type == TYPE_SHARE_TYPE) {
            val itemStr = getItem(position) as String
            if (holder.shareType != null) {
                holder.shareType!!.text = itemStr
            }
        } else {
            // recycled rows must point at the position they currently show
            holder.reject!!.setTag(R.id.tag_key_position, position)
            holder.accept!!.setTag(R.id.tag_key_position, position)
            holder.deviceInfo!!.setTag(R.id.tag_key_position, position)
            holder.next!!.setTag(R.id.tag_key_position, position)

            val item = getItem(position)
            if (item is RequestShareReceiveInfo) {
                holder.serialNo!!.text = item.deviceName
                // Request rows set next and requestInfo visible again because a recycled row may
                // last have shown a ShareReceiveInfo, which hides them.
                holder.next!!.visibility = View.VISIBLE
                holder.requestInfo!!.visibility = View.VISIBLE
                holder.owner!!.text = context.resources.getString(R.string.share_object) + "  " + item.shareTo
                holder.remark!!.text = context.resources.getString(R.string.share_remark) + "  " + item.shareUserRemark
                // For permission value 262150 the detail text is hidden, next shows a help icon
                // that onClick maps to openTermsPage, and accept is always allowed.
                if (item.permission == 262150) {
                    holder.other!!.visibility = View.INVISIBLE
                    holder.accept!!.setTextColor(context.resources.getColor(R.color.c3))
                    holder.next!!.setImageResource(R.drawable.account_help)
                    item.isAllowAccept = true
                } else {
                    // Single-channel requests: otherInfo wins if present; otherwise the permission
                    // text comes from the first shared camera, or from the request itself when no
                    // cameras are listed.
                    if (item.supportChannelNum == 1) {
                        holder.other!!.visibility = View.VISIBLE
                        if (item.otherInfo.isNullOrBlank()) {
                            if (item.shareCameras.isNullOrEmpty()) {
                                holder.other!!.text = CameraListUtils.getPermissionText(item.permission, context)
                            } else {
                                if (item.shareCameras.size > 0) {
                                    holder.other!!.text = CameraListUtils.getPermissionText(item.shareCameras[0].permission, context)
                                }
                            }
                        } else {
                            holder.other!!.text = item.otherInfo
                        }
                        holder.other!!.setTextColor(context.resources.getColor(R.color.c13))
                        holder.accept!!.setTextColor(context.resources.getColor(R.color.c3))
                        holder.next!!.setImageResource(R.drawable.common_item_arrow_right)
                        item.isAllowAccept = true
                    } else {
                        holder.other!!.visibility = View.VISIBLE
                        holder.next!!.setImageResource(R.drawable.common_item_arrow_right)
                        if (!item.otherInfo.isNullOrBlank()) {
                            holder.other!!.text = item.otherInfo
                            holder.accept!!.setTextColor(context.resources.getColor(R.color.c3))
                            holder.other!!.setTextColor(context.resources.getColor(R.color.c13))
                            item.isAllowAccept = true
                        } else if (item.shareCameras.isNullOrEmpty()) {
                            holder.other!!.text = context.resources.getString(R.string.without_select_cameras_hint)
                            holder.accept!!.setTextColor(context.resources.getColor(R.color.c19))
                            holder.other!!.setTextColor(context.resources.getColor(R.color.c3))
                            item.isAllowAccept = false
                        } else {
                            // Collects the names of known cameras on this request's subSerial
                            // whose channel appears in shareCameras, each prefixed with "/". For
                            // example, matches named A and B give "/A/B", trimmed to "A/B" by
                            // substring(1). A channel listed twice in shareCameras adds its name
                            // twice.
                            var cameraNames = ""
                            val cameras = DeviceManager.getCamera()
                            for (cameraInfoExt in cameras) {
                                for (shareItem in item.shareCameras) {
                                    if (cameraInfoExt.deviceSerial == item.subSerial && cameraInfoExt.channelNo == shareItem.channelNo) {
                                        cameraNames += "/" + cameraInfoExt.cameraInfo.cameraName
                                    }
                                }
                            }
                            if (cameraNames.isNotEmpty()) {
                                holder.other!!.text = cameraNames.substring(1)
                            } else {
                                // No camera matched, so the text is cleared to an empty string
                                // while accept still stays allowed.
                                holder.other!!.text = cameraNames

                            }
                            holder.accept!!.setTextColor(context.resources.getColor(R.color.c3))
                            holder.other!!.setTextColor(context.resources.getColor(R.color.c13))
                            item.isAllowAccept = true
                        }
                    }
                }
            } else if (item is ShareReceiveInfo) {
                // Offered shares show the owner and hide the next icon and request details.
                // isAllowAccept is not consulted for them, because onClick accepts any
                // ShareReceiveInfo.
                holder.serialNo!!.text = item.deviceName
                holder.other!!.text = context.resources.getString(R.string.from)+ "+"+item.owner
                holder.other!!.visibility = View.VISIBLE
                holder.next!!.visibility = View.GONE
                holder.requestInfo!!.visibility = View.GONE
                holder.other!!.setTextColor(context.resources.getColor(R.color.c13))
                holder.accept!!.setTextColor(context.resources.getColor(R.color.c3))
            }
        }
        return view as View
    }

    /**
     * Returns null only for an empty or null list; a position outside a non-empty list still
     * throws from the list lookup.
     */
    override fun getItem(position: Int): Any? {
        if (items != null && items!!.size != 0) {
            return items!![position]
        }
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Any String entry is a header; every other entry is treated as a detail record.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items?.get(position) is String)
            TYPE_SHARE_TYPE
        else
            TYPE_SHARE_DETAILS
    }

    override fun getViewTypeCount(): Int {
        return TYPE_COUNT
    }

    /**
     * The position tag exists only on the detail-row views that were given it in getView, so only
     * those views may use this handler.
     */
    override fun onClick(v: View?) {
        val position = v!!.getTag(R.id.tag_key_position) as Int
        val item = getItem(position)
        when (v.id) {
            R.id.accept -> {
                // A request is forwarded only if the last bind set isAllowAccept; offered shares
                // are always forwarded.
                if (item is RequestShareReceiveInfo && item.isAllowAccept || item is ShareReceiveInfo) {
                    listener!!.onAcceptClick(item)
                }
            }
            // Reject forwards every item type without checks.
            R.id.reject -> listener!!.onDeleteClick(item)
            R.id.device_info -> {
                // Device info and next split by permission: only requests without value 262150
                // open request details, and only requests with it open the terms page.
                if (item is RequestShareReceiveInfo && item.permission != 262150) {
                    listener!!.onRequestShareClick(item)
                }
            }
            R.id.next -> {
                if (item is RequestShareReceiveInfo && item.permission == 262150) {
                    listener!!.openTermsPage()
                }
            }
        }

    }

    /**
     * Only header rows stay pinned at the top while scrolling through their section.
     */
    override fun isItemViewTypePinned(viewType: Int): Boolean {
        if (viewType == TYPE_SHARE_TYPE) {
            return true
        }
        return false
    }

    /**
     * Callbacks receive the item found at the clicked position; accept and delete get it untyped
     * because both record types reach them.
     */
    interface OnShareOperationListener {
        fun onAcceptClick(bean: Any?)
        fun onDeleteClick(bean: Any?)
        fun onRequestShareClick(info: RequestShareReceiveInfo?)
        fun openTermsPage()
    }
}
