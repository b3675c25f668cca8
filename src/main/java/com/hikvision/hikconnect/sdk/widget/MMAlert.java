package com.hikvision.hikconnect.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Menu dialogs: a list of items, the chosen one reported by its position.
 */
public final class MMAlert {

    private MMAlert() {
    }

    public interface OnAlertSelectId {
        void onAlertSelected(int position);
    }

    /**
     * Shows the items as a menu; a tap closes it and reports the item's position.
     */
    public static AlertDialog showMenuDialog(Context context, String[] items, final OnAlertSelectId listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    d.dismiss();
                    if (listener != null) {
                        listener.onAlertSelected(which);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
