/*
 * Shows animated PTZ direction arrows over the live view in response to controller callbacks. The
 * class inflates its own layout and registers itself as the controller callback, so the controller
 * drives it only through showPtzArrow. That method either stops and hides all eight arrow views,
 * or shows the one or four arrows that match a direction code and starts their frame animations.
 * The class keeps no fields of its own. Each call looks the eight ImageViews up again by id and
 * sets every visibility afresh, so the result depends only on the arguments and the views' current
 * drawables.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.view

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.hikvision.hikconnect.liveplay.R
import com.hikvision.hikconnect.liveplay.base.component.base.view.ComponentPlayView
import com.hikvision.hikconnect.liveplay.base.component.ptz.controller.PtzControllerCallback
import com.hikvision.hikconnect.liveplay.base.core.LivePlayView

/**
 * Subclasses can extend this view because it is open, but showPtzArrow is final, so they cannot
 * change the arrow handling. The LivePlayView given to the constructor is passed unchanged to
 * ComponentPlayView as livePlayView.
 */
open class PtzPlayView(liveplayView: LivePlayView) : ComponentPlayView(
    livePlayView = liveplayView
), PtzControllerCallback {

    /**
     * Runs once per instance: it sets the layout first and then registers the callback.
     */
    init {
        // showPtzArrow finds every arrow by id in this content view, so this layout must contain
        // all eight arrow ids. The eight ids are left, right, up, down, left_up, right_up,
        // left_down and right_down.
        setContentView(R.layout.ptz_play_view)
        // The callback is registered only after the layout is in place. Because of this order, a
        // controller call can already resolve the arrow views when it arrives.
        setControllerCallback(this)
    }

    /**
     * Handles one arrow update from the controller. status is checked before direct, so status 101
     * hides everything whatever direct is. For example, showPtzArrow(3, 101) stops and hides all
     * arrows instead of showing the right arrow. In the 101 branch the cast is nullable, so a view
     * with no drawable yet is skipped, not stopped. Any other status, such as 0 or 100, goes on to
     * the direction switch. Animations are stopped only in the 101 branch. The direction branches
     * hide the other arrows but do not stop their animations.
     */
    final override fun showPtzArrow(direct: Int, status: Int) {
        // status 101 stops every arrow animation and hides all arrows
        if (status == 101) {
            (findViewById<ImageView>(R.id.arrow_left)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_right)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_up)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_down)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_left_down)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_right_down)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_left_up)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_right_up)).drawable.run {
                (this as AnimationDrawable?)?.stop()
            }
            (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
            (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE

        } else {
            // Codes 0 to 7 each show a single arrow, and codes 9 and 10 show all four diagonal
            // arrows. Any other code, such as 8 or -1, matches no branch, so the arrows stay as
            // the previous call left them. Every matching branch sets all eight visibilities
            // before loading any image, so only the chosen arrows remain on screen.
            when (direct) {
                // Shows only the up arrow. setImageResource replaces the drawable with the
                // animation list before start(), so start() runs on the drawable the view now
                // holds. The cast here is not nullable, so the loaded resource must be an
                // AnimationDrawable or the cast throws ClassCastException.
                0 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).setImageResource(R.drawable.arrow_up_list)
                    (findViewById<ImageView>(R.id.arrow_up)).drawable.let { (it as AnimationDrawable).start() }
                }
                // Shows only the down arrow, with the same steps as code 0 but on the down view
                // and its own list.
                1 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).setImageResource(R.drawable.arrow_down_list)
                    (findViewById<ImageView>(R.id.arrow_down)).drawable.let { (it as AnimationDrawable).start() }
                }
                // Shows only the left arrow. It loads arrow_left_list into the left view and
                // starts that animation.
                2 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left)).setImageResource(R.drawable.arrow_left_list)
                    (findViewById<ImageView>(R.id.arrow_left)).drawable.let {
                        (it as AnimationDrawable).start()
                    }

                }
                // Shows only the right arrow. It loads arrow_right_list into the right view and
                // starts that animation.
                3 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).setImageResource(R.drawable.arrow_right_list)
                    (findViewById<ImageView>(R.id.arrow_right)).drawable.let {
                        (it as AnimationDrawable).start()
                    }

                }
                // Code 4 is the left-up diagonal. The diagonal codes run 4 left-up, 5 right-up, 6
                // left-down, 7 right-down, so changing the controller's numbering means keeping
                // this order in step.
                4 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).setImageResource(R.drawable.arrow_left_up_list)
                    (findViewById<ImageView>(R.id.arrow_left_up)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                }
                // Shows only the right-up arrow and starts arrow_right_up_list on it.
                5 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_up)).setImageResource(R.drawable.arrow_right_up_list)
                    (findViewById<ImageView>(R.id.arrow_right_up)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                }
                // Shows only the left-down arrow and starts arrow_left_down_list on it. Code 9
                // reuses this same view and list.
                6 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).setImageResource(R.drawable.arrow_left_down_list)
                    (findViewById<ImageView>(R.id.arrow_left_down)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                }
                // Shows only the right-down arrow and starts arrow_right_down_list on it.
                7 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right_down)).setImageResource(R.drawable.arrow_right_down_list)
                    (findViewById<ImageView>(R.id.arrow_right_down)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                }
                // Shows all four diagonals at once, and each view loads the list that matches its
                // own corner. For example, arrow_left_down gets arrow_left_down_list and
                // arrow_right_up gets arrow_right_up_list. The four animations start one after
                // another in the order left-down, right-down, left-up, right-up. The straight
                // arrows stay hidden.
                9 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_left_down)).setImageResource(R.drawable.arrow_left_down_list)
                    (findViewById<ImageView>(R.id.arrow_left_down)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                    (findViewById<ImageView>(R.id.arrow_right_down)).setImageResource(R.drawable.arrow_right_down_list)
                    (findViewById<ImageView>(R.id.arrow_right_down)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                    (findViewById<ImageView>(R.id.arrow_left_up)).setImageResource(R.drawable.arrow_left_up_list)
                    (findViewById<ImageView>(R.id.arrow_left_up)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                    (findViewById<ImageView>(R.id.arrow_right_up)).setImageResource(R.drawable.arrow_right_up_list)
                    (findViewById<ImageView>(R.id.arrow_right_up)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                }
                // Uses the same four diagonal views as code 9, but each view loads the list named
                // for the opposite corner. arrow_left_down plays arrow_right_up_list,
                // arrow_right_down plays arrow_left_up_list, arrow_left_up plays
                // arrow_right_down_list, and arrow_right_up plays arrow_left_down_list. This swap
                // is the only difference from code 9. Giving each view its own list here would
                // make codes 9 and 10 look the same.
                10 -> {
                    (findViewById<ImageView>(R.id.arrow_left)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_right)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_up)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_down)).visibility = View.GONE
                    (findViewById<ImageView>(R.id.arrow_left_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_down)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_left_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_right_up)).visibility = View.VISIBLE
                    (findViewById<ImageView>(R.id.arrow_left_down)).setImageResource(R.drawable.arrow_right_up_list)
                    (findViewById<ImageView>(R.id.arrow_left_down)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                    (findViewById<ImageView>(R.id.arrow_right_down)).setImageResource(R.drawable.arrow_left_up_list)
                    (findViewById<ImageView>(R.id.arrow_right_down)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                    (findViewById<ImageView>(R.id.arrow_left_up)).setImageResource(R.drawable.arrow_right_down_list)
                    (findViewById<ImageView>(R.id.arrow_left_up)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                    (findViewById<ImageView>(R.id.arrow_right_up)).setImageResource(R.drawable.arrow_left_down_list)
                    (findViewById<ImageView>(R.id.arrow_right_up)).drawable.let {
                        (it as AnimationDrawable).start()
                    }
                }
            }
        }
    }
}
