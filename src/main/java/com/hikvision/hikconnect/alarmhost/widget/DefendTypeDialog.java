/*
 * Transparent-themed dialog that fills the screen and shows a zone type's name and description,
 * with a close icon that dismisses it. The texts are filled in show(), not onCreate, so a type set
 * through setZoneType is shown on the next show.
 */
package com.hikvision.hikconnect.alarmhost.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.axiom2.http.bean.constant.ZoneType;

public class DefendTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Read in show(), so it must be non-null before show is called.
     */
    public ZoneType zoneType;
    private TextView typeText;
    private ImageView closeButton;
    private TextView tipText;

    public DefendTypeDialog(@NonNull Context context,ZoneType zoneType) {
        super(context, R.style.Transparent);
        this.zoneType = zoneType;
    }

    public final void setZoneType(ZoneType zoneType1) {
        zoneType = zoneType1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_defend_type_dialog);
        typeText = findViewById(R.id.tv_type);
        closeButton = findViewById(R.id.iv_close);
        tipText = findViewById(R.id.tv_tip);
        closeButton.setOnClickListener(this);
        Window window = getWindow();
        // The window is stretched to fill the screen after the content view is set.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_close){
            dismiss();
        }
    }

    @Override
    public void show() {
        // super.show() must come first: onCreate, which finds the text views, runs during the
        // first show, so the views are null before it.
        super.show();
        typeText.setText(zoneType.getResId());
        tipText.setText(zoneType.getIntroduce());
    }
}
