/*
 * Settings screen for one flow group, found by the "FLOW_GROUP_ID" extra. It copies the cached
 * group into a GroupConfigModel and shows its threshold and push flag. Each edit changes the model
 * first and then calls GroupingPresenter.saveConfig. The presenter answers through the View
 * callbacks. On success they show the new values. On failure they reset the model from the values
 * still on screen. An EventBus subscription, registered in onCreate and removed in onDestroy,
 * shows a dialog when this group is disabled elsewhere.
 */
package com.hikvision.hikconnect.flow.control.groupconfig;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.hikvision.hikconnect.flow.control.R;
import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity;
import com.hikvision.hikconnect.flow.control.group.service.FlowGroupService;
import com.hikvision.hikconnect.flow.control.utils.FlowControlUtilsKt;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.eventbus.DisableFlowGroupEvent;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.widget.CustomInputDialog;
import com.hikvision.hikconnect.sdk.widget.HikSwitchButton;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupingConfigActivity extends BaseActivity implements View.OnClickListener,
        GroupingConfigContract.View {

    GroupingPresenter presenter;
    EditText inputView;
    /**
     * Edited before each save and kept in step with the views by the three View callbacks. It
     * stays null when no group id is given, which turns off onClick.
     */
    GroupConfigModel configModel;
    String groupId = "";
    private TextView limitText;
    private HikSwitchButton notificationSwitch;
    private FlowGroupEntity groupEntity;

    /**
     * Holds the disabled-group dialog so that repeated events do not stack several copies.
     */
    private AlertDialog settingsDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouping_config);
        limitText = findViewById(R.id.tv_area_population_limit);
        notificationSwitch = findViewById(R.id.btn_population_notification);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.setting);
        titleBar.setOnBackClickListener(this::onTitleBack);
        presenter = new GroupingPresenter(this);
        if (getIntent() != null) {
            // getStringExtra can return null, and TextUtils.isEmpty treats null like an empty id.
            groupId = getIntent().getStringExtra("FLOW_GROUP_ID");
            // An empty group id leaves configModel null, so taps on the limit or switch are
            // ignored.
            if (!TextUtils.isEmpty(groupId)) {
                // The group is looked up twice; only a non-null result reaches fromEntity.
                if (GroupingPresenter.getFlowGroup(groupId) == null) {
                    // 没有获取到对应分组，直接关闭该页面
                    finish();
                } else {
                    groupEntity = GroupingPresenter.getFlowGroup(groupId);
                    configModel = GroupConfigModel.fromEntity(groupEntity);
                    limitText.setText(String.valueOf(configModel.threshold));
                    notificationSwitch.setChecked(configModel.pushAlarm, false);
                }
            }
        } else {
            finish();
        }
        // Listeners and the EventBus registration are set even on paths that call finish, so
        // onDestroy's unregister always has a matching register.
        limitText.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDisable(DisableFlowGroupEvent event) {
        LogUtil.debug("GroupingConfigActivity", "客流统计功能禁用消息事件,event.isEnable = " + event.isEnable()
                + ",event.flowGroupId = " + event.getFlowGroupId());
        // The cached enabled state is updated for any group in the event, not just the one shown
        // here.
        FlowGroupService.INSTANCE.setGroupEnabled(event.isEnable(), event.getFlowGroupId());
        // The dialog appears only when this screen's group is being disabled.
        if (!event.isEnable() && groupId != null && groupId.equals(event.getFlowGroupId())) {
            // 弹窗
            if (settingsDialog != null && settingsDialog.isShowing()) {
                // Skipped while a dialog is still visible, so that only one shows at a time.
                return;
            }
            settingsDialog = FlowControlUtilsKt.showPassengerFlowDisabledDialog(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void onTitleBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Without a model there is nothing to save, so taps do nothing.
        if (configModel == null) {
            return;
        }
        if (v == limitText) {
            // 入数限制
            View dialogInputView = LayoutInflater.from(this).inflate(
                    R.layout.item_input_dialog, null, false);
            inputView = dialogInputView.findViewById(R.id.dialog_input);
            // Fills the input with the current limit and puts the cursor at its end.
            inputView.setText(limitText.getText().toString());
            inputView.setSelection(limitText.getText().toString().length());
            CustomInputDialog.Builder dialogBuilder = new CustomInputDialog.Builder(this);
            dialogBuilder.contentView = dialogInputView;
            dialogBuilder.title = (String) dialogBuilder.context.getText(R.string.flow_c_group_population_limit);
            dialogBuilder.setNegativeButton(R.string.kCancel, GroupingConfigActivity::onInputDialogCancel)
                    .setPositiveButton(R.string.kConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int numError = R.string.flow_c_positive_integer;
                            GroupingConfigActivity activity = GroupingConfigActivity.this;
                            String s = inputView.getText().toString();
                            if (!TextUtils.isEmpty(s)) {
                                // Input is only checked for being non-empty; digits beyond int
                                // range are treated as out of range.
                                int population;
                                try {
                                    // Text that is not a number, or digits beyond int range,
                                    // becomes 0, which then fails the range check below.
                                    population = Integer.parseInt(s);
                                } catch (NumberFormatException e) {
                                    population = 0;
                                }
                                // Valid range is 1 to 100000. For example, "0", "100001" or
                                // "99999999999" shows the toast and leaves the model unchanged.
                                if (population > 100000 || population <= 0) {
                                    activity.showToast(
                                            String.format(activity.getString(numError), 1, 100000));
                                } else {
                                    // 呼叫接口
                                    configModel.threshold = population;
                                    // The threshold is written to the model before the request. If
                                    // the save fails, showSettingsFailed restores it from
                                    // limitText, which still shows the old value.
                                    presenter.saveConfig(configModel, groupId);
                                }
                            } else {
                                activity.showToast(
                                        String.format(activity.getString(numError), 1, 100000));
                            }
                            // The dialog closes whether or not the input was accepted.
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (v == notificationSwitch) {
            // 推送设置
            configModel.pushAlarm = !notificationSwitch.isChecked();
            // The model takes the opposite of the switch's current state. The switch is only set
            // by showNotificationState after a successful save.
            presenter.saveConfig(configModel, groupId);
        }
    }

    private static void onInputDialogCancel(DialogInterface dialog, int which) {

    }

    @Override
    public final void showPopulationLimit(String population) {
        limitText.setText(population);
        // population comes from String.valueOf of an int in the presenter, so this parse gets a
        // valid integer.
        configModel.threshold = Integer.parseInt(population);
    }

    @Override
    public final void showNotificationState(boolean isChecked) {
        notificationSwitch.setChecked(isChecked, true);
        configModel.pushAlarm = isChecked;
    }

    @Override
    public final void showSettingsFailed() {
        // Undoes the model changes made before the save by reading back the values the views still
        // show.
        configModel.threshold = Integer.parseInt(limitText.getText().toString());
        configModel.pushAlarm = notificationSwitch.isChecked();
        showToast(R.string.settings_failure);
    }
}
