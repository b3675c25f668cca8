/*
 * The Builder setters only store values and return the builder for chaining. Nothing is inflated
 * until create, which makes a fresh dialog on each call and binds the stored title, content view,
 * button texts and listeners to it.
 */
package com.hikvision.hikconnect.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.hikconnect.sdk.R;

/**
 * A dialog with a title, a caller-supplied content view (the input fields) and two buttons. The
 * negative button closes the dialog and then tells its listener; the positive button only tells
 * its listener, which closes the dialog itself once the input is valid.
 */
public class CustomInputDialog extends Dialog {

    public CustomInputDialog(Context context) {
        super(context, R.style.CustomDialogLightTheme);
    }

    public static class Builder {

        public Context context;
        public String title;
        public View contentView;

        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // The text is looked up at once from the builder's context, which the constructor
            // sets.
            this.positiveText = context.getString(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(textId);
            this.negativeListener = listener;
            return this;
        }

        public CustomInputDialog create() {
            // The dialog is made before the layout so that the click lambdas below can capture it
            // and pass it to the listeners as the DialogInterface.
            final CustomInputDialog dialog = new CustomInputDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
            ((TextView) root.findViewById(R.id.dialog_title)).setText(title);
            // Without a content view, the layout's own dialog_content children stay. With one,
            // those children are removed first so that only the caller's view shows. A view can
            // have only one parent, so each content view should go into a single dialog.
            if (contentView != null) {
                LinearLayout content = root.findViewById(R.id.dialog_content);
                content.removeAllViews();
                content.addView(contentView);
            }
            Button positiveButton = root.findViewById(R.id.dialog_positive_btn);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(v -> {
                // With no listener the positive button does nothing, and the dialog stays open.
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negativeButton = root.findViewById(R.id.dialog_negative_btn);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(v -> {
                // The dialog is dismissed first, so the listener runs after the dialog is closing
                // and does not need to close it.
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            // The root fills the width it is given and wraps its content's height.
            dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
