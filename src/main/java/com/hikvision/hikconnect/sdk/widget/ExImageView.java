package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view of message list items (thumbnails loaded by the image loader).
 */
public class ExImageView extends AppCompatImageView {

    public ExImageView(Context context) {
        super(context);
    }

    public ExImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
