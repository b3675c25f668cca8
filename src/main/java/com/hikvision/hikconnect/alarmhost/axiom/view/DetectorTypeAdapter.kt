/*
 * Shows detector types as rows with a check mark, and after any tap exactly one row is checked. It
 * writes the checked flags straight into the list it was given, so the owning activity reads the
 * user's choice from the same objects.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hikvision.hikconnect.alarmhost.R
import com.hikvision.hikconnect.alarmhost.axiom.model.DetectorTypeInfo

class DetectorTypeAdapter(private val detectorList: List<DetectorTypeInfo>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as DetectorHolder
        val info = detectorList[position]
        // detectorType must be non-null here; its resId supplies the label.
        holder.typeView.setText(info.detectorType!!.resId)
        // INVISIBLE rather than GONE keeps the row's layout the same whether it is checked or not.
        holder.checkedView.visibility = if (info.checked) View.VISIBLE else View.INVISIBLE
        // Only the last row hides its divider: with 3 items, position 2 gets GONE.
        holder.dividerView.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                for (detectorInfo in detectorList) {
                    detectorInfo.checked = false
                }
                // The listener captures the bind-time position, which stays correct only because
                // any change to the list rebinds every row.
                detectorList[position].checked = true
                notifyDataSetChanged()
            }
        })
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row to itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_detector_type, viewGroup, false)
        return DetectorHolder(itemView)
    }

    override fun getItemCount(): Int {
        return detectorList.size
    }

    class DetectorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
        val checkedView: ImageView = itemView.findViewById(R.id.iv_checked)
        private val introduceView: ImageView = itemView.findViewById(R.id.iv_introduce)
        val dividerView: View = itemView.findViewById(R.id.view_divider)
    }
}
