/*
 * Shows either a titled pair of plus and minus controls or the embedded speed bar. Presses on the
 * plus and minus controls become start and stop calls on a listener. Each side has an icon and a
 * button that send the same command: the first value from setCommand for plus, the second for
 * minus. A touch down sends the command as a start, and the matching up or cancel sends it as a
 * stop, so holding a control maps to an action that continues. Both commands are 0 until
 * setCommand is called.
 */
package com.hikvision.hikconnect.liveplay.base.component.ptz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.liveplay.R;
import com.hikvision.hikconnect.liveplay.R2;

/**
 * 云台能力弹出视图
 */

public class PtzAbilityLayout extends LinearLayout {

    @BindView(R2.id.ptz_function_layout)
    LinearLayout mPtzFunctionLayout; // render layout of ++ -- && title

    @BindView(R2.id.title_name_tv)
    TextView mTitleNameTv; // render ptz ability title

    @BindView(R2.id.ptz_pop_length_add)
    ImageButton mAddIconBtn; // render add icon

    @BindView(R2.id.ptz_add_btn)
    ImageButton mAddBtn; //render add button

    @BindView(R2.id.ptz_pop_length_subtract)
    ImageButton mMinusIconBtn; // render minus icon

    @BindView(R2.id.ptz_minus_btn)
    ImageButton mMinusBtn; // render minus button

    @BindView(R2.id.ptz_speed_bar)
    IndexProgressBar mPtzSpeedBar; // render ptz_speed_bar

    private int[] command = new int[2]; // command of render + -

    public PtzAbilityLayout(Context context) {
        this(context, null, 0);
    }

    public PtzAbilityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtzAbilityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as parent attaches the layout's children to it directly.
        // Binding has to follow, so the fields exist before the touch listeners are attached.
        View rootView = LayoutInflater.from(context).inflate(R.layout.ptz_ability_layout, this);
        ButterKnife.bind(this, rootView);

        // true selects command[0] and false selects command[1].
        mAddIconBtn.setOnTouchListener(new OnPtzTouchListener(true));
        mAddBtn.setOnTouchListener(new OnPtzTouchListener(true));
        mMinusIconBtn.setOnTouchListener(new OnPtzTouchListener(false));
        mMinusBtn.setOnTouchListener(new OnPtzTouchListener(false));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置云台指令
     */
    public void setCommand(int... commands) {
        // Exactly two values are required, plus first and minus second; any other count throws.
        if (commands.length != 2) {
            throw new IllegalArgumentException();
        }

        // The array is stored as passed, so a caller that passes its own array and changes it
        // later also changes the commands sent.
        command = commands;
    }

    /**
     * 设置加号图片
     */
    public void setAddIcon(int resources) {
        mAddIconBtn.setBackgroundResource(resources);
    }

    /**
     * 设置减号图片
     */
    public void setMinusIcon(int resources) {
        mMinusIconBtn.setBackgroundResource(resources);
    }

    /**
     * 设置title名
     */
    public void setTitleName(int title) {
        mTitleNameTv.setText(title);
    }

    /**
     * 获取速度条
     */
    public IndexProgressBar getIndexProgressBar() {
        return mPtzSpeedBar;
    }

    /**
     * 设置显示速度条
     */
    public void setShowSpeedBar(boolean isShow) {
        // The speed bar and the plus and minus controls are never visible at the same time.
        if (isShow) {
            mPtzSpeedBar.setVisibility(VISIBLE);
            mPtzFunctionLayout.setVisibility(GONE);
        } else {
            mPtzSpeedBar.setVisibility(GONE);
            mPtzFunctionLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置能力点击的监听器
     */
    public void setOnAbilityClickListener(OnAbilityClickListener l) {
        listener = l;
    }


    /**
     * 加减按钮触摸监听
     */
    class OnPtzTouchListener implements OnTouchListener {
        private boolean isAdd;

        public OnPtzTouchListener(boolean isAdd) {
            this.isAdd = isAdd;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press sends the command with isStop false and the release sends it with isStop
            // true; a cancelled gesture also sends the stop.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onAbilityClick(isAdd ? command[0] : command[1], false);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (listener != null) {
                    listener.onAbilityClick(isAdd ? command[0] : command[1], true);
                }
            }
            // Returning false leaves the event to the button itself, so its pressed state and
            // click handling still run.
            return false;
        }

    }


    /**
     * Null until setOnAbilityClickListener is called; until then touches send nothing.
     */
    private OnAbilityClickListener listener;

    public interface OnAbilityClickListener {
        void onAbilityClick(int command, boolean isStop);
    }
}
