/*
 * Shows thermometry messages in a RecyclerView, one row per bean in the list passed in, which is
 * held by reference, so callers that change it must notify the adapter. Each holder inflates the
 * row layout once, and each bind fills it from the bean at that position: temperature, time, mask
 * state, device name and face photo. Taps on a row go to the optional onItemClickListener along
 * with that bean and its position.
 */
package com.hikvision.hikconnect.thermometry.message

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.sdk.glide.GlideApp
import com.hikvision.hikconnect.sdk.pre.http.bean.thermometry.ThermometryMessageBean
import com.hikvision.hikconnect.sdk.util.DateTimeUtil
import com.hikvision.hikconnect.thermometry.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.adapter_thermometry_message_list.*

class ThermometryMessageAdapter(
    private val context: Context,
    private val messageList: MutableList<ThermometryMessageBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater by lazy { LayoutInflater.from(context) }
    // Read when the row is tapped, not when it is bound, so a listener set after binding still
    // receives clicks.
    var onItemClickListener: ((bean: ThermometryMessageBean, position: Int) -> Unit)? = null

    // Red marks an abnormal temperature, orange a missing mask, and grey is used for normal
    // readings, unknown mask state and a worn mask.
    private val colorAlert = Color.parseColor("#FF5353")
    private val colorNormal = Color.parseColor("#4C4C4C")
    private val colorWarning = Color.parseColor("#FF952C")
    private val colorUnknown = Color.parseColor("#969696")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = inflater.inflate(R.layout.adapter_thermometry_message_list, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            // Views are recycled, so every branch below must reset text and colour; the "-" branch
            // also resets the temperature colour.
            val bean = messageList[position]
            //体温
            if (bean.thermalAbnormal == -1 || bean.thermalAbnormal == null) {
                // A thermalAbnormal of -1 or null means there is no reading, so a dash is shown
                // instead of a temperature.
                tv_message_temperature.text = "-"
                tv_message_temperature.setTextColor(colorNormal)
            } else {
                val temperature = bean.getTemperatureLabel()
                val thermalAbnormal = bean.thermalAbnormal
                tv_message_temperature.text = temperature
                // Any nonzero flag turns the text red, for example 1 or 2, and only 0 keeps it
                // grey.
                tv_message_temperature.setTextColor(if (thermalAbnormal != 0) colorAlert else colorNormal)
            }
            //时间
            tv_message_time.text = DateTimeUtil.formatDateTime(bean.occurTime)
            //是否佩戴口罩
            if (bean.mask == -1 || bean.mask == null) {
                tv_message_event.setText(R.string.tmt_unknown_wear_mask)
                tv_message_event.setTextColor(colorUnknown)
                tv_message_event.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_mask_unknown,
                    0,
                    0,
                    0
                )
            } else {
                // Only mask == 1 counts as worn and shows grey with the mask icon; any other value
                // except -1, such as 0, shows the no-mask text in orange.
                tv_message_event.setText(if (bean.mask != 1) R.string.tmt_no_wear_mask else R.string.tmt_wear_mask)
                tv_message_event.setTextColor(if (bean.mask != 1) colorWarning else colorUnknown)
                tv_message_event.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    if (bean.mask != 1)
                        R.drawable.icon_thermometry_no_mask
                    else
                        R.drawable.icon_thermometry_mask,
                    0,
                    0,
                    0
                )
            }
            //设备名称
            tv_message_device_name.text = bean.getDeviceName()
            val url = bean.faceURL
            // The placeholder stays visible until the face image at faceURL has loaded.
            GlideApp.with(context)
                .load(url)
                .placeholder(R.drawable.icon_user_screenshot)
                .into(iv_message_photo)
            // The position is captured at bind time, so it can be stale if items move without a
            // rebind.
            messageRootLayout.setOnClickListener {
                onItemClickListener?.invoke(bean, position)
            }
        }
    }

    inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView),
        LayoutContainer {
        /**
         * Exposes the root view so the synthetic view accessors used in onBindViewHolder resolve
         * against this row and cache their lookups.
         */
        override val containerView: View? = rootView
    }
}
