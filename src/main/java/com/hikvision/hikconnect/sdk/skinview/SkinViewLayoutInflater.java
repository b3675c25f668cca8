package com.hikvision.hikconnect.sdk.skinview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.hikvision.changeskin.ISkinLayoutInflater;

/**
 * Puts a SkinTitleBar in place of any view whose layout names the fully qualified TitleBar class,
 * so those title bars follow skin changes; every other view name gets null.
 */
public class SkinViewLayoutInflater implements ISkinLayoutInflater {
    @Override
    public final View createView(Context context, String name, AttributeSet attrs) {
        switch (name) {
            case "com.hikvision.hikconnect.sdk.widget.TitleBar":
                return new SkinTitleBar(context, attrs);
        }
        return null;
    }
}
