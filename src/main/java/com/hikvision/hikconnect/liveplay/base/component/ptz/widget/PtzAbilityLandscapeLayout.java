/*
 * A landscape PTZ pop-up row with a title, an icon, and either a + / - button pair or a speed bar.
 * Callers set the pair's two commands with setLocation and a listener with setListener. Each
 * button's touch listener then reports a press and a release of its command. Both buttons read the
 * shared command array at touch time, so setLocation takes effect on the next touch.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.liveplay.R;

/**
 * 横屏云台能力弹出视图: a title and icon, a + and - button that send a pair of PTZ commands while
 * held, or the speed bar in their place.
 */
public class PtzAbilityLandscapeLayout extends LinearLayout {

    private final TextView titleNameTv;
    private final ImageView iconIv;
    private final View functionLayout;
    private final NewIndexProgressBar speedBar;

    /**
     * The command sent by + at index 0 and by - at index 1.
     */
    private final int[] command = new int[2];

    private OnAbilityClickListener listener;

    public PtzAbilityLandscapeLayout(Context context) {
        this(context, null);
    }

    public PtzAbilityLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children to it, so the
        // findViewById calls below search them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ptz_ability_landscape_layout, this);
        titleNameTv = rootView.findViewById(R.id.title_name_tv);
        iconIv = rootView.findViewById(R.id.ptz_ability_icon);
        functionLayout = rootView.findViewById(R.id.ptz_function_layout);
        speedBar = rootView.findViewById(R.id.speed_bar);
        ((ImageButton) rootView.findViewById(R.id.ptz_add_btn)).setOnTouchListener(new OnPtzTouchListener(0));
        ((ImageButton) rootView.findViewById(R.id.ptz_minus_btn)).setOnTouchListener(new OnPtzTouchListener(1));
    }

    public View getChildView(int id) {
        return findViewById(id);
    }

    /**
     * 设置加减按钮的云台指令
     */
    public void setLocation(int addCommand, int minusCommand) {
        // Until this is called both commands are 0, and touches report command 0.
        command[0] = addCommand;
        command[1] = minusCommand;
    }

    public void setTitleName(int title) {
        titleNameTv.setText(title);
    }

    public void setIcon(int resource) {
        iconIv.setImageResource(resource);
    }

    /**
     * The speed bar and the + - row are never shown at the same time.
     */
    public void setSpeedBarVisibility(boolean isShow) {
        speedBar.setVisibility(isShow ? VISIBLE : GONE);
        functionLayout.setVisibility(isShow ? GONE : VISIBLE);
    }

    public void setListener(OnAbilityClickListener l) {
        listener = l;
    }

    /**
     * A press sends the command with isStop false, the release with isStop true.
     */
    private class OnPtzTouchListener implements OnTouchListener {
        /**
         * 0 for the + button and 1 for the - button; picks which command slot to send.
         */
        private final int index;

        OnPtzTouchListener(int index) {
            this.index = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without a listener touches are ignored, and a listener set during a press receives
            // only the release.
            if (listener != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    listener.onAbilityClick(command[index], false);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled touch also counts as a release, so the stop command is still
                    // sent when the gesture is taken away.
                    listener.onAbilityClick(command[index], true);
                }
            }
            // Returning false leaves the event to the button itself, so its normal pressed and
            // click handling still runs.
            return false;
        }
    }

    public interface OnAbilityClickListener {
        void onAbilityClick(int command, boolean isStop);
    }
}
