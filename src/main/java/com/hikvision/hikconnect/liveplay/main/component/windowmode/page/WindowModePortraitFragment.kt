/*
 * Portrait window-mode picker: it inflates the portrait layout and looks up the same five button
 * ids as the landscape picker. Each getter returns null while the fragment has no view.
 */
package com.hikvision.hikconnect.liveplay.main.component.windowmode.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.hikvision.hikconnect.liveplay.R

class WindowModePortraitFragment : WindowModeFragment() {

    override fun window1Button(): View? {
        // These ids must match the ones WindowModeFragment.onClick checks, or a tap changes no
        // mode.
        return view?.findViewById<TextView>(R.id.window_mode_1)
    }

    override fun window4Button(): View? {
        return view?.findViewById<TextView>(R.id.window_mode_4)
    }

    override fun window9Button(): View? {
        return view?.findViewById<TextView>(R.id.window_mode_9)
    }

    override fun window12Button(): View? {
        return view?.findViewById<TextView>(R.id.window_mode_12)
    }

    override fun window16Button(): View? {
        return view?.findViewById<TextView>(R.id.window_mode_16)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the fragment's layoutInflater property, not the inflater parameter; attachToRoot
        // false means the view is not added to the container here.
        return layoutInflater.inflate(R.layout.window_mode_portrait_layout, container, false);
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }
}
