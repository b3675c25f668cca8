/*
 * Shows an update dialog built from the hc_update_dialog layout, with a scrollable note, a left
 * and a right button, and a checkbox that is shown or hidden. onCreate reads noteText and
 * checkBoxVisible only once, when it builds the view, so both must hold their values before the
 * dialog is first shown. Both buttons send their clicks to onClick on this dialog, which dismisses
 * it.
 */
package com.hikvision.hikconnect.localmgt.about.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hikvision.hikconnect.localmgt.R;

/**
 * apk 更新对话框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private String noteText;

    private boolean checkBoxVisible;

    private CheckBox showCheckBox;

    private UpdateClickListener clickListener;

    public interface UpdateClickListener {
    }

    protected UpdateDialog(Context context) {
        super(context);
    }

    /**
     * The layout is inflated with the dialog's own context and the dialog cannot be dismissed by tapping
     * outside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taps outside the dialog are ignored, so it closes only through its buttons or the back
        // key.
        setCanceledOnTouchOutside(false);

        // 设置dialog的布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hc_update_dialog, null);
        setContentView(view);

        TextView noteView = view.findViewById(R.id.update_note);
        // Without a movement method, note text longer than the view's height would be cut off
        // instead of scrolling.
        noteView.setMovementMethod(new ScrollingMovementMethod());
        noteView.setText(noteText);

        // 绑定右侧按钮
        TextView rightButton = view.findViewById(R.id.update_right_button);
        rightButton.setOnClickListener(this);
        // 绑定左侧按钮
        TextView leftButton = view.findViewById(R.id.update_left_button);
        leftButton.setOnClickListener(this);
        // showCheckBox is first assigned here, and onClick reads it, so it stays null until
        // onCreate has run.
        showCheckBox = view.findViewById(R.id.update_cb);
        showCheckBox.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Either button dismisses the dialog before anything else; clicks from any other view id are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.update_left_button) {
            this.dismiss();
            if (clickListener != null) {
                showCheckBox.isChecked();
            }
        } else if (id == R.id.update_right_button) {
            this.dismiss();
            if (clickListener != null) {
                showCheckBox.isChecked();
            }
        }
    }
}
