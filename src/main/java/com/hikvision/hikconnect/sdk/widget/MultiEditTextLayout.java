/*
 * Wraps the first EditText child in a horizontal row with a clear button and an eye button, and
 * puts a divider below that row; all three start hidden. An internal TextWatcher forwards every
 * callback to the single watcher the caller set. After each change it refreshes the clear button
 * and the relation view from whether the text is empty. Wrapping happens once, on inflation or on
 * the first setter called after the children exist, and every public setter runs bindEditText
 * first so it can act on the created views.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * An input row: the EditText it holds in its layout, plus an optional clear button, an optional eye
 * button that shows or hides a password, and an optional divider line under the row. A relation view
 * (a "next" button) is enabled only while the text is not empty.
 */
public class MultiEditTextLayout extends LinearLayout {

    private EditText editText;
    private LinearLayout row;
    private ImageView clearView;
    private ImageView eyeView;
    private View dividerView;
    private View relationView;
    private TextWatcher textWatcher;
    /**
     * Whether the clear button may show; it appears only while this is set and the text is not
     * empty.
     */
    private boolean clearEnable;
    private boolean eyeEnable;
    /**
     * Current password visibility; each tap on the eye button flips it.
     */
    private boolean pwdShow;

    public MultiEditTextLayout(Context context) {
        this(context, null);
    }

    public MultiEditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindEditText();
    }

    private void bindEditText() {
        // Already bound: the children were rearranged once and must not be wrapped a second time.
        if (editText != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                editText = (EditText) getChildAt(i);
                break;
            }
        }
        // With no EditText child nothing is built, and the setters then only store their values.
        if (editText == null) {
            return;
        }
        // the row holds the EditText and the buttons side by side
        int index = indexOfChild(editText);
        // A view can have only one parent, so the EditText is detached before going into the row,
        // and the row then takes its old index.
        removeView(editText);
        row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the EditText take all the space the buttons leave.
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearView = new ImageView(getContext());
        clearView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearView.setVisibility(GONE);
        clearView.setOnClickListener(v -> editText.setText(""));
        row.addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        eyeView = new ImageView(getContext());
        eyeView.setImageResource(android.R.drawable.ic_menu_view);
        eyeView.setVisibility(GONE);
        eyeView.setOnClickListener(v -> setPwdShow(!pwdShow));
        row.addView(eyeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dividerView = new View(getContext());
        dividerView.setBackgroundColor(Color.LTGRAY);
        dividerView.setVisibility(GONE);
        // The divider goes directly below the row, 1 pixel high.
        addView(dividerView, index + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // State is refreshed before the caller's afterTextChanged, so the caller already
                // sees the clear button and relation view matching the new text.
                updateState();
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });
        // Applies the state for text that is already present, such as text set in the layout file.
        updateState();
    }

    private void updateState() {
        // An unbound field counts as empty, so a relation view stays disabled until text arrives.
        boolean empty = editText == null || TextUtils.isEmpty(editText.getText());
        if (clearView != null) {
            clearView.setVisibility(clearEnable && !empty ? VISIBLE : GONE);
        }
        if (relationView != null) {
            relationView.setEnabled(!empty);
        }
    }

    public void setTextWatcher(TextWatcher watcher) {
        bindEditText();
        // Replaces any earlier watcher; only one caller watcher is kept.
        this.textWatcher = watcher;
    }

    public void setClearEnable(boolean enable) {
        bindEditText();
        this.clearEnable = enable;
        updateState();
    }

    /** Sets the image of the button that clears the text. */
    public void setClearBackground(int resId) {
        bindEditText();
        if (clearView != null) {
            clearView.setImageResource(resId);
        }
    }

    public void setEyeEnable(boolean enable) {
        bindEditText();
        this.eyeEnable = enable;
        if (eyeView != null) {
            eyeView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public void setDividerEnable(boolean enable) {
        bindEditText();
        if (dividerView != null) {
            dividerView.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /** Shows the password as plain text (true) or hides it (false). */
    public void setPwdShow(boolean show) {
        bindEditText();
        this.pwdShow = show;
        if (editText == null) {
            return;
        }
        // The selection end is saved and put back after the transformation changes, so the cursor
        // stays where it was; -1 (no selection) or a position past the text is not restored.
        int selection = editText.getSelectionEnd();
        editText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        if (selection >= 0 && selection <= editText.length()) {
            editText.setSelection(selection);
        }
        if (eyeView != null) {
            // The eye button's selected state mirrors whether the password is shown, so a selector
            // drawable can reflect it.
            eyeView.setSelected(show);
        }
    }

    public void showPassword() {
        setPwdShow(true);
    }

    /** The view (usually the next/confirm button) that is enabled only while the text is not empty. */
    public void setRelationView(View view) {
        bindEditText();
        this.relationView = view;
        // Applies the current text at once, so a button set while the field is empty starts out
        // disabled.
        updateState();
    }
}
