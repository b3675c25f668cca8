/*
 * Builds a modal dialog from one inflated layout with a title, a message or custom content area,
 * and up to two buttons. The constructor inflates the layout and caches its views. The nested
 * Builder collects texts, listeners and flags, and create() copies them onto those views, hiding
 * any title or buttons that were not supplied. A button click calls its listener, if one was
 * given, and then cancels the dialog, except the positive button when keep-open was requested.
 * Custom content views are restyled recursively so their text colours, padding and sizes match the
 * dialog.
 */
package com.elvoro.iVMS.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.elvoro.iVMS.R;

@SuppressWarnings({"unused", "UnusedReturnValue"})
public class CustomDialog extends Dialog {

    private int themeId = R.style.CustomDialogLightTheme;

    // Root of the inflated layout; the other view fields are found inside it, and create()
    // installs it as the dialog content.
    private View rootView;

    private TextView titleView;
    private LinearLayout contentContainer;
    private TextView messageView;
    private LinearLayout dividerLayout;
    private LinearLayout buttonLayout;
    private Button positiveButton;
    private Button negativeButton;
    // Read by the package's click handlers CustomDialog$1 and CustomDialog$3; the Builder keeps
    // its listeners in its own fields and does not assign these.
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener positiveListener;

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so its layout params come from the addContentView call in
        // create(), which gives it MATCH_PARENT width and WRAP_CONTENT height.
        rootView = inflater.inflate(R.layout.common_dialog, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_title);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.dialog_content);
        messageView = (TextView) rootView.findViewById(R.id.dialog_message);
        positiveButton = (Button) rootView.findViewById(R.id.dialog_positive_btn);
        negativeButton = (Button) rootView.findViewById(R.id.dialog_negative_btn);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.dialog_button_layout);
        dividerLayout = (LinearLayout) rootView.findViewById(R.id.dialog_divider_layout);
        // Non-cancelable until create() overwrites both flags with the builder's values.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    // Writes straight to the cached message view, so it also changes the text after create() or
    // show().
    public final void setMessage(String message) {
        messageView.setText(message);
    }

    // Setters return this so calls chain; each create() builds a new dialog from the current
    // settings.
    public static class Builder {

        private int themeId = R.style.CustomDialogLightTheme;

        private Context context;
        public String titleText;
        public String messageText;
        private String positiveText;
        public String negativeText;
        public View contentView;

        public boolean cancelable = false;
        public boolean canceledOnTouchOutside = false;
        /**
         * Set only by setPositiveButtonKeepOpen; when true, a positive click runs its listener but
         * leaves the dialog open.
         */
        private boolean keepOpenOnPositive = false;

        private DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setMessage(String message) {
            this.messageText = message;
            return this;
        }

        public final Builder setMessage(int message) {
            this.messageText = (String) context.getText(message);
            return this;
        }

        public final Builder setTitle(String title) {
            this.titleText = title;
            return this;
        }

        public final Builder setTitle(int title) {
            this.titleText = (String) context.getText(title);
            return this;
        }

        public final Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * A null listener still shows the button, and its click then only cancels the dialog;
         * without a text setter the positive button is hidden.
         */
        public final Builder setPositiveButton(int positiveButtonText,
                                               final OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * setPositiveButton never clears keepOpenOnPositive, so calling it after this method keeps
         * the flag set.
         */
        public final Builder setPositiveButtonKeepOpen(@StringRes int textId, final OnClickListener l) {
            positiveText = (String) context.getText(textId);
            positiveListener = l;
            keepOpenOnPositive = true;
            return this;
        }

        public final Builder setNegativeButton(int negativeButtonText,
                                               final OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Writes the same false value cancelable starts with and leaves canceledOnTouchOutside
         * untouched.
         */
        public final Builder setNotCancelable() {
            this.cancelable = false;
            return this;
        }

        public final CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, themeId);
            //调整弹出框的大小，等于UI的大小
            dialog.addContentView(dialog.rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // The text is set even when null or blank; then the title is hidden and the message
            // centred, e.g. a title of "  " trims to length 0.
            dialog.titleView.setText(titleText);
            if (titleText == null || titleText.trim().length() == 0) {
                dialog.messageView.setGravity(Gravity.CENTER);
                dialog.titleView.setVisibility(View.GONE);
            }

            // With no positive text, the lone negative button gets the single-button background.
            if (positiveText != null) {
                dialog.positiveButton.setText(positiveText);
                if (positiveListener != null) {
                    dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (!keepOpenOnPositive)
                                dialog.cancel();
                        }
                    });
                } else {
                    dialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                }
            }
            else {
                dialog.positiveButton.setVisibility(View.GONE);
                dialog.negativeButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }

            if (negativeText != null) {
                dialog.negativeButton.setText(negativeText);
                // Any theme other than the dark one forces the negative text to black.
                if (themeId != R.style.CustomDialogDarkTheme) {
                    dialog.negativeButton.setTextColor(Color.BLACK);
                }

                if (negativeListener != null) {
                    dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            // Unlike the positive button, the negative click always cancels after
                            // its listener runs.
                            dialog.cancel();
                        }
                    });
                } else {
                    dialog.negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                }
            } else {
                dialog.negativeButton.setVisibility(View.GONE);
                dialog.positiveButton.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
            }

            // Blank counts as missing here: a text of " " still made its button visible above, but
            // this hides the whole button row and divider and drops the minimum size to 0, so the
            // dialog shrinks to its body.
            if ((negativeText == null || negativeText.trim().length() == 0) && (positiveText == null || positiveText.trim().length() ==0)) {
                dialog.dividerLayout.setVisibility(View.GONE);
                dialog.buttonLayout.setVisibility(View.GONE);

                dialog.rootView.setMinimumHeight(0);
                dialog.rootView.setMinimumWidth(0);
            }

            // A message wins: when messageText is non-null, contentView is ignored even if both
            // were set.
            if (messageText != null) {
                dialog.messageView.setText(messageText);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                dialog.contentContainer.removeAllViews();
                dialog.contentContainer.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                applyThemeRecursively(contentView);
            }
            // These overwrite the constructor's values, and a null dismissListener clears any
            // dismiss listener.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);
            dialog.setContentView(dialog.rootView);
            return dialog;
        }

        /**
         * Makes the given view's background transparent, then themes each direct child and
         * descends into child groups, which also turn transparent. A leaf or empty group is themed
         * itself; a group with children is not passed to applyThemeToView, only its children.
         */
        private void applyThemeRecursively(View view) {
            view.setBackgroundColor(Color.TRANSPARENT);
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View childView = ((ViewGroup) view).getChildAt(i);
                    if (childView instanceof ViewGroup) {
                        applyThemeRecursively(childView);
                    }

                    applyThemeToView(childView);
                }
            } else {
                applyThemeToView(view);
            }
        }

        /**
         * The checks are separate ifs and EditText and Button extend TextView, so those views take
         * the TextView branch first and their own branch then overrides it. For example, a
         * light-theme EditText ends with the light selector colour, the round-corner background
         * and the 18sp dimension text size.
         */
        private void applyThemeToView(View view) {
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (themeId == R.style.CustomDialogDarkTheme) {
                    tv.setTextColor(context.getResources().getColor(R.color.dialog_dark_text_selector));
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.dialog_light_text_selector));
                }
                // Converts 5dp to pixels by display density, e.g. 5 × 2.0 = 10px at density 2; the
                // int cast drops fractions.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
                tv.setPadding(padding, padding, padding, padding);
                // getDimension already returns pixels, so PX units keep the size from being scaled
                // twice.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_textsize_small_18sp));
            }

            if (view instanceof EditText) {
                EditText et = (EditText) view;
                if (themeId == R.style.CustomDialogDarkTheme) {
                    et.setTextColor(context.getResources().getColor(R.color.dialog_dark_text_selector));
                } else {
                    et.setTextColor(context.getResources().getColor(R.color.dialog_light_text_selector));
                    // Only the light theme replaces the EditText background; the dark theme keeps
                    // the view's own.
                    et.setBackgroundResource(R.drawable.common_dialog_round_corner_edittext_shape);
                }
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
                et.setPadding(padding, padding, padding, padding);
                et.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_textsize_small_18sp));
            }

            if (view instanceof Button) {
                Button btn = (Button) view;
                if (themeId == R.style.CustomDialogDarkTheme) {
                    btn.setTextColor(context.getResources().getColor(R.color.dialog_dark_text_selector));
                } else {
                    // Buttons keep the text size set by the TextView branch; only their colour,
                    // background and padding change here.
                    btn.setTextColor(context.getResources().getColor(R.color.dialog_btn_text));
                    btn.setBackgroundResource(R.drawable.common_dialog_single_btn_selector);
                }
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, context.getResources().getDisplayMetrics());
                btn.setPadding(padding, padding, padding, padding);
            }
        }

        /**
         * Creates an {@link CustomDialog} with the arguments supplied to this
         * builder and {@link Dialog#show()}'s the dialog.
         */
        public final CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

    }

}
