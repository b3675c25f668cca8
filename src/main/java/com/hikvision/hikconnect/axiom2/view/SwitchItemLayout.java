/*
 * Shows a titled row with an image that acts as an on/off switch. Tapping the image does not flip
 * the state by itself. Instead it reports the opposite of the stored state to the registered
 * OnSwitchListener, and the image changes only when setSwitchState is called, so the caller
 * decides whether the change takes effect. The switchOn flag starts false and is the value
 * getIsSwitchOn reports.
 */
package com.hikvision.hikconnect.axiom2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.axiom2.R;

public class SwitchItemLayout extends LinearLayout {
    private TextView titleView;
    private ImageView switchView;

    private boolean switchOn = false;
    private OnSwitchListener switchListener;

    @SuppressLint("ClickableViewAccessibility")
    public SwitchItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_setting_switch_layout_axiom2_component, this);

        titleView = rootView.findViewById(R.id.tv_title);
        switchView = rootView.findViewById(R.id.iv_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchItemLayout, defStyleAttr, 0);
        if (typedArray != null) {
            String title = typedArray.getString(R.styleable.SwitchItemLayout_switch_title);
            typedArray.recycle();

            // The title may be null here, unlike in setTitle, which substitutes an empty string.
            titleView.setText(title);
        }
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    // With no listener registered, a tap does nothing. For example, while switchOn
                    // is false a tap reports true, and the row stays off until
                    // setSwitchState(true) is called.
                    switchListener.onSwitchChanged(SwitchItemLayout.this, !switchOn);
                }
            }
        });
    }

    public SwitchItemLayout(Context context) {
        this(context, null);
    }

    public SwitchItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Keeps the flag and the image in step; code that changes only one of them would make the next
     * tap report the wrong target state.
     */
    public void setSwitchState(boolean switchOn) {
        this.switchOn = switchOn;
        if (switchOn) {
            switchView.setImageResource(R.drawable.autologin_on);
        } else {
            switchView.setImageResource(R.drawable.autologin_off);
        }
    }

    public boolean getIsSwitchOn() {
        return switchOn;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        switchListener = listener;
    }

    public interface OnSwitchListener {
        void onSwitchChanged(SwitchItemLayout layout, boolean isOn);
    }
}
