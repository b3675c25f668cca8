/*
 * Renders one device row in a permission request list and writes checkbox changes back into that
 * device's DevicesEntity. Each row shows a checkbox, and for most types a duration label, for each
 * access policy the device carries. bindViewHolder hides every policy row and detaches the
 * checkbox listeners. It then restores each row from the entity's expPolicy list and reattaches
 * listeners that route to updatePolicySelection. That method flips or creates the ExpPolicyEntity
 * held in the checkbox tag, rebuilds curPolicy, and then calls onCheckedChanged.
 */
package com.hikvision.hikconnect.site.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.DevicesEntity
import com.hikvision.hikconnect.sdk.pre.model.hikconvergence.ExpPolicyEntity
import com.hikvision.hikconnect.site.R

/**
 * An operationType of 1 makes every shown policy row a read-only display; any other value leaves
 * the rows editable.
 */
class SaaSPolicyRequestComponent(private val context: Context, private val operationType: Int): BaseSaaSDeviceItemComponent() {

    /**
     * Invoked after each checkbox change, once curPolicy has been rewritten; as a lateinit it must
     * be assigned before the first toggle, or updatePolicySelection throws.
     */
    lateinit var onCheckedChanged: () -> Unit

    override fun isSelectable(): Boolean {
        return true
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_site_auth_list, parent, false)
        return SiteAuthRequestViewHolder(view)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, entities: DevicesEntity) {
        if (holder is SiteAuthRequestViewHolder) {
            holder.deviceName.text = entities.deviceName
            // All four policy rows start hidden so a recycled holder shows only the rows this
            // device's expPolicy turns on; a null or empty list shows no policy row at all.
            holder.previewLayout.visibility = View.GONE
            holder.configLayout.visibility = View.GONE
            holder.arcLayout.visibility = View.GONE
            holder.replayLayout.visibility = View.GONE
            // A recycled holder still carries the previous device's listeners; removing them
            // before isChecked is set below keeps the restore from changing that device's
            // policies.
            holder.previewCheckBox.setOnCheckedChangeListener(null)
            holder.remoteConfigCheckBox.setOnCheckedChangeListener(null)
            holder.arcControlCheckBox.setOnCheckedChangeListener(null)
            holder.playbackCheckBox.setOnCheckedChangeListener(null)

            // For local devices the delete icon reports the device through callback, when one is
            // set; INVISIBLE rather than GONE keeps the icon's layout space for other devices.
            if (entities.isLocal) {
                holder.deleteDeviceImageView.visibility = View.VISIBLE
                holder.deleteDeviceImageView.setOnClickListener {
                    callback?.onDeviceSelected(entities)
                }
            } else {
                holder.deleteDeviceImageView.visibility = View.INVISIBLE
            }

            entities.expPolicy?.forEachIndexed { index, expPolicyEntity ->
                var timePeried = ""
                // timeType values 0, 1, 2 and 3 map to 1, 2, 4 and 8 passed into hour_key, so
                // timeType 2 formats hour_key with 4. Any other value, including the -1 given to
                // entries created in updatePolicySelection, shows the permanent text.
                when (expPolicyEntity.timeType) {
                    0 -> {
                        timePeried = context.resources.getString(R.string.hour_key,1)
                    }
                    1 -> {
                        timePeried = context.resources.getString(R.string.hour_key,2)
                    }
                    2 -> {
                        timePeried = context.resources.getString(R.string.hour_key,4)
                    }
                    3 -> {
                        timePeried = context.resources.getString(R.string.hour_key,8)
                    }
                    else -> {
                        timePeried = context.resources.getString(R.string.site_device_permission_permanent)
                    }
                }
                // Types outside 0 to 3 are skipped; if two entries share a type, the later one
                // wins because it overwrites the same views.
                when (expPolicyEntity.type) {
                    //直播（预览） 0 远程配置 1 布撤防控制 2 回放 3
                    0 -> {
                        holder.previewCheckBox.isChecked = expPolicyEntity.isSelected == 1
                        // The tag links the checkbox to this entity so updatePolicySelection can
                        // change its isSelected in place.
                        holder.previewCheckBox.tag = expPolicyEntity
                        holder.liveTimeTextView.text = timePeried
                        holder.previewLayout.visibility = View.VISIBLE
                        // With operationType 1 the row is shown but cannot be toggled.
                        holder.previewCheckBox.isEnabled = operationType != 1
                        holder.previewLayout.isEnabled = operationType != 1
                    }
                    1 -> {
                        holder.remoteConfigCheckBox.isChecked = expPolicyEntity.isSelected == 1
                        holder.remoteConfigCheckBox.tag = expPolicyEntity
                        holder.configTimeTextView.text = timePeried
                        holder.configLayout.visibility = View.VISIBLE
                        holder.remoteConfigCheckBox.isEnabled = operationType != 1
                        holder.configLayout.isEnabled = operationType != 1
                    }
                    // This row gets no duration text; it shows an image and its own click handlers
                    // instead.
                    2 -> {
                        holder.arcControlCheckBox.isChecked = expPolicyEntity.isSelected == 1
                        holder.arcControlCheckBox.tag = expPolicyEntity
                        // The image loads only when label (the ARC logo) is non-empty. Otherwise the
                        // view keeps whatever it showed before.
                        context.let {
                            if (!label.isNullOrEmpty()) {
                                Glide.with(it).load(label).into(
                                    holder.arcStatusImageView
                                )
                            }
                        }

                        // The image and the more icon only notify callback of a selection change;
                        // neither touches the checkbox or the entity.
                        holder.arcStatusImageView.setOnClickListener {
                            callback?.onSelectionChanged()
                        }
                        holder.moreImageView.setOnClickListener {
                            callback?.onSelectionChanged()
                        }

                        holder.arcLayout.visibility = View.VISIBLE
                        holder.arcControlCheckBox.isEnabled = operationType != 1
                        holder.arcLayout.isEnabled = operationType != 1
                    }
                    3 -> {
                        holder.playbackCheckBox.isChecked = expPolicyEntity.isSelected == 1
                        holder.playbackCheckBox.tag = expPolicyEntity
                        holder.replayTimeTextView.text = timePeried
                        holder.replayLayout.visibility = View.VISIBLE
                        holder.playbackCheckBox.isEnabled = operationType != 1
                        holder.replayLayout.isEnabled = operationType != 1
                    }
                    else -> {

                    }
                }
            }

            // Attached only after every checkbox holds its restored state, so the restoring above
            // triggers no updates; each listener passes its row's fixed policy type.
            holder.previewCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                updatePolicySelection(isChecked, buttonView, entities, 0, )
            }
            holder.remoteConfigCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                updatePolicySelection(isChecked, buttonView, entities, 1)
            }
            holder.playbackCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                updatePolicySelection(isChecked, buttonView, entities, 3)
            }
            holder.arcControlCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                updatePolicySelection(isChecked, buttonView, entities, 2)
            }

        }
    }

    /**
     * Looks up the device name, four policy checkboxes with their row layouts, three duration
     * labels, and the image and icons once per inflated row.
     */
    class SiteAuthRequestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val deviceName: TextView = itemView.findViewById(R.id.tv_device_name)
        internal val previewCheckBox: CheckBox  = itemView.findViewById(R.id.previewCb)
        internal val remoteConfigCheckBox: CheckBox  = itemView.findViewById(R.id.remoteConfigurationCb)
        internal val arcControlCheckBox: CheckBox = itemView.findViewById(R.id.arcControlCb)
        internal val playbackCheckBox: CheckBox = itemView.findViewById(R.id.playbackCb)
        internal val liveTimeTextView: TextView = itemView.findViewById(R.id.live_time_textview)
        internal val configTimeTextView: TextView = itemView.findViewById(R.id.config_time_textview)
        internal val replayTimeTextView: TextView = itemView.findViewById(R.id.replay_time_textview)
        internal val arcStatusImageView: ImageView = itemView.findViewById(R.id.policy_arc_status_imageview)
        internal val moreImageView: ImageView = itemView.findViewById(R.id.ic_more)
        internal val previewLayout: RelativeLayout = itemView.findViewById(R.id.policy_preview_layout)
        internal val configLayout: RelativeLayout = itemView.findViewById(R.id.policy_config_layout)
        internal val arcLayout: RelativeLayout = itemView.findViewById(R.id.policy_arc_layout)
        internal val replayLayout: RelativeLayout = itemView.findViewById(R.id.policy_replay_layout)
        internal val deleteDeviceImageView: ImageView = itemView.findViewById(R.id.delete_device_imageview)
    }

    /**
     * Checking a box marks its tagged entity selected. If the box has no tag, it appends a new
     * selected ExpPolicyEntity of this type with timeType -1 to expPolicy and tags the box with
     * it. Unchecking an untagged box leaves expPolicy untouched.
     */
    private fun updatePolicySelection(
        isChecked: Boolean, buttonView: CompoundButton
        , entities: DevicesEntity?,
        type: Int
    ) {
        if (!isChecked) {
            if (null != buttonView.tag) {
                val expPolicyEntity = buttonView.tag as ExpPolicyEntity
                expPolicyEntity.isSelected = 0

            }
        } else {
            if (null != buttonView.tag) {
                val expPolicyEntity = buttonView.tag as ExpPolicyEntity
                expPolicyEntity.isSelected = 1
            }else {
                val expPolicyEntity = ExpPolicyEntity()
                expPolicyEntity.type = type
                expPolicyEntity.timeType = -1
                expPolicyEntity.isSelected = 1
                entities?.expPolicy?.add(expPolicyEntity)
                buttonView.tag = expPolicyEntity
            }
        }

        // curPolicy is copied into a new list, the type is added once or removed, and a fresh
        // IntArray replaces the old one. For example, [0, 3] becomes [0, 3, 1] when type 1 is
        // checked, then [3, 1] when type 0 is unchecked. A null entities leaves curPolicy
        // unchanged.
        val curP = mutableListOf<Int>()
        entities?.curPolicy?.forEachIndexed { index, i ->
            curP.add(i)
        }
        if (isChecked) {
            if (!curP.contains(type)) {
                curP.add(type)
            }
        } else {
            if (curP.contains(type)) {
                curP.remove(type)
            }
        }

        entities?.curPolicy = curP.toIntArray()
        // Runs even when entities is null.
        onCheckedChanged.let {
            it()
        }
    }
}
