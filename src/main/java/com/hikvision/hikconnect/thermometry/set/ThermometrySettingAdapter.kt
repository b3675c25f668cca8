/*
 * Renders one row per ThermometrySettingItemViewModel in itemViewModels, showing either a config
 * panel with thresholds and switches or a reload panel with a spinner or a retry prompt. Taps
 * never change state here: each clickable view reports an AlarmType plus that row's view model to
 * alarmListener. Results come back through setTemperature, setAlarmEnabled or setLoading, which
 * mutate the shared view model objects in place and then rebind every row. Callers fill
 * itemViewModels directly, and only those setters notify the adapter.
 */
package com.hikvision.hikconnect.thermometry.set

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hikvision.hikconnect.sdk.widget.HikSwitchButton
import com.hikvision.hikconnect.thermometry.R

/**
 * 体温配置适配器
 *
 */
internal class ThermometrySettingAdapter(
    private val context: Context,
    private val showChannel: Boolean,
    private val alarmListener: (AlarmType, ThermometrySettingItemViewModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list shared with callers; onBindViewHolder and every click handler index it by
     * position, so its order must match what the RecyclerView was last told.
     */
    val itemViewModels = ArrayList<ThermometrySettingItemViewModel>()

    /**
     * 设置阈值
     *
     * @param itemViewModel [ThermometrySettingItemViewModel] vm
     * @param type 阈值类型
     * @param temperature 阈值
     */
    fun setTemperature(
        type: AlarmType,
        itemViewModel: ThermometrySettingItemViewModel?,
        temperature: Float
    ) {
        // A null view model is ignored with no refresh.
        if (itemViewModel != null) {
            // Only TEMPERATURE_ALARM writes alarmTemperature; every other type, including switch
            // types and RELOAD, writes lowTemperature.
            if (type == AlarmType.TEMPERATURE_ALARM) {
                itemViewModel.alarmTemperature = temperature
            } else {
                itemViewModel.lowTemperature = temperature
            }
            // Rebinds all rows rather than one, since the item's position is never looked up.
            notifyDataSetChanged()
        }
    }

    /**
     * 设置开关
     *
     * @param type 类型
     * @param itemViewModel 对应对象
     * @param enabled 是否开启
     */
    fun setAlarmEnabled(
        type: AlarmType,
        itemViewModel: ThermometrySettingItemViewModel?,
        enabled: Boolean
    ) {
        if (itemViewModel != null) {
            // Threshold types and RELOAD match no branch, so nothing changes but the list is still
            // refreshed.
            when (type) {
                AlarmType.MASK_DETECTOR_ALARM -> itemViewModel.maskDetectionEnabled = enabled
                AlarmType.WITHOUT_MASK_ALARM -> itemViewModel.withoutMaskAlarmEnabled = enabled
                AlarmType.ABNORMAL_ALARM -> itemViewModel.abnormalAlarmEnabled = enabled
                AlarmType.REAL_TIME_FACE_ALARM -> itemViewModel.realTimeFaceAlarmEnabled = enabled
                else -> {
                }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * 设置加载
     *
     * @param itemViewModel 对应对象
     * @param loading 是否加载中
     */
    fun setLoading(itemViewModel: ThermometrySettingItemViewModel?, loading: Boolean) {
        if (itemViewModel != null) {
            // Hiding the config panel makes onBindViewHolder show the reload panel, where loading
            // picks the spinner (true) or the failure text plus retry (false). Passing false
            // therefore leaves the row in the failed state, not back on the config panel.
            itemViewModel.loading = loading
            itemViewModel.configLayoutVisible = false
            notifyDataSetChanged()
        }
    }

    /**
     * There is one view type: viewType is ignored and every row inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.thermometry_setting_item, parent, false)
        return RemoteConfigViewHolder(view)
    }

    override fun getItemCount() = itemViewModels.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates RemoteConfigViewHolder.
        val realHolder = holder as RemoteConfigViewHolder
        val itemViewModel = itemViewModels[position]
        // Both branches set every view they touch, because a recycled holder keeps whatever
        // visibility the previous row left.
        if (itemViewModel.configLayoutVisible) {
            // 展示数据布局
            realHolder.configLayout.visibility = View.VISIBLE
            // 隐藏刷新布局
            realHolder.reloadLayout.visibility = View.GONE
            // 是否展示高温阈值
            if (itemViewModel.highTemperatureThreshold) {
                // The low-threshold row and its divider follow highTemperatureThreshold together,
                // and the same flag picks the alarm row's label further down.
                realHolder.lowThresholdLayout.visibility = View.VISIBLE
                realHolder.dividerLine.visibility = View.VISIBLE
            } else {
                realHolder.lowThresholdLayout.visibility = View.GONE
                realHolder.dividerLine.visibility = View.GONE
            }
            // 是否支持佩戴口罩检测
            if (itemViewModel.maskDetectionVisible) {
                realHolder.maskDetectionLayout.visibility = View.VISIBLE
            } else {
                realHolder.maskDetectionLayout.visibility = View.GONE
            }
            // 接收告警布局
            realHolder.receiveAbnormalTemperatureLayout.visibility =
                if (itemViewModel.receiveLayoutVisible) View.VISIBLE else View.GONE
            // Both receive rows share the single receiveLayoutVisible flag.
            realHolder.receiveWithoutMaskLayout.visibility =
                if (itemViewModel.receiveLayoutVisible) View.VISIBLE else View.GONE
            // 阈值以及开关展示
            realHolder.lowTemperatureTv.text =
                String.format("%.1f", itemViewModel.lowTemperature)
            // Formats with one decimal in the default locale, e.g. 37.0f becomes "37.0", or "37,0"
            // where the locale uses a comma.
            realHolder.alarmTemperatureTv.text =
                String.format("%.1f", itemViewModel.alarmTemperature)
            // The mask switch goes through setChecked while the others use animateSwitch; all four
            // are re-applied on every bind so a recycled row never shows a previous row's switch
            // state.
            realHolder.maskDetectionSwitch.setChecked(itemViewModel.maskDetectionEnabled, true)
            realHolder.abnormalAlarmSwitch.animateSwitch(itemViewModel.abnormalAlarmEnabled)
            realHolder.withoutMaskSwitch.animateSwitch(itemViewModel.withoutMaskAlarmEnabled)
            realHolder.realTimeSwitch.animateSwitch(itemViewModel.realTimeFaceAlarmEnabled)
            // 设置报警阈值文字
            if (itemViewModel.highTemperatureThreshold) {
                realHolder.alarmThresholdTv.setText(R.string.tmt_high_temperature_threshold)
            } else {
                realHolder.alarmThresholdTv.setText(R.string.tmt_alarm_threshold)
            }
        } else {
            // 隐藏展示数据布局
            realHolder.configLayout.visibility = View.GONE
            // 显示刷新布局
            realHolder.reloadLayout.visibility = View.VISIBLE
            // Spinner and the fail/retry pair are mutually exclusive, chosen only by loading.
            if (itemViewModel.loading) {
                realHolder.progressBar.visibility = View.VISIBLE
                realHolder.connectFailTv.visibility = View.GONE
                realHolder.retryTv.visibility = View.GONE
            } else {
                realHolder.progressBar.visibility = View.GONE
                realHolder.connectFailTv.visibility = View.VISIBLE
                realHolder.retryTv.visibility = View.VISIBLE
            }
        }
        // 是否显示通道
        if (showChannel) {
            realHolder.channelNameTv.visibility = View.VISIBLE
        } else {
            realHolder.channelNameTv.visibility = View.GONE
        }
        // Channel name text is set even when the view is hidden.
        realHolder.channelNameTv.text = itemViewModel.channelName
    }

    /**
     * Identifies which control was tapped: the two threshold values and RELOAD are handled apart
     * from the four switch types that setAlarmEnabled maps to fields.
     */
    enum class AlarmType {
        /**
         * 体温分析低温阈值
         */
        LOW_TEMPERATURE_ALARM,

        /**
         * 体温告警阈值
         */
        TEMPERATURE_ALARM,

        /**
         * 异常体温告警开关
         */
        ABNORMAL_ALARM,

        /**
         * 佩戴口罩检测告警开关
         */
        MASK_DETECTOR_ALARM,

        /**
         * 未佩戴口罩告警开关
         */
        WITHOUT_MASK_ALARM,

        /**
         * 实时人脸开关
         */
        REAL_TIME_FACE_ALARM,

        /**
         * 重新获取配置
         */
        RELOAD
    }

    private inner class RemoteConfigViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val lowThresholdLayout: LinearLayout = view.findViewById(R.id.low_threshold_layout)
        val dividerLine: View = view.findViewById(R.id.line)
        val maskDetectionLayout: LinearLayout = view.findViewById(R.id.mask_detection_layout)
        val lowTemperatureTv: TextView = view.findViewById(R.id.low_temperature_tv)
        val channelNameTv: TextView = view.findViewById(R.id.channel_name_tv)
        /**
         * Only its click listener is used, so it stays private; its label text lives in
         * alarmThresholdTv.
         */
        private val alarmThresholdLayout: LinearLayout =
            view.findViewById(R.id.alarm_threshold_layout)
        val alarmTemperatureTv: TextView = view.findViewById(R.id.alarm_temperature_tv)
        val abnormalAlarmSwitch: HikSwitchButton = view.findViewById(R.id.abnormal_alarm_switch)
        val maskDetectionSwitch: HikSwitchButton = view.findViewById(R.id.mask_detection_switch)
        val withoutMaskSwitch: HikSwitchButton = view.findViewById(R.id.without_mask_switch)
        val configLayout: LinearLayout = view.findViewById(R.id.config_layout)
        val reloadLayout: LinearLayout = view.findViewById(R.id.reload_layout)
        val retryTv: TextView = view.findViewById(R.id.retryTv)
        val alarmThresholdTv: TextView = view.findViewById(R.id.alarm_threshold_tv)
        val progressBar: ProgressBar = view.findViewById(R.id.progress_bar)
        val connectFailTv: TextView = view.findViewById(R.id.connect_fail_tv)
        val receiveAbnormalTemperatureLayout: LinearLayout =
            view.findViewById(R.id.receive_abnormal_temperature_layout)
        val receiveWithoutMaskLayout: LinearLayout =
            view.findViewById(R.id.receive_without_mask_layout)
        val realTimeSwitch: HikSwitchButton = view.findViewById(R.id.real_time_switch)

        /**
         * Listeners are attached once per holder, not per bind, so each looks up the current row
         * through adapterPosition at tap time.
         */
        init {
            lowThresholdLayout.setOnClickListener {
                // adapterPosition is NO_POSITION (-1) while the holder is detached or a
                // notifyDataSetChanged is pending layout; indexing itemViewModels with it would
                // throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(
                    AlarmType.LOW_TEMPERATURE_ALARM,
                    itemViewModels[adapterPosition]
                )
            }
            alarmThresholdLayout.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(
                    AlarmType.TEMPERATURE_ALARM,
                    itemViewModels[adapterPosition]
                )
            }
            abnormalAlarmSwitch.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(
                    AlarmType.ABNORMAL_ALARM,
                    itemViewModels[adapterPosition]
                )
            }
            maskDetectionSwitch.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(
                    AlarmType.MASK_DETECTOR_ALARM,
                    itemViewModels[adapterPosition]
                )
            }
            withoutMaskSwitch.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(
                    AlarmType.WITHOUT_MASK_ALARM,
                    itemViewModels[adapterPosition]
                )
            }
            // Retry only reports RELOAD; the spinner appears once setLoading is called with true
            // for the row.
            retryTv.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(AlarmType.RELOAD, itemViewModels[adapterPosition])
            }
            realTimeSwitch.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                alarmListener.invoke(
                    AlarmType.REAL_TIME_FACE_ALARM,
                    itemViewModels[adapterPosition]
                )
            }
        }
    }

}
