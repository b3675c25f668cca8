/*
 * Edits a panel's advanced arming and indicator settings: on/off switches for arm process,
 * indicator light, fault tips, pre-alarm with its delay time and a disarm voice prompt, plus two
 * checklists of fault items. onViewCreated wires the views and adapters, then asks the presenter
 * for the config; the result comes back through showAdvanceConfig, which keeps a copy of
 * AdvancedParameter as the editable model and fills both lists from the capability options. Switch
 * clicks and the time picker change only that copy and the images, and the save button writes the
 * list selections into the copy and hands it to presenter.setAdvanceConfig. The two item lists,
 * the copy and the maxTime/minTime bounds are state shared between these handlers.
 */
package com.hikvision.hikconnect.axiom2.setting.system.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hikvision.hikconnect.axiom2.R
import com.hikvision.hikconnect.axiom2.base.BaseFragment
import com.hikvision.hikconnect.axiom2.http.bean.AdvanceConfigInfo
import com.hikvision.hikconnect.axiom2.http.bean.AdvancedParameter
import com.hikvision.hikconnect.axiom2.http.bean.AdvancedParameterCap
import com.hikvision.hikconnect.axiom2.http.bean.ArmFaultItem
import com.hikvision.hikconnect.axiom2.http.bean.RangeResp
import com.hikvision.hikconnect.axiom2.util.AlarmTimePickerBuilder
import com.hikvision.hikconnect.axiom2.util.StringUtils

/**
 * Acts as the contract's view: the presenter reads config for it, and this class turns user edits
 * into an AdvancedParameter to send back.
 */
class SystemIndicatorFragment : BaseFragment(), View.OnClickListener,SystemIndicatorContract.View{
    private var faultDetectAdapter: SystemIndicatorAdapter? = null
    private var withFaultDetectAdapter: SystemIndicatorAdapter? = null
    /**
     * Editable copy of the received parameters; stays null until showAdvanceConfig gets both info
     * and capability, and until then the toggle handlers and save change no model.
     */
    private var advancedParameter: AdvancedParameter?=null
    private var presenter: SystemIndicatorPresenter? = null
    /**
     * Delay bounds in seconds, written by the delayTimeLl click just before the picker opens and
     * read by timeSelectListener, so they always belong to the picker currently shown.
     */
    private var  maxTime = 0
    private var  minTime = 0


    /**
     * One entry per option in the capability's preventionOfArm.opt, selected when the current
     * config's preventionOfArm holds that name; the adapter holds this same list instance.
     */
    private val faultDetectItems = mutableListOf<ArmFaultItem>()
    /**
     * Only the names selected in faultDetectItems, in the same order, each selected when
     * armWithFault holds that name; mutated in place because the adapter keeps the reference.
     */
    private val withFaultDetectItems = mutableListOf<ArmFaultItem>()

    /**
     * Turns the picker's column indexes into seconds, checks them against the bounds and stores
     * the result in the model copy.
     */
    private val timeSelectListener = object : OnOptionsSelectListener{
        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
            // The column layout follows the same 3600-second threshold used when the picker was
            // opened, e.g. maxTime 7200 with indexes 1, 2, 3 gives 3723 s, while maxTime 600 with
            // indexes 5, 30 gives 330 s.
            val selectTime = if (maxTime >= 3600) {
                //延时的时间有时分秒选择
                options1 * 3600 +  options2 * 60 + options3
            } else {
                //延时的时间只有分秒选择
                options1 * 60 + options2
            }

            // An out-of-range pick only shows a toast; the model and the label keep their previous
            // value.
            if (selectTime > maxTime) {
                showToast(getString(R.string.max_time_range_format, StringUtils.formatDuration(maxTime)))
                return
            }

            if (selectTime < minTime) {
                showToast(getString(R.string.min_time_range_format, StringUtils.formatDuration(minTime)))
                return
            }

            //set value to model
            advancedParameter?.let {
                //设置DelayTime字段
                it.delayTime = selectTime
            }

            requireView().findViewById<TextView>(R.id.delayTimeTv).setText(StringUtils.formatDuration(selectTime))
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_system_indicator_axiom2_component, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btn_save).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.armStopIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.armLedIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.armFaultAlertIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.preAlarmIv).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.delayTimeLl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).setOnClickListener(this)

        // The layout manager returns false for a null params object instead of passing it on to
        // the superclass check; the same override is used for the second list.
        requireView().findViewById<RecyclerView>(R.id.faultDetectRv).layoutManager = object : LinearLayoutManager(this@SystemIndicatorFragment.context){
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.let {
                    return super.checkLayoutParams(lp)
                }
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.withFaultDetectRv).layoutManager = object : LinearLayoutManager(this@SystemIndicatorFragment.context){
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                lp?.let {
                    return super.checkLayoutParams(lp)
                }
                return false
            }
        }

        // Adapters are built over the field lists themselves, so every later change is made by
        // mutating those lists and calling notifyDataSetChanged.
        faultDetectAdapter = SystemIndicatorAdapter(faultDetectItems)
        withFaultDetectAdapter = SystemIndicatorAdapter(withFaultDetectItems)

        requireView().findViewById<RecyclerView>(R.id.faultDetectRv).adapter = faultDetectAdapter
        requireView().findViewById<RecyclerView>(R.id.withFaultDetectRv).adapter = withFaultDetectAdapter

        // Both lists turn off their own nested scrolling and are marked fixed size.
        requireView().findViewById<RecyclerView>(R.id.faultDetectRv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.faultDetectRv).setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.withFaultDetectRv).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.withFaultDetectRv).setHasFixedSize(true)

        //item点击事件
        faultDetectAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Flips the tapped fault item, then derives the second list again from the new
                // selection.
                faultDetectItems[position].selected = !faultDetectItems[position].selected

                // rebuild the with-fault list from the selected items, keeping existing entries
                val items = mutableListOf<ArmFaultItem>()
                // Walks the first list in order so the second list keeps its order; an entry
                // already present keeps its current selected state, and a newly added one takes it
                // from the model's armWithFault. Example: with A selected and B just selected, the
                // result is [A as it was, B selected only if armWithFault holds B]; deselecting A
                // drops A and its state.
                faultDetectItems.forEach {
                    if (it.selected) {
                        val temp = withFaultDetectItems.find { item ->  item.name == it.name}
                        if (temp != null) {
                            items.add(temp)
                        } else {
                            items.add(ArmFaultItem(it.name,advancedParameter?.armWithFault!=null&&advancedParameter?.armWithFault!!.contains(it.name)))
                        }
                    }
                }

                // Cleared and refilled in place rather than replaced, because the adapter holds
                // this list object.
                withFaultDetectItems.clear()
                withFaultDetectItems.addAll(items)
                withFaultDetectAdapter?.notifyDataSetChanged()
            }
        })

        withFaultDetectAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Only the flag changes; it reaches the model when save copies the selected names
                // into armWithFault.
                withFaultDetectItems[position].selected  = !withFaultDetectItems[position].selected
            }
        })

        // context!! throws if the fragment is not attached; the config request is sent last so the
        // adapters already exist when the lists get filled.
        presenter = SystemIndicatorPresenter(context!!, this)
        presenter?.getAdvanceConfig()
    }

    /**
     * Fills every switch, hint text and both lists from the received config; if either the info or
     * the capability is null, nothing on screen or in the model changes.
     */
    override fun showAdvanceConfig(
            advanceConfigInfo: AdvanceConfigInfo?,
            advanceConfigCap: AdvancedParameterCap?
    ) {
        if (advanceConfigInfo == null) {
            return
        }

        if (advanceConfigCap == null) {
            return
        }

        // The copy becomes the model that clicks and save edit, while the switch states below are
        // read from the received object; a null AdvancedParameter leaves the model null.
        advancedParameter = advanceConfigInfo.AdvancedParameter?.copy()
        // Every switch treats a null field as off, matching the == true tests the click handlers
        // use before flipping.
        advanceConfigInfo.AdvancedParameter?.let {
            //armStopIv
            if (it.armProcessEnabled==true) {
                requireView().findViewById<ImageView>(R.id.armStopIv).setImageResource(R.drawable.autologin_on)
            } else {
                requireView().findViewById<ImageView>(R.id.armStopIv).setImageResource(R.drawable.autologin_off)
            }

            //armLedIv
            if (it.armIndicatorLightAlwaysOnEnabled==true) {
                requireView().findViewById<ImageView>(R.id.armLedIv).setImageResource(R.drawable.autologin_on)
            } else {
                requireView().findViewById<ImageView>(R.id.armLedIv).setImageResource(R.drawable.autologin_off)
            }

            //armFaultAlertIv
            if (it.armFaultTipsEnabled==true) {
                requireView().findViewById<ImageView>(R.id.armFaultAlertIv).setImageResource(R.drawable.autologin_on)
            } else {
                requireView().findViewById<ImageView>(R.id.armFaultAlertIv).setImageResource(R.drawable.autologin_off)
            }

            //preAlarmIv
            if (it.preAlarmEnabled==true) {
                requireView().findViewById<ImageView>(R.id.preAlarmIv).setImageResource(R.drawable.autologin_on)
            } else {
                requireView().findViewById<ImageView>(R.id.preAlarmIv).setImageResource(R.drawable.autologin_off)
            }

            // The hint texts are not uniform: the pre-alarm, arm-process and disarm hints show
            // while their switch is off, the LED and fault-tips hints show while it is on; onClick
            // keeps the same pairing.
            if (it.preAlarmEnabled==true){
                requireView().findViewById<TextView>(R.id.tv_pre_alarm_en).visibility = View.GONE

            }else{
                requireView().findViewById<TextView>(R.id.tv_pre_alarm_en).visibility = View.VISIBLE
            }
            if (it.armProcessEnabled==true){
                requireView().findViewById<TextView>(R.id.tv_arm_process_en).visibility = View.GONE
            }else{
                requireView().findViewById<TextView>(R.id.tv_arm_process_en).visibility = View.VISIBLE
            }
            if (it.armIndicatorLightAlwaysOnEnabled==true){
                requireView().findViewById<TextView>(R.id.tv_arm_led_en).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.tv_arm_led_en).visibility = View.GONE
            }
            if (it.armFaultTipsEnabled==true){
                requireView().findViewById<TextView>(R.id.tv_prompt_arm_en).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.tv_prompt_arm_en).visibility = View.GONE
            }

            // The disarm voice prompt row appears only when the capability reports that field;
            // otherwise the whole row is hidden and its switch is never set.
            if (advanceConfigCap?.disArmAndClearAlarmVoicePrompt != null) {
                //disarmArmBroadcastingLl
                requireView().findViewById<LinearLayout>(R.id.disarmArmBroadcastingLl).visibility = View.VISIBLE

                //disarmArmBroadcastingIv
                if (it.disArmAndClearAlarmVoicePrompt==true) {
                    requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).setImageResource(R.drawable.autologin_on)
                } else {
                    requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).setImageResource(R.drawable.autologin_off)
                }
                if (it.disArmAndClearAlarmVoicePrompt==true){
                    requireView().findViewById<TextView>(R.id.tv_prompt_disarm_en).visibility = View.GONE
                }else{
                    requireView().findViewById<TextView>(R.id.tv_prompt_disarm_en).visibility = View.VISIBLE
                }
            } else {
                //disarmArmBroadcastingLl
                requireView().findViewById<LinearLayout>(R.id.disarmArmBroadcastingLl).visibility = View.GONE
            }

            //delayTimeLl
            requireView().findViewById<LinearLayout>(R.id.delayTimeLl).visibility = if (it.preAlarmEnabled==true) View.VISIBLE else View.GONE
            // The delay row and its label show only with pre-alarm on, and the label shows the
            // received delayTime as formatted by StringUtils.formatDuration.
            if (it.preAlarmEnabled==true) {
                requireView().findViewById<ImageView>(R.id.preAlarmIv).setImageResource(R.drawable.autologin_on)
                requireView().findViewById<LinearLayout>(R.id.delayTimeLl).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.delayTimeTv).setText(StringUtils.formatDuration(it.delayTime))
            } else {
                requireView().findViewById<ImageView>(R.id.preAlarmIv).setImageResource(R.drawable.autologin_off)
                requireView().findViewById<LinearLayout>(R.id.delayTimeLl).visibility = View.GONE
            }

            //faultDetectDescTv
            setFaultDetectVisible(it.armProcessEnabled==true)

            // Example: opt [A, B, C], preventionOfArm [A, C], armWithFault [C] gives a first list
            // of A on, B off, C on and a second list of A off, C on; an option absent from the
            // capability is never listed.
            advanceConfigCap.preventionOfArm?.opt?.forEach { name ->
                val isContain = it.preventionOfArm?.contains(name) == true
                faultDetectItems.add(ArmFaultItem(name, isContain))

                if (isContain) {
                    withFaultDetectItems.add(ArmFaultItem(name, it.armWithFault?.contains(name) == true))
                }
            }

            // Both adapters are notified only after all options have been added.
            withFaultDetectAdapter?.notifyDataSetChanged()
            faultDetectAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The two descriptions and two lists always share one visibility, driven by the arm process
     * switch.
     */
    private fun setFaultDetectVisible(visible: Boolean) {
        val visibleOpt = if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.faultDetectDescTv).visibility = visibleOpt
        requireView().findViewById<RecyclerView>(R.id.faultDetectRv).visibility = visibleOpt
        requireView().findViewById<TextView>(R.id.withFaultDetectDescTv).visibility = visibleOpt
        requireView().findViewById<RecyclerView>(R.id.withFaultDetectRv).visibility = visibleOpt
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Rebuilds preventionOfArm and armWithFault in place from the selected items and sends
            // the whole copy; if either list is null in the copy that list is left as is, and
            // nothing is sent while the model is null.
            R.id.btn_save -> {
                //set value to model
                advancedParameter?.let { advanceConfig->
                    //设置preventionOfArm字段
                    advanceConfig.preventionOfArm?.let {
                        it.clear()
                    }
                    faultDetectItems.forEach { item ->
                        if (item.selected) {
                            advanceConfig.preventionOfArm?.add(item.name)
                        }
                    }

                    advanceConfig.armWithFault?.let {
                        it.clear()
                    }
                    withFaultDetectItems.forEach { item ->
                        if (item.selected) {
                            advanceConfig.armWithFault?.add(item.name)
                        }
                    }
                    presenter?.setAdvanceConfig(advanceConfig)
                }

            }
            // Each switch handler sets the image and hint from the value before it is flipped,
            // then flips the model, so screen and model stay in step.
            R.id.armStopIv -> {
                if (advancedParameter?.armProcessEnabled==true){
                    requireView().findViewById<ImageView>(R.id.armStopIv).setImageResource(R.drawable.autologin_off)
                    requireView().findViewById<TextView>(R.id.tv_arm_process_en).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.armStopIv).setImageResource(R.drawable.autologin_on)
                    requireView().findViewById<TextView>(R.id.tv_arm_process_en).visibility = View.GONE
                }

                advancedParameter?.let {
                    //设置armProcessEnabled字段
                    it.armProcessEnabled = !(it.armProcessEnabled == true)
                }

                // Checked after the flip, so turning arm process off hides both fault lists
                // without clearing their selections.
                setFaultDetectVisible(advancedParameter?.armProcessEnabled==true)
            }

            R.id.armLedIv -> {
                if (advancedParameter?.armIndicatorLightAlwaysOnEnabled==true){
                    requireView().findViewById<ImageView>(R.id.armLedIv).setImageResource(R.drawable.autologin_off)
                    requireView().findViewById<TextView>(R.id.tv_arm_led_en).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.armLedIv).setImageResource(R.drawable.autologin_on)
                    requireView().findViewById<TextView>(R.id.tv_arm_led_en).visibility = View.VISIBLE
                }

                advancedParameter?.let {
                    //设置armIndicatorLightAlwaysOnEnabled字段
                    it.armIndicatorLightAlwaysOnEnabled = !(it.armIndicatorLightAlwaysOnEnabled == true)
                }
            }

            R.id.armFaultAlertIv -> {
                if (advancedParameter?.armFaultTipsEnabled==true){
                    requireView().findViewById<ImageView>(R.id.armFaultAlertIv).setImageResource(R.drawable.autologin_off)
                    requireView().findViewById<TextView>(R.id.tv_prompt_arm_en).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.armFaultAlertIv).setImageResource(R.drawable.autologin_on)
                    requireView().findViewById<TextView>(R.id.tv_prompt_arm_en).visibility = View.VISIBLE
                }

                advancedParameter?.let {
                    //设置armFaultTipsEnabled字段
                    it.armFaultTipsEnabled = !(it.armFaultTipsEnabled == true)
                }
            }

            // The delay row follows the pre-alarm value after the flip; the stored delayTime is
            // kept while it is hidden.
            R.id.preAlarmIv -> {
                if (advancedParameter?.preAlarmEnabled==true){
                    requireView().findViewById<ImageView>(R.id.preAlarmIv).setImageResource(R.drawable.autologin_off)
                    requireView().findViewById<TextView>(R.id.tv_pre_alarm_en).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.preAlarmIv).setImageResource(R.drawable.autologin_on)
                    requireView().findViewById<TextView>(R.id.tv_pre_alarm_en).visibility = View.GONE
                }
                advancedParameter?.let {
                    //设置preAlarmEnabled字段
                    it.preAlarmEnabled = !(it.preAlarmEnabled == true)
                }
                requireView().findViewById<LinearLayout>(R.id.delayTimeLl).visibility = if (advancedParameter?.preAlarmEnabled==true) View.VISIBLE else View.GONE
            }
            R.id.disarmArmBroadcastingIv -> {
                if (advancedParameter?.disArmAndClearAlarmVoicePrompt==true){
                    requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).setImageResource(R.drawable.autologin_off)
                    requireView().findViewById<TextView>(R.id.tv_prompt_disarm_en).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.disarmArmBroadcastingIv).setImageResource(R.drawable.autologin_on)
                    requireView().findViewById<TextView>(R.id.tv_prompt_disarm_en).visibility = View.GONE
                }
                advancedParameter?.let {
                    //设置disArmAndClearAlarmVoicePrompt字段
                    it.disArmAndClearAlarmVoicePrompt = !(it.disArmAndClearAlarmVoicePrompt == true)
                }
            }
            // Bounds come from the presenter's capability, falling back to 60 s max and 0 s min
            // when the capability or its delayTime range is missing.
            R.id.delayTimeLl -> {
                val advancedParameterCap = presenter?.advancedParameterCap
                val delayTimeCap: RangeResp? = if (advancedParameterCap == null) null else advancedParameterCap.delayTime

                val maxTime = delayTimeCap?.max ?: 60
                val minTime = delayTimeCap?.min ?: 0

                val currentTime = advancedParameter?.delayTime ?: 0

                this.maxTime = maxTime
                this.minTime = minTime

                val alarmTimePickerBuilder = AlarmTimePickerBuilder().initOptions(context)
                        .buildMinutesUpTo(maxTime).disableCyclic().setOnOptionsSelectListener(timeSelectListener)

                // Splits the current delay into picker indexes, e.g. 125 s with max 600 gives 2
                // min 5 s, and 3725 s with max 7200 gives 1 h 2 min 5 s.
                if (maxTime < 3600) {
                    val minutes = currentTime / 60
                    val seconds = currentTime - minutes * 60

                    alarmTimePickerBuilder.setSelectedIndexes(minutes, seconds)
                } else {
                    val hours = currentTime / 3600
                    val ms = currentTime - hours * 3600
                    val minutes = ms /60
                    val seconds = ms - minutes * 60

                    alarmTimePickerBuilder.setSelectedIndexes(hours, minutes, seconds)
                }
                alarmTimePickerBuilder.setTitleText(getString(R.string.subsystem_delay_title))
                alarmTimePickerBuilder.build().show()
            }
        }
    }

    /**
     * Only defers to the superclass; the adapters, presenter and item lists are not released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
