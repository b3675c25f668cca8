/*
 * Shows a popup dialog whose content, window placement, size, background, dim and animation all
 * derive from fields set before the dialog is created. onCreate picks the content view or a
 * layout, then configures the window from gravity: left and right popups span the full height, top
 * and bottom popups span the full width, and any other gravity wraps both dimensions. An explicit
 * width or height overrides these defaults only when it is zero or more.
 */
package com.hikvision.hikconnect.thermometry.list.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.thermometry.R;

public class PopupDialog extends Dialog {
    private static final int defaultLayoutId = R.layout.layout_dialog_default;
    /**
     * 自定义布局，如果设置，则忽略{@link PopupDialog#layoutId}
     */
    View contentView;
    /**
     * 自定义布局id
     */
    private int layoutId = -1;
    /**
     * 位置
     */
    public int gravity = Gravity.BOTTOM;
    /**
     * 是否有默认背景
     */
    private boolean hasBackground = true;
    /**
     * 是否半透明 背景
     */
    private boolean dimBackground = true;
    private boolean canceledOnTouchOutside;
    private boolean cancelable;
    /**
     * The constructor sets width and height to -1, meaning no explicit size; resolveWidth and
     * resolveHeight then use the gravity-based default.
     */
    private int width;
    private int height;

    public PopupDialog(@NonNull Context context) {
        super(context, R.style.PopDialog);
        canceledOnTouchOutside = true;
        cancelable = true;
        width = -1;
        height = -1;
    }

    private int resolveWidth(int defaultWidth) {
        // Any negative width falls back: for example, width 300 yields 300, while the
        // constructor's -1 yields defaultWidth.
        if (width >= 0) {
            return width;
        } else {
            return defaultWidth;
        }
    }

    private int resolveHeight(int defaultHeight) {
        if (height >= 0) {
            return height;
        } else {
            return defaultHeight;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window setup below runs only when Dialog calls onCreate, which happens the first
        // time the dialog is shown, not on every show().
        super.onCreate(savedInstanceState);
        if (contentView != null) {
            setContentView(contentView);
        } else {
            // Only a positive layoutId replaces the default, so the initial -1 selects
            // defaultLayoutId; a non-null contentView takes precedence over both.
            int layout = layoutId > 0 ? layoutId : defaultLayoutId;
            setContentView(layout);
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            lp.gravity = gravity;

            // 0.5 dims whatever lies behind the popup by half, and 0.0 leaves it undimmed.
            if (dimBackground) {
                window.setDimAmount(0.5f);
            } else {
                window.setDimAmount(0.0f);
            }
            if (!hasBackground) {
                window.setBackgroundDrawableResource(R.drawable.background_normal);
            } else {
                // Each side gets its own background drawable; any gravity not listed here,
                // including combinations such as TOP|LEFT, uses the bottom one.
                switch (gravity) {
                    case Gravity.CENTER:
                        window.setBackgroundDrawableResource(R.drawable.background_center);
                        break;
                    case Gravity.BOTTOM:
                    default:
                        window.setBackgroundDrawableResource(R.drawable.background_bottom);
                        break;
                    case Gravity.TOP:
                        window.setBackgroundDrawableResource(R.drawable.background_top);
                        break;
                    case Gravity.LEFT:
                        window.setBackgroundDrawableResource(R.drawable.background_left);
                        break;
                    case Gravity.RIGHT:
                        window.setBackgroundDrawableResource(R.drawable.background_right);
                        break;
                }
            }
            lp.gravity = gravity;
            // Example: Gravity.LEFT with no width set gives a WRAP_CONTENT width and a
            // MATCH_PARENT height, while CENTER falls to the default case and wraps both.
            switch (gravity) {
                case Gravity.LEFT:
                case Gravity.RIGHT:
                    lp.width = resolveWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = resolveHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    break;
                case Gravity.TOP:
                case Gravity.BOTTOM:
                    lp.width = resolveWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.height = resolveHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
                default:
                    lp.width = resolveWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.height = resolveHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    break;
            }
            window.setAttributes(lp);
            // CENTER sets no window animation, and any unlisted gravity uses the BOTTOM animation.
            switch (gravity) {
                case Gravity.BOTTOM:
                default:
                    window.setWindowAnimations(R.style.BottomDialogAnimation);
                    break;
                case Gravity.TOP:
                    window.setWindowAnimations(R.style.TopDialogAnimation);
                    break;
                case Gravity.LEFT:
                    window.setWindowAnimations(R.style.LeftDialogAnimation);
                    break;
                case Gravity.RIGHT:
                    window.setWindowAnimations(R.style.RightDialogAnimation);
                    break;
                case Gravity.CENTER:
                    break;
            }
        }
        // The constructor sets both flags to true, so an outside touch or the back key closes the
        // popup unless the flags change before creation.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
    }
}
