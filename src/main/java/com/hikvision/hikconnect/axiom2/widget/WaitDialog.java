/*
 * Shows a full-screen translucent, untitled dialog with a progress bar and an optional message
 * line. setMessage may be called before or after onCreate: the text is stored, and the views are
 * updated only once they exist. A null or empty message hides the text and gives the bar 32 dp
 * margins above and below, while a message shrinks them to 16 dp and 14 dp. show, dismiss and
 * cancel print any exception instead of throwing it.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.util.Utils;

/**
 * 仿IOS的等待框，包括的控件有带标题的窗口和按比例居中的loading
 */
public class WaitDialog extends Dialog {
    /**
     * Kept for converting dp to pixels and for the finishing check in cancel.
     */
    private Context context;
    private ProgressBar progressBar = null;
    private TextView messageView = null;
    /**
     * Holds text set before onCreate so it can be applied once the layout is inflated.
     */
    private String message = null;

    public WaitDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_dialog_axiom2_component);
        progressBar = (ProgressBar) findViewById(R.id.wait_bar);
        messageView = (TextView) findViewById(R.id.wait_tv);
        // The margins are written into the bar's existing layout params, which the layout is
        // assumed to make LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();

        if (message == null || message.isEmpty()) {
            layoutParams.topMargin = Utils.dp2px(context, 32);
            layoutParams.bottomMargin = Utils.dp2px(context, 32);
            messageView.setVisibility(View.GONE);
        } else {
            layoutParams.topMargin = Utils.dp2px(context, 16);
            layoutParams.bottomMargin = Utils.dp2px(context, 14);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    public final void setMessage(String message) {
        this.message = message;
        // The views are null before onCreate, so here the message is only stored.
        if (null == this.messageView)
            return;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();

        if (this.message == null || this.message.isEmpty()) {
            layoutParams.topMargin = Utils.dp2px(context, 32);
            layoutParams.bottomMargin = Utils.dp2px(context, 32);
            messageView.setVisibility(View.GONE);
        } else {
            layoutParams.topMargin = Utils.dp2px(context, 16);
            layoutParams.bottomMargin = Utils.dp2px(context, 14);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    public void show() {
        // Exceptions from showing the window are printed and swallowed, so callers never see them.
        if (context != null) {
            try {
                super.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        if (context != null) {
            try {
                super.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cancel() {
        // The context is cast to Activity here, and cancel does nothing while that Activity is
        // finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            try {
                super.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
