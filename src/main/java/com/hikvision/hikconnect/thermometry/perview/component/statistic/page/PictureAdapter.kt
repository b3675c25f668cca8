/*
 * Feeds a RecyclerView with the three most recent face captures, each row one third of the list
 * height. The list starts with three copies of a shared placeholder capture, drawn as grey user
 * icons. The owning fragment then pushes each new capture to the top and drops the bottom entry,
 * so the size stays three. Real captures use the alarm item layout, which shows the time, the face
 * picture or a face-off icon, a colored alarm strip, a no-mask badge and the temperature.
 */
package com.hikvision.hikconnect.thermometry.perview.component.statistic.page

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.sdk.glide.GlideApp
import com.hikvision.hikconnect.thermometry.R
import com.hikvision.hikconnect.thermometry.entity.FaceCapture
import com.hikvision.hikconnect.thermometry.entity.ThermometryUnit
import com.hikvision.hikconnect.thermometry.ktx.formatHourMinute
import java.util.Date
import java.util.LinkedList

internal class PictureAdapter(
    private val faceEnable: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The fragment changes this list directly. Each change must be paired with a notify call, and
     * the list must keep three entries, because each row is sized to a third of the list.
     */
    internal val pictures = LinkedList<FaceCapture>()

    init {
        // Three placeholders fill the visible rows before any capture arrives. They are the same
        // object, so getItemViewType maps every one of them to an empty row.
        pictures.add(placeholder)
        pictures.add(placeholder)
        pictures.add(placeholder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Row height is a third of the parent's current height; for example, a 600 px list
            // gives 200 px rows.
            1 -> EmptyViewHolder.create(parent.context, parent.height / 3)
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.alarm_item_view, parent, false)
                view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, parent.height / 3)
                PictureViewHolder(view)
            }
        }
    }

    override fun getItemCount() = pictures.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PictureViewHolder) {
            val picture = pictures[position]

            holder.timeView.text = picture.time.formatHourMinute()

            if (faceEnable) {
                GlideApp.with(holder.imageView).load(picture.facePicture).into(holder.imageView)
            } else {
                //关闭人脸显示
                holder.imageView.scaleType = ImageView.ScaleType.CENTER
                holder.imageView.setBackgroundColor(Color.parseColor("#FF4C4C4C"))
                holder.imageView.setImageResource(R.drawable.icon_user_w_off)
            }

            // An abnormal temperature overrides the mask state. Only non-abnormal captures choose
            // between the no-mask strip and the mask strip.
            if (picture.isAbnormal) {
                holder.alarmTypeColorView.setBackgroundResource(R.drawable.background_alarm_gradient)
            } else {
                if (picture.isNoMask) {
                    holder.alarmTypeColorView.setBackgroundResource(R.drawable.background_alarm_without_mask_gradient)
                } else {
                    holder.alarmTypeColorView.setBackgroundResource(R.drawable.background_alarm_mask_gradient)
                }
            }

            holder.stateView.visibility = if (picture.isNoMask) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Prints one decimal followed by the unit symbol; for example, 36.54 becomes "36.5"
            // plus the symbol.
            holder.temperatureView.text =
                String.format("%.1f%s", picture.faceTemperature, picture.unit.symbol)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Items equal to the placeholder get type 1 and an empty holder; every other item gets
        // type 0 and the picture layout.
        return when (pictures[position]) {
            placeholder -> {
                1
            }
            else -> {
                0
            }
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(context: Context, height: Int): EmptyViewHolder {
                val view = ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER
                    setBackgroundColor(Color.parseColor("#FFD8D8D8"))
                    setImageResource(R.drawable.icon_user_w)
                    layoutParams =
                        RecyclerView.LayoutParams(MATCH_PARENT, height).also {
                            // A 1 px bottom margin leaves a thin gap between stacked empty rows.
                            it.bottomMargin = 1
                        }
                }
                return EmptyViewHolder(view)
            }
        }
    }

    class PictureViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val timeView: TextView = itemView.findViewById(R.id.time)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val temperatureView: TextView = itemView.findViewById(R.id.temperature)
        val stateView: ImageView = itemView.findViewById(R.id.state)
        val alarmTypeColorView: View = itemView.findViewById(R.id.alarmTypeColor)
    }

    companion object {
        /**
         * Shared sentinel capture that only marks empty slots. It is matched in getItemViewType
         * and bound to an EmptyViewHolder, so its field values are never displayed.
         */
        private val placeholder = FaceCapture(
            null, false, ThermometryUnit.CELSIUS, false,
            0f, Date()
        )
    }
}
