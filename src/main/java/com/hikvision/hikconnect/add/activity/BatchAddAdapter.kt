/*
 * Renders the results of a batch device add as a list with one header image, one row per
 * BatchModel, and an optional footer holding a completion button and tips. getItemCount and
 * getItemViewType map adapter positions onto these three row kinds, with data rows offset by one
 * for the header. onBindViewHolder then fills each holder according to its concrete class. The
 * owner changes datas, topImageRes, hasFooter and tipsHidden directly, and they are read only when
 * counting or binding, so the owner must notify the RecyclerView before changes appear. Tapping
 * the footer button posts a BatchAddFinishClickEvent on the default EventBus instead of calling
 * back into the owner.
 */
package com.hikvision.hikconnect.add.activity

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.add.BatchAddFinishClickEvent
import com.hikvision.hikconnect.add.R
import com.hikvision.hikconnect.add.entity.BatchModel
import org.greenrobot.eventbus.EventBus

/**
 * 批量添加设备recyclerView的adapter。
 * @param datas 添加设备结果数据源
 * @param topImageRes 顶部提示图片id
 * @see com.hikvision.hikconnect.add.entity.BatchModel
 */
internal class BatchAddAdapter(val datas: ArrayList<BatchModel> = ArrayList(),
                               internal var topImageRes: Int = R.drawable.add_batch_adding):
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 是否有底部完成按钮
    internal var hasFooter = false
    // 是否隐藏底部提示
    internal var tipsHidden = false
    /**
     * Created from the first parent's context and reused for every later view type.
     */
    private var inflater: LayoutInflater? = null

    /**
     * getItemViewType returns these row type ids and onCreateViewHolder switches on them.
     */
    companion object {
        private const val TYPE_TOP_IMAGE = 1 // 顶部提示图片
        private const val TYPE_INFO = 2 // 每个事项的添加结果显示
        private const val TYPE_BOTTON_BTN = 3 // 底部完成按钮
    }

    /**
     * Any view type other than the header or info type inflates the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        return when (viewType) {
            TYPE_TOP_IMAGE -> {
                val itemView = inflater!!.inflate(R.layout.item_batch_add_top_imag_layout, parent, false)
                TopImageHolder(itemView)
            }
            TYPE_INFO -> {
                val itemView = inflater!!.inflate(R.layout.item_batch_add_layout, parent, false)
                VH(itemView)
            }
            else -> {
                val itemView = inflater!!.inflate(R.layout.item_batch_add_bottom_btn_layout, parent, false)
                BottomBtnHolder(itemView)
            }
        }
    }

    /**
     * The header row is always counted, and the footer only when hasFooter is set; for example, 3
     * results give 4 rows, or 5 with the footer.
     */
    override fun getItemCount() = if (hasFooter) datas.size + 2 else datas.size + 1

    /**
     * Position 0 is the header and positions 1 through datas.size are results; anything past that
     * is the footer, which exists only when hasFooter adds the extra row.
     */
    override fun getItemViewType(position: Int) =
            when {
                position == 0 -> TYPE_TOP_IMAGE
                position < datas.size + 1 -> TYPE_INFO
                else -> TYPE_BOTTON_BTN
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VH -> {
                // Shifts the index down by one because position 0 holds the header image.
                with(datas[position - 1]) {
                    val applyTitleStyle: (SpannableString, Int, Int) -> Unit = { string, start, end ->
                        string.setSpan(AbsoluteSizeSpan(14, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        string.setSpan(ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context,
                                R.color.c4)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // Replaces the characters in the range with the drawable, using its intrinsic
                    // size as bounds so that it draws at its natural size.
                    val applyIconSpan: (SpannableString, Int, Int, Int) -> Unit = { string, start, end, drawableId ->
                        val drawable = holder.itemView.context.resources.getDrawable(drawableId)
                        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                        string.setSpan(ImageSpan(drawable), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    val applySubtitleStyle: (SpannableString, Int, Int, Int) -> Unit = { string, start, end, colorId ->
                        string.setSpan(AbsoluteSizeSpan(12, true), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        string.setSpan(ForegroundColorSpan(ContextCompat.getColor(holder.itemView.context,
                                colorId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // Unchecked models show the hint and description in title style, while checked
                    // models show a success or failed icon depending on enabled, with any failure
                    // description shown as a smaller subtitle.
                    val spannedString = if (checked) {
                        if (enabled) {
                            val spanString = SpannableString(hint + "  success")
                            // The title covers the hint plus two spaces, and the icon replaces the
                            // word after them; for the hint "Cam1", the text "Cam1  success" has
                            // 13 characters, the title spans 0..6 and the icon spans 6..13.
                            val subStart = hint.length + 2
                            applyTitleStyle(spanString, 0, subStart)
                            applyIconSpan(spanString, subStart, spanString.length, R.drawable.add_batch_add_success_icon)
                            spanString
                        } else {
                            val spanString = SpannableString(hint + "  failed  " + description)
                            applyTitleStyle(spanString, 0, hint.length + 2)
                            // The icon and the c3 subtitle ranges are found by searching the built
                            // text.
                            val failedStart = spanString.indexOf("failed")
                            val failedEnd = failedStart + "failed".length
                            applyIconSpan(spanString, failedStart, failedEnd, R.drawable.add_batch_add_failed_icon)
                            val descriptionStart = spanString.indexOf(description)
                            val descriptionEnd = descriptionStart + description.length
                            applySubtitleStyle(spanString, descriptionStart, descriptionEnd, R.color.c3)
                            spanString
                        }
                    } else {
                        val spanString = SpannableString(hint + "  " + description)
                        applyTitleStyle(spanString, 0, spanString.length)
                        spanString
                    }

                    holder.contentView?.text = spannedString
                }
            }
            is TopImageHolder -> {
                holder.imageView?.setImageResource(topImageRes)
            }
            is BottomBtnHolder -> {
                // Setting the listener on every bind replaces the previous one instead of adding
                // another.
                holder.completeBtn?.setOnClickListener {
                    EventBus.getDefault().post( BatchAddFinishClickEvent())
                }
                // Read on every bind, so a change to tipsHidden shows only after the footer is
                // rebound.
                holder.tipsView?.visibility = if (tipsHidden) View.GONE else View.VISIBLE
            }
        }
    }

    inner class VH(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Each view lookup may be null, and binding then skips that view through safe calls.
         */
        val contentView: TextView? = itemView.findViewById(R.id.content)
    }

    inner class TopImageHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView? = itemView.findViewById(R.id.top_image)
    }

    inner class BottomBtnHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val completeBtn: Button? = itemView.findViewById(R.id.complete_btn)
        val tipsView: TextView? = itemView.findViewById(R.id.screen_short_tips)
    }
}
