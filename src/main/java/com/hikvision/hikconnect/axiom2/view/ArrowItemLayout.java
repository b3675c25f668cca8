/*
 * Builds a settings row by inflating a layout into this LinearLayout and keeping its title,
 * content and arrow views. The shorter constructors chain into the three-argument one with null
 * attributes and style 0. That constructor reads the ArrowItemLayout styleable for a title, a
 * content text, an icon for the start of the title and an arrow visibility code, and applies them
 * once. The setters then change the same views directly, so values set at runtime replace whatever
 * the XML supplied.
 */
package com.hikvision.hikconnect.axiom2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.axiom2.R;

public class ArrowItemLayout extends LinearLayout {
    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;

    public ArrowItemLayout(Context context) {
        this(context, null);
    }

    public ArrowItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_setting_arrow_layout_axiom2_component, this);

        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);
        arrowView = rootView.findViewById(R.id.iv_arrow);

        // The styleable values are read after inflation because they are written into the views
        // just looked up; if the array is null the constructor returns and the views keep the
        // inflated layout's own text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowItemLayout, defStyleAttr, 0);
        if (typedArray == null) {
            return;
        }

        String title = typedArray.getString(R.styleable.ArrowItemLayout_arrow_title);
        String content = typedArray.getString(R.styleable.ArrowItemLayout_arrow_content);
        // The arrow code defaults to 0 when the attribute is absent, so the arrow is shown unless
        // the XML says otherwise.
        int arrowVisibility = typedArray.getInt(R.styleable.ArrowItemLayout_arrow_visibility, 0);
        Drawable imageDrawable = typedArray.getDrawable(R.styleable.ArrowItemLayout_arrow_image);
        typedArray.recycle();

        titleView.setText(title);
        contentView.setText(content);
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(imageDrawable, null, null, null);

        // Code 0 shows the arrow, 1 hides it but keeps its space, and 2 removes it from the
        // layout; any other value leaves the arrow as inflated.
        if (arrowVisibility == 0) {
            arrowView.setVisibility(VISIBLE);
        } else if (arrowVisibility == 1) {
            arrowView.setVisibility(INVISIBLE);
        } else if (arrowVisibility == 2) {
            arrowView.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    public void setContent(String content) {
        contentView.setText(content == null ? "" : content);
    }

    /**
     * Returns an empty string instead of null so callers can compare or parse the result without a
     * null check.
     */
    public String getContent() {
        if (contentView.getText() == null) {
            return "";
        }

        return contentView.getText().toString();
    }

    public void setDrawableStart(int resId) {
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * Takes the View visibility constants directly, not the 0/1/2 codes used by the XML attribute.
     */
    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }
}
