/*
 * Shows a read-only pair of title and content texts inflated into this LinearLayout. The
 * constructor fills both texts from the TextItemLayout styleable and turns missing values into
 * empty strings. The setters and getContent then work on the same two views.
 */
package com.hikvision.hikconnect.axiom2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hikvision.hikconnect.axiom2.R;

public class TextItemLayout extends LinearLayout {
    private TextView titleView;
    private TextView contentView;

    public TextItemLayout(Context context) {
        this(context, null);
    }

    public TextItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_setting_text_layout_axiom2_component, this);

        titleView = rootView.findViewById(R.id.tv_title);
        contentView = rootView.findViewById(R.id.tv_content);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextItemLayout, defStyleAttr, 0);
        // A null array ends construction early, leaving both texts as the inflated layout defined
        // them.
        if (typedArray == null) {
            return;
        }

        String title = typedArray.getString(R.styleable.TextItemLayout_text_title);
        String content = typedArray.getString(R.styleable.TextItemLayout_text_content);
        typedArray.recycle();

        // Absent attributes arrive as null and are shown as empty text instead.
        if (title == null) {
            title = "";
        }
        if (content == null) {
            content = "";
        }
        titleView.setText(title);
        contentView.setText(content);
    }

    public void setTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    public void setContent(String content) {
        contentView.setText(content == null ? "" : content);
    }

    /**
     * Gives the content as a String, or an empty string when the view holds no text.
     */
    public String getContent() {
        if (contentView.getText() == null) {
            return "";
        }

        return contentView.getText().toString();
    }
}
