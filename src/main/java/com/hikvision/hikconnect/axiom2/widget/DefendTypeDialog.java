/*
 * Shows a full-screen dialog with a zone type's name and introduction, closed by its close icon.
 * The texts are set in show() rather than onCreate. That way a type passed to setZoneType before a
 * later show is the one displayed.
 */
package com.hikvision.hikconnect.axiom2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.axiom2.R;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType;

public class DefendTypeDialog extends Dialog implements View.OnClickListener {
    private TextView typeTextView;
    private ImageView closeButton;
    private TextView tipTextView;
    private ZoneType zoneType;

    public DefendTypeDialog(@NonNull Context context, ZoneType zoneType) {
        super(context, R.style.TransparentAxii);
        this.zoneType = zoneType;
    }

    /**
     * Takes effect at the next show(); it does not update a dialog that is already showing.
     */
    public final void setZoneType(ZoneType zoneType) {
        this.zoneType = zoneType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_defend_type_dialog_axiom2_component);
        this.typeTextView = this.findViewById(R.id.tv_type);
        this.closeButton = this.findViewById(R.id.iv_close);
        this.tipTextView = this.findViewById(R.id.tv_tip);
        this.closeButton.setOnClickListener(this);
        Window window = this.getWindow();
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        window.setLayout(-1, -1);
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.iv_close){
            this.dismiss();
        }

    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on its first call, so the views are already bound here.
        // zoneType must be non-null by this point.
        this.typeTextView.setText(this.zoneType.getResId());
        this.tipTextView.setText(this.zoneType.getIntroduce());
    }
}
