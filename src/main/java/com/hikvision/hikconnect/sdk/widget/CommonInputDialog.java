package com.hikvision.hikconnect.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.sdk.R;

import java.io.File;

/**
 * A dialog with one text field and a cancel and a confirm button. Cancel closes it; confirm is
 * handed to onClickListener, which decides whether to close it.
 */
public class CommonInputDialog extends Dialog {

    protected Activity activity;

    protected EditText editText;

    protected OnClickListener onClickListener;

    /**
     * The file the input belongs to, as given to showDialog; null when there is none.
     */
    protected File file;

    public CommonInputDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(activity);
        content.addView(editText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(activity);
        cancelButton.setText(R.string.hc_public_cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        Button confirmButton = new Button(activity);
        confirmButton.setText(R.string.hc_public_confirm);
        confirmButton.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onConfirmClick();
            }
        });
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }

    /**
     * Shows the dialog for the given file (null for none).
     */
    public void showDialog(File file) {
        this.file = file;
        super.show();
    }

    public interface OnClickListener {
        void onConfirmClick();
    }
}
