/*
 * Builds a full-screen translucent dialog with a progress spinner above one line of text. The
 * message can be set before or after onCreate: setLoadingText stores it, and applyMessage pushes
 * it to the view once that view exists. show does nothing while the owning activity is finishing,
 * and dismiss acts only while the dialog is showing, so both can be called at any time.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A centred spinner with an optional line of text under it, shown while work runs.
 */
public class WaitDialog extends Dialog {

    /**
     * Kept to build the views in onCreate and to check the owning activity in show.
     */
    private final Context context;
    private TextView messageView;
    private CharSequence message;

    public WaitDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        box.addView(messageView);
        setContentView(box);
        // Shows any text that was set before the dialog was built.
        applyMessage();
    }

    private void applyMessage() {
        // Before onCreate there is no view yet, so the stored text waits here until onCreate
        // applies it.
        if (messageView == null) {
            return;
        }
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        messageView.setText(message);
    }

    /** The text under the spinner; null or empty hides it. Kept until the dialog is built. */
    public void setLoadingText(CharSequence text) {
        message = text;
        applyMessage();
    }

    /**
     * Routes the platform setter to setLoadingText, so the text goes to the custom line and not to
     * the dialog's own message.
     */
    public void setMessage(CharSequence text) {
        setLoadingText(text);
    }

    @Override
    public void show() {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }
}
