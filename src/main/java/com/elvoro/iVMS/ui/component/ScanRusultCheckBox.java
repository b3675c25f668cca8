package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The tick of a scan-result row: type 0 shows it ticked, type 1 not ticked. */
public class ScanRusultCheckBox extends AppCompatImageView {

    public ScanRusultCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheckBoxType(int type) {
        setSelected(type == 0);
        setImageAlpha(type == 0 ? 255 : 80);
    }
}
