/*
 * Shows one alarm event as a fixed-width card centered over a transparent, full-width window.
 * onCreate takes the alarm, source flag and pyro flag from the launch intent, and falls back to a
 * one-shot helper when the intent carries no alarm. With no main activity on the stack, it hands
 * the alarm to AlarmLogInfoManager and closes instead of drawing it. Otherwise
 * EventDetailHolderView's inner view renders the alarm, and both its click callback and the close
 * icon end the activity. While open it listens on EventBus for updated copies of the same alarm,
 * registering at the end of onCreate and unregistering in onDestroy.
 */
package com.hikvision.hikconnect.msg.detail.event;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.alibaba.android.arouter.launcher.ARouter;
import com.hikvision.hikconnect.config.Platform;
import com.hikvision.hikconnect.msg.R;
import com.hikvision.hikconnect.msg.detail.event.view.EventDetailHolderView;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoEx;
import com.hikvision.hikconnect.sdk.alarm.AlarmLogInfoManager;
import com.hikvision.hikconnect.sdk.arouter.ActivityUtilsService;
import com.hikvision.hikconnect.sdk.common.ActivityStack;
import com.hikvision.hikconnect.sdk.data.variable.CommonVariables;
import com.hikvision.hikconnect.sdk.eventbus.ItemMessageCompleteEvent;
import com.hikvision.hikconnect.sdk.main.RootActivity;
import com.hikvision.hikconnect.sdk.util.OsBuildUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/msg/detail")
public class MessageDetailActivity extends RootActivity {

    private AlarmLogInfoEx alarmInfo;
    private int flag = 1;
    private boolean pyroMessage;

    private EventDetailHolderView holderView;

    private ImageView closeView;

    /**
     * Launches with source flag 3 and the pyro flag off; info travels as a parcelable extra that
     * onCreate reads back with getParcelableExtra.
     */
    public static void start(Context context, AlarmLogInfoEx info) {
        Intent i = new Intent(context, MessageDetailActivity.class);
        i.putExtra("com.hikvision.hikconnect.EXTRA_FLAG", 3);
        i.putExtra("com.hikvision.hikconnect.pyro_message", false);
        i.putExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO", info);
        context.startActivity(i);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 1 applies when the extra is missing; it is the same flag value that
        // EventDetailHolderView.show passes.
        this.flag = getIntent().getIntExtra("com.hikvision.hikconnect.EXTRA_FLAG", 1);
        pyroMessage = getIntent().getBooleanExtra("com.hikvision.hikconnect.pyro_message", false);
        alarmInfo = getIntent().getParcelableExtra("com.hikvision.hikconnect.EXTRA_ALARM_INFO");
        // The helper is read only when the intent has no alarm, and reset() runs after use so the
        // same alarm is not shown twice.
        if (alarmInfo == null) {
            AlarmLogInfoEx info = SpecialBrandMessageDetailHelper.INSTANCE.getAlarmInfo();
            // The helper's alarm, force-show flag and source type are used only when the
            // device-brand check passes and the helper holds an alarm; otherwise the activity
            // finishes with nothing drawn.
            if (OsBuildUtil.isSamsung() && info != null) {
                alarmInfo = info;
                pyroMessage = SpecialBrandMessageDetailHelper.INSTANCE.getForceShow();
                flag = SpecialBrandMessageDetailHelper.INSTANCE.getSourceType();
                // 处理一次后，就不再处理。
                SpecialBrandMessageDetailHelper.INSTANCE.reset();
            } else {
                finish();
                return;
            }
        }

        // With no main activity the alarm is not drawn here: the shared flag and the manager's
        // selectedLog record it for other code to pick up, full-screen mode is turned off, and the
        // activity ends before setContentView runs.
        if (ActivityStack.getInstance().mainActivity == null) {
            Platform.isDebugBuild();
            CommonVariables.hasOutsideAlarmlogInfo.set(true);
            AlarmLogInfoManager.getInstance().selectedLog = alarmInfo;
            ARouter.getInstance().navigation(ActivityUtilsService.class).setFullScreen(this, false);
            finish();
            return;
        }
        setContentView(R.layout.activity_message_event_detail);
        ARouter.getInstance().inject(this);

        Window window = getWindow();
        // Removing the decor padding, widening the window to MATCH_PARENT and clearing its
        // background leave only the card visible over the screen beneath.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        holderView = findViewById(R.id.view_msg_detail_holder);
        // The card is fixed at 345 dp wide and centered, whereas EventDetailHolderView.show
        // stretches it to the full parent width.
        FrameLayout.LayoutParams holderLp = new FrameLayout.LayoutParams(
                Utils.dpToPx(holderView.getContext(), 345.0F),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        holderLp.gravity = Gravity.CENTER;
        holderView.openView.setLayoutParams(holderLp);
        // The final argument is false here, while show() passes true.
        holderView.openView.showAlarm(this, alarmInfo, flag, pyroMessage, false);
        holderView.openView.setClickCallback(this::close);

        closeView = this.findViewById(R.id.iv_msg_event_detail_close);
        closeView.setOnClickListener(this::onCloseClick);

        // Registration comes after the view is built, so onEventMainThread cannot run before
        // alarmInfo is set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void close() {
        this.finish();
    }

    private void onCloseClick(View view) {
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 同一条告警更新后，替换当前数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemMessageCompleteEvent event) {
        // Matches on alarmId; only the stored field changes, and this method does not call
        // showAlarm again.
        if (alarmInfo.alarmId.equals(event.getAlarmLogInfo().alarmId)) {
            alarmInfo = event.getAlarmLogInfo();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the exit animation, so the card disappears at once; the early
        // exits in onCreate also go through this override.
        overridePendingTransition(0, 0);
    }
}
