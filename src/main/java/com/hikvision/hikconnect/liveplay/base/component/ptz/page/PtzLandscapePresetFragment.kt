/*
 * Lets the user pick a preset number on three cyclic digit wheels and passes it to the parent's
 * PTZ controller. The wheels hold the hundreds, tens and ones digits. One finish listener is
 * shared by all three, so it clamps the combined value whenever any wheel stops. presetNumber
 * recombines the digits at click time, and each of the three buttons sends that number to a
 * different controller call. Views are found through a per-fragment cache that is emptied when the
 * view is destroyed.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzController
import com.hikvision.hikconnect.sdk.app.BaseFragment
import com.elvoro.iVMS.ui.component.wheel.NumberPicker
import com.elvoro.iVMS.ui.component.wheel.NumericWheelAdapter
import com.elvoro.iVMS.ui.component.wheel.OnPickerFinishedListener

open class PtzLandscapePresetFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read from the parent on every access. The fragment must be nested in a PtzFragment or the
     * cast throws, and with no parent the result is null, so the button clicks do nothing.
     */
    private val controller: PtzController?
        get() = parentFragment?.let { (it as PtzFragment).controller as PtzController? }

    private val presetNumber: Int
        get() {
            val hundredNumber = (getCachedView(R.id.hundred_picker_view) as NumberPicker).currentItem
            val tenNumber = (getCachedView(R.id.ten_picker_view) as NumberPicker).currentItem
            val oneNumber = (getCachedView(R.id.one_picker_view) as NumberPicker).currentItem
            // The digits are recombined by position, e.g. wheels at 1, 2 and 8 give 128. They are
            // read when a button is clicked, so the value already reflects any clamping done by
            // the finish listener.
            return hundredNumber * 100 + tenNumber * 10 + oneNumber
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ptz_landscape_preset_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created once and registered on every wheel, so stopping any single wheel re-checks the
        // whole three-digit number.
        val pickerFinishedListener: OnPickerFinishedListener = object : OnPickerFinishedListener {
            // Keeps the selected preset number within 1..256
            override fun onPickerFinished() {
                // Computed from all three wheels rather than only the one that stopped. For
                // example 2, 9, 9 gives 299, which snaps the wheels to 2, 5, 6, while 0, 0, 0
                // snaps them to 0, 0, 1.
                val picker = (getCachedView(R.id.hundred_picker_view) as NumberPicker).currentItem * 100 + (getCachedView(R.id.ten_picker_view) as NumberPicker).currentItem * 10 + (getCachedView(R.id.one_picker_view) as NumberPicker).currentItem
                if (picker > 256) {
                    (getCachedView(R.id.hundred_picker_view) as NumberPicker).setCurrentItem(2, true)
                    (getCachedView(R.id.ten_picker_view) as NumberPicker).setCurrentItem(5, true)
                    (getCachedView(R.id.one_picker_view) as NumberPicker).setCurrentItem(6, true)
                } else if (picker <= 0) {
                    (getCachedView(R.id.hundred_picker_view) as NumberPicker).setCurrentItem(0, true)
                    (getCachedView(R.id.ten_picker_view) as NumberPicker).setCurrentItem(0, true)
                    (getCachedView(R.id.one_picker_view) as NumberPicker).setCurrentItem(1, true)
                }
            }
        }
        (getCachedView(R.id.hundred_picker_view) as NumberPicker).setAdapter(NumericWheelAdapter(2, "%d"))
        (getCachedView(R.id.hundred_picker_view) as NumberPicker).setCyclic(true)
        (getCachedView(R.id.hundred_picker_view) as NumberPicker).addPickerFinishedListener(pickerFinishedListener)
        (getCachedView(R.id.ten_picker_view) as NumberPicker).setAdapter(NumericWheelAdapter(9, "%d"))
        (getCachedView(R.id.ten_picker_view) as NumberPicker).setCyclic(true)
        (getCachedView(R.id.ten_picker_view) as NumberPicker).addPickerFinishedListener(pickerFinishedListener)
        (getCachedView(R.id.one_picker_view) as NumberPicker).setAdapter(NumericWheelAdapter(9, "%d"))
        (getCachedView(R.id.one_picker_view) as NumberPicker).setCyclic(true)
        (getCachedView(R.id.one_picker_view) as NumberPicker).addPickerFinishedListener(pickerFinishedListener)
        (getCachedView(R.id.one_picker_view) as NumberPicker).setCurrentItem(1, false)
        (getCachedView(R.id.ptz_preset_set) as Button).setOnClickListener(this)
        (getCachedView(R.id.ptz_preset_del) as Button).setOnClickListener(this)
        (getCachedView(R.id.ptz_preset_get) as Button).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // A null controller makes each of these clicks a no-op.
            R.id.ptz_preset_set -> controller?.startPtzMove(presetNumber)
            R.id.ptz_preset_del -> controller?.startClearPreset(presetNumber)
            R.id.ptz_preset_get -> controller?.startPtzAction(presetNumber, false)
        }
    }

    /**
     * Maps view ids to views found under the current root view; it stays null until the first
     * lookup.
     */
    private var viewCache: HashMap<Int, View?>? = null


    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A miss, including a cached null, falls through to a fresh findViewById.
        var view: View? = (viewCache as MutableMap<Int, View?>).get(viewId)
        if (view == null) {
            val root: View? = getView()
            // Without a root view nothing is cached, so a lookup before onCreateView or after
            // destruction returns null and later calls try again.
            if (root == null) return null else view = root.findViewById(viewId)
            (viewCache as MutableMap<Int, View?>).put(viewId, view)
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so that a recreated view hierarchy is not served views from the destroyed one.
        clearViewCache()
    }

}
