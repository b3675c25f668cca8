/*
 * Inflates a bar layout into itself and then fills its left and right button groups on demand. The
 * back button and left text go into the left group, right buttons into the right group, and the
 * title text sits between them. Many setters are aliases that forward to a few core methods:
 * setTitle, addBackButton, setOnBackClickListener and addRightButton. The back button and the left
 * and right text views are created once, kept in fields and reused, while the other add methods
 * create a new view on each call. After buttons are added, complete() limits the title width from
 * the measured group widths.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.sdk.R;

/**
 * Horizontal title bar: back button and other buttons on the left, a centered title (with an
 * optional sub title) and buttons on the right.
 */
public class TitleBar extends FrameLayout {

    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView titleTextView;
    private Button backButton;
    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * Drawable for the back button, read when addBackButton(listener) runs and changed by
     * setBackButton.
     */
    private int backButtonRes = R.drawable.title_back;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true makes the inflated views children of this bar, so the lookups below
        // find them.
        LayoutInflater.from(context).inflate(R.layout.sdk_title_bar, this, true);
        leftLayout = findViewById(R.id.title_left_layout);
        rightLayout = findViewById(R.id.title_right_layout);
        titleTextView = findViewById(R.id.title_text);
    }

    /**
     * setTitleRes, setTitleText with an id, and setText all forward here.
     */
    public void setTitle(int resId) {
        titleTextView.setText(resId);
    }

    /** Colour of the title text. */
    public void setTextColor(int color) {
        titleTextView.setTextColor(color);
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setText(int resId) {
        setTitle(resId);
    }

    /**
     * Lays the bar out again, after buttons were added to it.
     */
    public void updateLayout() {
        requestLayout();
    }

    /**
     * Returns the title view itself, so callers can style it further.
     */
    public TextView addTitleText(CharSequence title) {
        setTitle(title);
        return titleTextView;
    }

    /**
     * Back button that behaves like the system back key of the hosting activity.
     */
    public Button addBackButton() {
        return addBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the context chain because the view's context may wrap the activity; with
                // no activity found, the tap does nothing.
                Activity activity = findActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Back button that closes the hosting activity.
     */
    public Button addBackButtonFinish() {
        return addBackButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    public Button addBackButton(OnClickListener listener) {
        // Reads backButtonRes at call time, so a setBackButton made earlier decides the drawable.
        return addBackButton(getResources().getDrawable(backButtonRes), listener);
    }

    /**
     * Adds the back button at the left edge; a second call reuses the existing button.
     */
    public Button addBackButton(Drawable drawable, OnClickListener listener) {
        if (backButton == null) {
            backButton = createButton();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin);
            // Index 0 keeps the back button leftmost even when other left views were added first.
            leftLayout.addView(backButton, 0, params);
        }
        // A repeat call replaces the drawable and listener of the one existing button.
        backButton.setBackgroundDrawable(drawable);
        backButton.setOnClickListener(listener);
        return backButton;
    }

    public void setBackButton(int resId) {
        backButtonRes = resId;
        if (backButton != null) {
            // Updates an existing button at once; later addBackButton(listener) calls also use the
            // new resource.
            backButton.setBackgroundResource(resId);
        }
    }

    public void setOnBackClickListener() {
        // Creates or reuses the back button and makes it act as the system back key.
        addBackButton();
    }

    public void setOnBackClickListener(OnClickListener listener) {
        // Without a back button one is created with the current back drawable; otherwise only its
        // listener changes.
        if (backButton == null) {
            addBackButton(listener);
        } else {
            backButton.setOnClickListener(listener);
        }
    }

    public void setBackClickListener(OnClickListener listener) {
        setOnBackClickListener(listener);
    }

    public TextView setLeftText(int resId) {
        if (leftTextView == null) {
            // Created once and appended after the left views present at that time; later calls
            // only change its text.
            leftTextView = createTextView();
            leftLayout.addView(leftTextView, marginParams(
                    getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin), true));
        }
        leftTextView.setText(resId);
        return leftTextView;
    }

    public TextView setRightText(int resId) {
        if (rightTextView == null) {
            rightTextView = createTextView();
            // Created once and, like every right view, inserted at index 0 of the right group.
            addRightView(rightTextView, getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin));
        }
        rightTextView.setText(resId);
        return rightTextView;
    }

    public ImageView addLeftIconButton(int res, OnClickListener listener) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(res);
        icon.setOnClickListener(listener);
        // Each call appends a new icon after the existing left views.
        leftLayout.addView(icon, marginParams(
                getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin), true));
        return icon;
    }

    public Button addRightButton(int resId, OnClickListener listener) {
        return addRightButton(resId, getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin), listener);
    }

    /**
     * Image button on the right; margin is its distance to the right edge or to the button added
     * before it (the first added stays rightmost).
     */
    public Button addRightButton(int resId, int margin, OnClickListener listener) {
        Button button = createButton();
        button.setBackgroundResource(resId);
        button.setOnClickListener(listener);
        addRightView(button, margin);
        return button;
    }

    /**
     * Text button on the right.
     */
    public Button addRightButton(CharSequence text, OnClickListener listener) {
        // Transparent background with the bar's text colour, unlike the image variant, whose
        // background is the resource.
        Button button = createButton();
        button.setText(text);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(getResources().getColor(R.color.title_bar_text));
        button.setOnClickListener(listener);
        addRightView(button, getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin));
        return button;
    }

    public Button addTextImageButton(int resId, int margin, OnClickListener listener) {
        return addRightButton(resId, margin, listener);
    }

    public Button addButton(int resId, OnClickListener listener) {
        return addRightButton(resId, listener);
    }

    /**
     * A view of the caller's own at the left, after the views added before it; it keeps its layout
     * params.
     */
    public void addLeftView(View view) {
        leftLayout.addView(view);
    }

    public void addRightView(View view, int margin) {
        // Index 0 puts each new view before the earlier ones in the right group; the margin goes
        // on its right side.
        rightLayout.addView(view, 0, marginParams(margin, false));
    }

    /**
     * Text button on the right that shows checkedText while checked and uncheckedText otherwise;
     * the label changes before the listener runs.
     */
    public CheckTextButton addCheckTextButton(final CharSequence uncheckedText, final CharSequence checkedText,
                                              final CompoundButton.OnCheckedChangeListener listener) {
        CheckTextButton button = new CheckTextButton(getContext());
        // A null background drops the default button frame, leaving only the label.
        button.setBackgroundDrawable(null);
        button.setTextColor(getResources().getColor(R.color.title_bar_text));
        button.setGravity(Gravity.CENTER);
        button.setText(uncheckedText);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The label changes even when no listener was given.
                buttonView.setText(isChecked ? checkedText : uncheckedText);
                if (listener != null) {
                    listener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        addRightView(button, getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin));
        return button;
    }

    /**
     * Text button on the right (for example "Delete").
     */
    public TextView setRightButton(CharSequence text, OnClickListener listener) {
        // A new view on each call, not kept in rightTextView, so repeated calls add more buttons.
        TextView button = createTextView();
        button.setText(text);
        button.setOnClickListener(listener);
        addRightView(button, getResources().getDimensionPixelSize(R.dimen.title_bar_button_margin));
        return button;
    }

    /**
     * Removes every view added on the right, so a screen can put other buttons there.
     */
    public void clearRightButtons() {
        rightLayout.removeAllViews();
        // Dropping the reference makes the next setRightText create a new text view instead of
        // changing one that is no longer shown.
        rightTextView = null;
    }

    public void setRightButtonInvisable() {
        // INVISIBLE keeps the group's width, so layout and complete() still reserve its space.
        rightLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Called once all buttons are added: limits the title's width so the centered title does not
     * run under the wider of the two button groups.
     */
    public void complete() {
        // Posted so it runs after a layout pass, when the group widths are known.
        post(new Runnable() {
            @Override
            public void run() {
                int side = Math.max(leftLayout.getWidth(), rightLayout.getWidth());
                // Reserving the wider side on both sides keeps the title centered: a 1080 px bar
                // with groups of 200 and 300 px gives 1080 - 600 = 480 px, and a bar narrower than
                // twice the wider group gives 0.
                titleTextView.setMaxWidth(Math.max(0, getWidth() - 2 * side));
            }
        });
    }

    private Button createButton() {
        Button button = new Button(getContext());
        // TextView's min width and height and View's minimum width and height are separate floors;
        // clearing both, plus the padding, lets the button's size follow its background drawable.
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        button.setPadding(0, 0, 0, 0);
        return button;
    }

    private TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.title_bar_text));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    private LinearLayout.LayoutParams marginParams(int margin, boolean left) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertically centered in its group; only the side selected by left gets the margin.
        params.gravity = Gravity.CENTER_VERTICAL;
        if (left) {
            params.leftMargin = margin;
        } else {
            params.rightMargin = margin;
        }
        return params;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // No Activity anywhere in the chain, as with an application context.
        return null;
    }
}
