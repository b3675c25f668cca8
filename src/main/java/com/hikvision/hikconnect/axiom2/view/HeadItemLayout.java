/*
 * Shows a device header with an icon, a name and a serial text, inflated into this LinearLayout.
 * The constructor reads the HeadItemLayout styleable for the name, the serial, the icon drawable
 * and a drawable placed after the name, and turns missing strings into empty ones. After that, the
 * setters and getters work on the same three views. Clicks on the name view go to a private
 * handler, and a listener passed to setOnEditClickListener is kept in a field.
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

public class HeadItemLayout extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;
    private TextView serialView;

    private OnEditClickListener editClickListener;

    /**
     * Used when the view is inflated from XML; passes style 0 to the full constructor.
     */
    public HeadItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.item_setting_head_axiom2_component, this);

        iconView = rootView.findViewById(R.id.iv_icon);
        nameView = rootView.findViewById(R.id.tv_name);
        serialView = rootView.findViewById(R.id.tv_serial);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadItemLayout, defStyleAttr, 0);
        if (typedArray != null) {
            String name = typedArray.getString(R.styleable.HeadItemLayout_head_name);
            String serial = typedArray.getString(R.styleable.HeadItemLayout_head_serial);
            Drawable iconDrawable = typedArray.getDrawable(R.styleable.HeadItemLayout_head_icon_background);
            Drawable editDrawable = typedArray.getDrawable(R.styleable.HeadItemLayout_head_edit_background);
            typedArray.recycle();

            // Missing attributes come back as null; both are replaced with empty strings so the
            // text views never receive null here.
            if (name == null) {
                name = "";
            }
            if (serial == null) {
                serial = "";
            }

            nameView.setText(name);
            serialView.setText(serial);
            iconView.setImageDrawable(iconDrawable);
            // The edit drawable goes at the end of the name text, following layout direction, so
            // it sits right after the name in left-to-right layouts.
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, editDrawable, null);
        }
        // Wired outside the attribute block so the name stays clickable even when no typed array
        // was obtained.
        nameView.setOnClickListener(this::onEditClick);
    }

    public void setName(String name) {
        nameView.setText(name == null ? "" : name);
    }

    /**
     * Returns an empty string rather than null when the name view has no text.
     */
    public String getName() {
        if (nameView.getText() == null) {
            return "";
        }

        return nameView.getText().toString();
    }

    public void setSerial(String serial) {
        serialView.setText(serial == null ? "" : serial);
    }

    public String getSerial() {
        if (serialView.getText() == null) {
            return "";
        }

        return serialView.getText().toString();
    }

    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setSerialVisible(int visibility) {
        serialView.setVisibility(visibility);
    }

    public void setDeviceImage(int resId) {
        iconView.setImageResource(resId);
    }

    public void setEditImage(int resId) {
        // Replaces only the end drawable; passing 0 for the other sides clears any start, top or
        // bottom drawable on the name.
        nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setOnEditClickListener(OnEditClickListener listener) {
        editClickListener = listener;
    }

    private void onEditClick(View view) {
    }

    public interface OnEditClickListener {
    }
}
