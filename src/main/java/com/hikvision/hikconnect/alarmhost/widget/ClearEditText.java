/*
 * EditText that shows a right-hand clear icon only while it is enabled and holds text, and empties
 * the text when a touch ends over that icon. The text watcher and setEnabled both decide whether
 * the icon is shown, through setClearIconVisible. shake sets a short side-to-side animation.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.sdk.widget.CommonEditText;

/**
 * EditText with a clear icon on the right that empties the text when tapped.
 *
 */

public class ClearEditText extends CommonEditText implements
    TextWatcher, View.OnFocusChangeListener{

    /**
     * Stored by setOnEditTextImeBackListener; onKeyPreIme only checks it for null.
     */
    private EditTextImeBackListener imeBackListener;

    /**
     * 默认图标
     */
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs , android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 13dp is converted to pixels for the right padding. The left, top and bottom padding are
        // set to 0, replacing any from the style.
        int padding = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 13,getResources().getDisplayMetrics());
        setPadding(0, 0, padding, 0);
        // Index 2 is the right compound drawable. One given in XML is kept; otherwise a default
        // resource is used.
        clearIcon = getCompoundDrawables()[2 ];
        if(clearIcon==null){
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // Bounds must be set because setCompoundDrawables draws the drawable using its own bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener eListener) {
        imeBackListener = eListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (imeBackListener != null) {
                getText();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap test runs only while the right drawable is shown, that is, while the field is
        // enabled and holds text.
        if (getCompoundDrawables()[2 ] != null){
            // The hit zone is the icon-wide strip just inside the right padding; the touch height
            // is not checked. Example: width 300, paddingRight 39 and icon width 48 accept an
            // ACTION_UP at x from 213 to 261, both ends excluded.
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                // Clearing the text runs afterTextChanged, which hides the icon. The event still
                // goes on to super.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0 ],
                getCompoundDrawables()[1 ], right, getCompoundDrawables()[3 ]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // While disabled, text changes never bring the icon back.
        if (isEnabled()) {
            setClearIconVisible(s.length() > 0);
        }
    }

    public final void shake() {
        // Moves the view from 0 to 10 px on the x axis. CycleInterpolator(5) turns this into five
        // back-and-forth swings over 1000 ms.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                0, 10, 0, 0);
        CycleInterpolator mCycleInterpolator = new CycleInterpolator(5);
        mTranslateAnimation.setInterpolator(mCycleInterpolator);
        mTranslateAnimation.setDuration(1000);
        this.setAnimation(mTranslateAnimation);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Icon visibility is set before super.setEnabled, using the current text length.
        if (enabled) {
            setClearIconVisible(getText().length() > 0);
        }
        else {
            setClearIconVisible(false);
        }
        super.setEnabled(enabled);
    }
}
