/*
 * Shows one calling record as a centered card in a full-width, transparent window, and closes
 * itself when the card or the close icon asks it to. onCreate reads the CallingInfo from the
 * launching intent, sizes the holder's open view to 345dp wide, binds it in its opened state, and
 * wires both close paths to finish. finish also drops the exit animation.
 */
package com.hikvision.hikconnect.msg.detail.calling;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.detail.base.BaseMsgDetailView;
import com.hikvision.hikconnect.msg.detail.calling.view.CallingDetailHolderView;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.pre.model.message.CallingInfo;
import com.hikvision.hikconnect.sdk.util.Utils;

@Route(path = "/msg/calling")
public class CallingLogDetailV2Activity extends RootActivity {

    private CallingDetailHolderView holderView;
    private ImageView closeButton;
    private CallingInfo callingInfo;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_calling_detail);
        // Zero decor padding, MATCH_PARENT width and a transparent decor background let the window
        // span the screen width, so only the card layout is visible.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // The extra must hold a CallingInfo, because bindCallingInfo below reads its id straight
        // away.
        callingInfo = getIntent().getParcelableExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO");

        holderView = findViewById(R.id.view_calling_detail_holder);
        BaseMsgDetailView.ClickCallback callback = this::closeDetail;
        // The card is centered at 345dp wide. Passing closed=false next makes the open view show
        // its top bar and use the fixed 16:9 gallery height that fits this width.
        FrameLayout.LayoutParams openLp = new FrameLayout.LayoutParams(Utils.dpToPx(holderView.getContext(), 345.0f), FrameLayout.LayoutParams.WRAP_CONTENT);
        openLp.gravity = Gravity.CENTER;
        holderView.openView.setLayoutParams(openLp);
        holderView.openView.bindCallingInfo(this, callingInfo, false);
        holderView.openView.setClickCallback(callback);
        closeButton = findViewById(R.id.iv_calling_detail_close);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void closeDetail() {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Runs after super.finish so the activity leaves with no transition animation, whichever
        // close path called it.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
