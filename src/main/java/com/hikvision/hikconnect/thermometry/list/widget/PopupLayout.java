package com.hikvision.hikconnect.thermometry.list.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;

/**
 * Wraps a PopupDialog that shows a caller-supplied view.
 */
public class PopupLayout {
    public static int GRAVITY_LEFT = Gravity.LEFT;
    public static int GRAVITY_RIGHT = Gravity.RIGHT;
    public static int GRAVITY_CENTER = Gravity.CENTER;
    public static int GRAVITY_TOP = Gravity.TOP;
    public static int GRAVITY_BOTTOM = Gravity.BOTTOM;
    /** Where show() puts the popup by default: slid up from the bottom. */
    public static int SHOW_POSITION = GRAVITY_BOTTOM;

    public PopupDialog dialog;

    DismissListener dismissListener;

    /**
     * @param contentView 自定义view
     */
    public static PopupLayout create(Context context, View contentView) {
        // The private constructor leaves dialog null, so instances are usable only through create.
        PopupLayout layout = new PopupLayout();
        layout.dialog = new PopupDialog(context);
        // A non-null view here overrides any layout id in the dialog.
        layout.dialog.contentView = contentView;
        layout.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss but does nothing, as the listener type has no methods.
                if (layout.dismissListener != null) {
                    // DismissListener declares no callback to invoke
                }
            }
        });
        return layout;
    }


    private PopupLayout() {
        this.dialog = null;
    }

    /**
     * Shows the popup at the given gravity (one of the GRAVITY_ constants).
     */
    public void show(int position) {
        dialog.gravity = position;
        dialog.show();
    }

    public interface DismissListener {
    }
}
