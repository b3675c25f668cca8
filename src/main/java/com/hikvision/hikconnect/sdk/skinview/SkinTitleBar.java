/*
 * A TitleBar that follows the app skin. It keeps the AttributeSet and default style it was
 * inflated with, and it runs applyAttributes again on construction and on every onSkinChanged, so
 * colors, background, title text and back-button image are re-read from the current skin. The
 * overridden setters record the resource ids they receive, so texts, icons and button images set
 * from code are applied again after each skin switch instead of being lost.
 */
package com.hikvision.hikconnect.sdk.skinview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.changeskin.SkinTypedArray;
import com.hikvision.changeskin.callback.ISkinChangedListener;
import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.widget.CheckTextButton;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

/**
 * 换肤title bar
 */
public class SkinTitleBar extends TitleBar implements ISkinChangedListener {

    private AttributeSet attrs;
    private int defStyle;

    public SkinTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Kept so that onSkinChanged can resolve the same attributes again against the newly
        // selected skin.
        this.attrs = attrs;
        this.defStyle = defStyle;
        // These views are looked up only after super returns, so the inflated title layout must
        // already hold these ids by then; applyAttributes writes into them.
        titleLayout = (ViewGroup)findViewById(com.hikvision.hikconnect.sdk.R.id.title_layout);
        titleTextView = (TextView)findViewById(com.hikvision.hikconnect.sdk.R.id.title_text);
        subTitleTextView = (TextView)findViewById(com.hikvision.hikconnect.sdk.R.id.sub_title_text);
        // Field initializers declared further down (textColor = Color.WHITE, the zeroed resource
        // ids) run right after super(...) returns and before this body, so applyAttributes starts
        // from those defaults.
        applyAttributes(attrs, defStyle);
    }

    /**
     * 主体颜色
     */
    private int textColor = Color.WHITE;

    private ViewGroup titleLayout;
    private TextView titleTextView;
    private TextView subTitleTextView;
    private CheckTextButton checkTextButton;
    private Button textButton;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 文字颜色
     */
    private ColorStateList textButtonColors;
    /**
     * 背景
     */
    private Drawable titleBackground;
    /**
     * 标题文本
     */
    private String titleString;
    /**
     * 返回按钮资源
     */
    private Drawable backButtonDrawable;
    /**
     * 左侧文本
     */
    private int leftTextRes = 0;
    /**
     * 右侧文本
     */
    private int rightTextRes = 0;
    /**
     * Last icon resource passed to addLeftIconButton; 0 means none, and applyAttributes then
     * leaves titleIcon alone.
     */
    private int iconRes = 0;
    private ImageView titleIcon;
    /**
     * 右侧文本，有点击事件
     */
    private int buttonRes = 0;
    /**
     * 返回按钮图片
     */
    private int backButtonRes = 0;

    /**
     * 获取属性资源
     *
     * @param attrs
     * @param defStyle
     */
    private void applyAttributes(AttributeSet attrs, int defStyle) {
        // Reads the TitleBar styleable through the skin library, falling back to the
        // TitleBar_Light style. Each attribute is taken only when hasSkinResource reports it, so
        // an attribute missing from a new skin keeps the value read for an earlier skin.
        SkinTypedArray ta = SkinTypedArray.obtain(getContext(), attrs, R.styleable.TitleBar, defStyle,
                R.style.TitleBar_Light);
        boolean textColorSet = ta.hasSkinResource(R.styleable.TitleBar_textColor);
        if (textColorSet) {
            textColor = ta.getColor2(R.styleable.TitleBar_textColor);
        }
        if (ta.hasSkinResource(R.styleable.TitleBar_textButtonColor)) {
            textButtonColors = ta.getColorStateList2(R.styleable.TitleBar_textButtonColor);
        }
        if (ta.hasSkinResource(R.styleable.TitleBar_titleBackground)) {
            titleBackground = ta.getDrawable2(R.styleable.TitleBar_titleBackground);
        }
        if (ta.hasSkinResource(R.styleable.TitleBar_backButton)) {
            backButtonDrawable = ta.getDrawable2(R.styleable.TitleBar_backButton);
        }
        if(ta.hasSkinResource(R.styleable.TitleBar_titleText)){
            titleString = ta.getString(R.styleable.TitleBar_titleText);

        }
        // The underlying TypedArray is recycled only after every attribute has been read; it must
        // not be read after recycling.
        ta.typedArray.recycle();

        if (titleString != null) {
            titleTextView.setText(titleString);
        }

        if (titleBackground != null) {
            titleLayout.setBackgroundDrawable(titleBackground);
        }

        // Color.WHITE is the default, so white is pushed to the text views only when the skin
        // supplies it.
        if (textColorSet || textColor != Color.WHITE) {
            titleTextView.setTextColor(textColor);
            subTitleTextView.setTextColor(textColor);
            subTitleTextView.setTextColor(textColor);
        }
        if (checkTextButton != null) {
            if (textButtonColors != null) {
                checkTextButton.setTextColor(textButtonColors);
            }
            if (uncheckedTextRes != 0 && checkedTextRes != 0) {
                checkTextButton.setText(checkTextButton.isChecked() ? checkedTextRes : uncheckedTextRes);
            }
        }

        if (backButton != null) {
            // A back-button resource set through setBackButton wins over the skin's backButton
            // drawable, because it is reloaded here from plain resources after the skin value was
            // read.
            if (backButtonRes != 0) {
                backButtonDrawable = getResources().getDrawable(backButtonRes);
            }
            if (backButtonDrawable != null) {
                backButton.setBackgroundDrawable(backButtonDrawable);
            }
        }
        // buttonRes is the right button's background and is reapplied to that button.
        if (textButton != null && buttonRes != 0) {
            textButton.setBackgroundResource(buttonRes);
        }
        if (titleIcon != null) {
            if (iconRes != 0) {
                titleIcon.setImageResource(iconRes);
            }
        }

        // The call goes to super so the stored id is only applied again, not recorded a second
        // time.
        if (leftTextRes != 0) {
            super.setLeftText(leftTextRes);

        }

        if (rightTextRes != 0) {
            super.setRightText(rightTextRes);

        }

        if (buttonTextRes != 0) {
            textButton.setText(buttonTextRes);
        }
    }

    /**
     * 左侧文本
     */
    @Override
    public final TextView setLeftText(int resId) {
        // Remembered so that applyAttributes can set the same text again after a skin change.
        leftTextRes = resId;
        return super.setLeftText(resId);
    }

    /**
     * 右侧文本
     */
    @Override
    public final TextView setRightText(int resId) {
        rightTextRes = resId;
        return super.setRightText(resId);
    }

    /**
     * 左侧更多按钮
     *
     * @param res
     * @param listener
     * @return
     */
    @Override
    public final ImageView addLeftIconButton(int res, OnClickListener listener) {
        // The returned view is kept so the icon resource can be set on it again when the skin
        // changes.
        iconRes = res;
        titleIcon = super.addLeftIconButton(res, listener);
        return titleIcon;
    }

    /**
     * 右侧文字按钮
     */
    @Override
    public final Button addRightButton(int resId, OnClickListener listener) {
        buttonRes = resId;
        // The button is kept so applyAttributes can reach it; before this call textButton is null
        // and the right-button steps are skipped.
        textButton = super.addRightButton(resId, listener);
        return textButton;
    }

    /**
     * 返回按钮
     *
     * @param resId
     */
    @Override
    public void setBackButton(int resId) {
        backButtonRes = resId;
        // The drawable is resolved at once, so a back button added later through addBackButton
        // picks it up before the next skin change.
        backButtonDrawable = getResources().getDrawable(backButtonRes);
        super.setBackButton(resId);
    }

    @Override
    public final Button addBackButton(Drawable drawable, OnClickListener listener) {
        // The stored drawable, from setBackButton or from the skin, replaces the one passed in
        // when it is present.
        backButton = super.addBackButton(drawable, listener);
        if (backButton != null && backButtonDrawable != null) {
            backButton.setBackgroundDrawable(backButtonDrawable);
        }
        return backButton;
    }

    /* 换肤 */
    @Override
    public void onSkinChanged() {
        // Uses the AttributeSet captured at construction, so only attributes from the original
        // layout are resolved again.
        applyAttributes(attrs, defStyle);
    }

    /**
     * 切换文字
     */
    int uncheckedTextRes = 0;
    /**
     * Package-visible together with uncheckedTextRes so TitleBarCheckedListener can swap the
     * toggle text; both must be nonzero for any swap.
     */
    int checkedTextRes = 0;

    /**
     * 切换监听
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * 按钮文字
     */
    private int buttonTextRes = 0;
}
