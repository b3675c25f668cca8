/*
 * Shows the account's bound terminals in a list and lets the user select and delete entries other
 * than the current device. refreshDeviceList picks the source: when LocalInfo reports not logged
 * in, it takes the list already held by TerminalBindManager and forces edit mode; otherwise
 * TerminalListPresent loads it and calls back showDevices or showNoData. Deleting either goes
 * straight to the presenter or, when not logged in, opens TerminalValidateCodeGetActivity, and a
 * TerminalBindCompleteEvent with result 3 reruns the delete with deleteTwice set. deviceList,
 * selectedDevices and isEditMode are shared by the click handlers and the view callbacks, and the
 * TerminalBindManager singleton is written with the list, the selected signs and a bind status.
 */
package com.hikvision.hikconnect.account.terminalbind;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.account.R;
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.common.NetworkManager;
import com.hikvision.hikconnect.sdk.eventbus.TerminalBindCompleteEvent;
import com.hikvision.hikconnect.sdk.main.TerminalBindManager;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindDeviceInfo;
import com.hikvision.hikconnect.sdk.pre.model.account.terminalbind.TerminalBindUserInfo;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.CheckTextButton;
import com.hikvision.hikconnect.sdk.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TerminalListActivity extends BaseActivity implements TerminalListContract.View {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.have_data_ll)
    RelativeLayout mDatalayout;
    @BindView(R.id.retry_layout)
    RelativeLayout mNoDataLayout;
    @BindView(R.id.retry_iv)
    ImageView mRetryImageview;
    @BindView(R.id.terminal_device_count_tv)
    TextView mTerminalDeviceCountTv;
    @BindView(R.id.terminal_device_delete_tv)
    TextView mTerminalDeviceDeleteTv;
    @BindView(R.id.terminal_device_list)
    PullToRefreshListView mTerminalDeviceListview;
    /**
     * Rows currently shown; showDevices2 reassigns it to the list it receives, so this field and
     * bindManager.deviceInfoList then point at the same list object.
     */
    List<TerminalBindDeviceInfo> deviceList = new ArrayList<TerminalBindDeviceInfo>();
    /**
     * True while rows can be picked for deletion; set by the title-bar toggle, forced true when
     * not logged in, cleared after a plain successful delete.
     */
    boolean isEditMode;
    /**
     * Copied from LocalInfo.isLoggedIn() in refreshDeviceList; it selects both where the list
     * comes from and which delete path the confirm button takes.
     */
    boolean isLocalTerminalBound;
    TerminalBindManager bindManager;
    private TerminalDeviceListAdapter deviceAdapter;
    /**
     * Hardware code of this device, compared with each row's sign to keep the local terminal at
     * the top and to make its row unselectable.
     */
    String localFeatureCode;

    /**
     * Rows picked for deletion, removed from deviceList after a plain delete succeeds;
     * getSelectedSigns reads the rows' selected flags rather than this list.
     */
    List<TerminalBindDeviceInfo> selectedDevices = new ArrayList<TerminalBindDeviceInfo>();

    TerminalListPresent presenter;

    /**
     * 标题栏上的编辑/取消切换按钮
     */
    private CheckTextButton selectAllButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_terminal_bind_page);
        // Must follow setContentView so the bound views exist; every @BindView field is used
        // below.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy so onEventMainThread receives
        // TerminalBindCompleteEvent while the screen exists.
        EventBus.getDefault().register(this);
        presenter = new TerminalListPresent(this);
        mTitleBar.setTitle(R.string.terminal_manage_hint);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The toggle's checked state is edit mode; each change clears every row's selected flag
        // and selectedDevices, and resets the delete button with a count of 0.
        selectAllButton = mTitleBar.addCheckTextButton(getText(R.string.edit_txt),
                getText(R.string.hc_public_cancel), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isSelected) {
                        updateDeleteButton(deviceList.size(), isSelected, 0);
                        isEditMode = isSelected;
                        selectedDevices.clear();
                        if (deviceList != null) {
                            for (int i = 0; i < deviceList.size(); i++) {
                                deviceList.get(i).setSelected(false);
                            }
                        }
                    }
                });
        // Pull gestures are off; the list is reloaded only through refreshDeviceList, such as from
        // the retry image.
        mTerminalDeviceListview.setMode(IPullToRefresh.Mode.DISABLED);
        // Runs after selectAllButton is created, because refreshDeviceList and the callbacks it
        // triggers change that button.
        refreshDeviceList();
        mTerminalDeviceDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(TerminalListActivity.this)
                        .setMessage(getResources().getString(R.string.terminal_bind_delete_dialog_content))
                        .setPositiveButton(R.string.hc_public_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Logged in: delete at once with empty SMS token and code
                                        // and deleteTwice false. Not logged in: open the
                                        // validation screen and store the comma-separated signs in
                                        // bindManager.terminalName.
                                        if (isLocalTerminalBound) {
                                            presenter.deleteTerminals("", "", getSelectedSigns(), localFeatureCode, false);
                                        } else {
                                            handleUnbindAction(2, null);
                                            bindManager.terminalName = getSelectedSigns();
                                        }
                                    }
                                })
                        .setNegativeButton(R.string.hc_public_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                dialog.show();
            }
        });
        mTerminalDeviceListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode) {
                    // The row whose sign equals localFeatureCode ignores taps, so this device can
                    // never be selected; other taps flip both the row flag and its membership in
                    // selectedDevices, then the delete button shows the new count.
                    if (!deviceList.get(position).getSign().equals(localFeatureCode)) {
                        if (deviceList.get(position).isSelected()) {
                            selectedDevices.remove(deviceList.get(position));
                            deviceList.get(position).setSelected(false);
                        } else {
                            selectedDevices.add(deviceList.get(position));
                            deviceList.get(position).setSelected(true);
                        }
                        updateDeleteButton(deviceList.size(), isEditMode, selectedDevices.size());
                    }

                }
            }
        });
        mRetryImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDeviceList();
            }
        });

    }

    /**
     * Builds a new adapter over the current deviceList, reads login state and the local hardware
     * code, and hides the retry layout; with no network it only shows a toast and still goes on to
     * load.
     */
    final void refreshDeviceList() {
        localFeatureCode = LocalInfo.getInstance().getHardwareCode();
        bindManager = TerminalBindManager.getInstance();
        deviceAdapter = new TerminalDeviceListAdapter(this, deviceList);
        mTerminalDeviceListview.setAdapter(deviceAdapter);
        LocalInfo.getInstance();
        isLocalTerminalBound = LocalInfo.isLoggedIn();
        localFeatureCode = LocalInfo.getInstance().getHardwareCode();
        mNoDataLayout.setVisibility(View.GONE);
        if (!NetworkManager.requireInstance().getCurrentInfo().isAvailable) {
            Utils.showToast(this, R.string.offline_warn_text);
        }
        if (!isLocalTerminalBound) {//未登录当前设备，则展示登录设备的管理
            // Not logged in: the list comes from the overMaxResp response stored on
            // TerminalBindManager, so that response must already be set when this branch runs.
            deviceList = bindManager.overMaxResp.terminalObject.getTerminalList();
            deviceAdapter.replaceDevices(deviceList);
            isEditMode = true; //强制显示删除按钮
            // Shows the toggle checked to match the forced edit mode, so the delete button stays
            // available without a tap on edit.
            selectAllButton.setChecked(true);
            selectAllButton.setVisibility(View.VISIBLE);
            showDevices2(deviceList);
        } else {//当前设备已登录
            // Logged in: the presenter loads the list asynchronously and answers with showDevices
            // or showNoData.
            presenter.loadBindList();
        }
    }

    @Override
    public final void showNoData() {
        // Swaps in the retry layout and hides the edit toggle; tapping the retry image runs
        // refreshDeviceList again.
        mDatalayout.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void showDevices(List<TerminalBindDeviceInfo> deviceInfos) {
        // A list fresh from the server always starts outside edit mode with the toggle unchecked.
        selectAllButton.setChecked(false);
        selectAllButton.setVisibility(View.VISIBLE);
        showDevices2(deviceInfos);
    }

    /**
     * Moves the local device to index 0, makes the list the one shared by bindManager, this
     * activity and the adapter, updates the count text and resets the delete button with nothing
     * selected.
     */
    private void showDevices2(List<TerminalBindDeviceInfo> deviceInfos) {
        mDatalayout.setVisibility(View.VISIBLE);
        mNoDataLayout.setVisibility(View.GONE);
        moveLocalDeviceToTop(deviceInfos);
        bindManager.deviceInfoList = deviceInfos;
        deviceList = deviceInfos;//更新
        deviceAdapter.replaceDevices(bindManager.deviceInfoList);
        mTerminalDeviceCountTv.setText(getResources().getString(R.string.terminal_bind_current_count, deviceInfos.size()));
        updateDeleteButton(deviceList.size(), isEditMode, 0);
    }

    /**
     * 从列表信息中，找出当前登陆设备，并将它移动到选择框顶部
     */
    private void moveLocalDeviceToTop(List<TerminalBindDeviceInfo> deviceInfos) {
        // Finds the first row whose sign equals localFeatureCode and moves it to index 0 in place,
        // keeping the others in order. Example: signs [A, B, L, C] with L local give index 2;
        // adding L at 0 yields [L, A, B, L, C], and removing index 3 yields [L, A, B, C].
        int index = -1;
        for (int i = 0; i < deviceInfos.size(); i++) {
            TerminalBindDeviceInfo info = deviceInfos.get(i);
            if (info.getSign().equals(localFeatureCode)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            deviceInfos.add(0, deviceInfos.get(index));
            // index + 1 because the insertion at 0 shifted the original entry one place to the
            // right.
            deviceInfos.remove(index + 1);
        }
    }

    @Override
    public final void showDeleteFailed(String resultDes) {
        LogUtil.printDebug("TerminalListActivity", "删除失败");
        // The toast text is the server's result description passed in by the presenter.
        showToast(resultDes);
    }

    @Override
    public final void showUnbindDialog(TerminalBindUserInfo info) {
        // Shows the confirm-then-validate dialog for this contact and sets bindManager.bindStatus
        // to 3, which onDeleteResult checks after a later delete.
        handleUnbindAction(1, info);
        bindManager.bindStatus = 3;
    }

    @Override
    public final void onDeleteResult(boolean deleteTwice) {
        // deleteTwice true, the rerun after TerminalBindCompleteEvent, reloads the whole list from
        // the server; otherwise the selected rows are dropped locally, edit mode ends and the
        // count text is updated.
        if (deleteTwice) {
            presenter.loadBindList();
        } else {
            deviceList.removeAll(selectedDevices);
            bindManager.deviceInfoList = deviceList;
            if (bindManager.bindStatus == 3) {
                // With bindStatus 3 the first row, which is the local device when
                // moveLocalDeviceToTop found it, gets sign type "Bind"; this needs at least one
                // row left after removal.
                deviceList.get(0).setSignType("Bind");
            }
            deviceAdapter.replaceDevices(deviceList);
            isEditMode = false;
            updateDeleteButton(deviceList.size(), isEditMode, 0);
            selectAllButton.setChecked(false);
            mTerminalDeviceCountTv.setText(getResources().getString(R.string.terminal_bind_current_count, deviceList.size()));
        }
    }

    /**
     * Takes edit state as a parameter so the toggle listener can pass the new state before
     * isEditMode changes. In edit mode the button is enabled only with a selection, labelled with
     * the delete string plus the count in full-width brackets, for example "（2）" for two rows;
     * outside edit mode it is hidden, and the adapter's select mode follows the same flag.
     */
    final void updateDeleteButton(int devicesLength, boolean isEditMode, int selected) {
        if (isEditMode) {
            if (selected > 0) {
                mTerminalDeviceDeleteTv.setEnabled(true);
                mTerminalDeviceDeleteTv.setText(getString(R.string.delete) + "（" + selected + "）");
            } else {
                mTerminalDeviceDeleteTv.setEnabled(false);
                mTerminalDeviceDeleteTv.setText(getString(R.string.delete));
            }
        }
        mTerminalDeviceDeleteTv.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        deviceAdapter.setSelectMode(isEditMode);
        // 仅剩本机一个终端时隐藏编辑按钮
        if (devicesLength == 1) {
            // Only the count is passed in; the single row itself is read from deviceList, so
            // callers must pass deviceList.size().
            if (deviceList.get(0).getSign().equals(localFeatureCode)) {
                selectAllButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 获取选中要删除的设备终端唯一标识
     */
    final String getSelectedSigns() {
        // Joins, in list order, the signs of rows whose selected flag is set, each followed by a
        // comma, then strips the last comma: rows A and C selected give "A,C". The delete button
        // is enabled only when at least one row is selected.
        String signs = "";
        for (int i = 0; i < deviceList.size(); i++) {
            if (deviceList.get(i).isSelected()) {
                signs += deviceList.get(i).getSign() + ",";
            }
        }
        signs = signs.substring(0, signs.length() - 1);
        LogUtil.printDebug("TerminalListActivity", "选中要删除的终端" + signs);
        return signs;
    }

    /**
     * events 1 asks for confirmation first and, when info is given, stores its type as bindToken
     * and its fuzzy contact as terminalId on TerminalBindManager before opening the validation
     * screen; events 2 opens it at once. Both pass validate_is_bind false, and any other value
     * does nothing.
     */
    final void handleUnbindAction(int events, final TerminalBindUserInfo info) {
        if (events == 1) {
            String message = getResources().getString(R.string.terminal_manage_dialog_delete_hint);
            String positiveText = getResources().getString(R.string.terminal_manage_dialog_positive_text);
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setMessage(message).setPositiveButton(positiveText,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(TerminalListActivity.this, TerminalValidateCodeGetActivity.class);
                                    intent.putExtra("validate_is_bind", false);
                                    if (info != null) {
                                        TerminalBindManager.getInstance().bindToken = info.getType();
                                        TerminalBindManager.getInstance().terminalId = info.getFuzzyContact();
                                    }
                                    startActivity(intent);
                                }
                            })

                    .setNegativeButton(R.string.hc_public_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {

                                }
                            })
                    .create();
            alert.show();
        } else if (events == 2) {
            Intent intent = new Intent(TerminalListActivity.this, TerminalValidateCodeGetActivity.class);
            intent.putExtra("validate_is_bind", false);
            startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread. Only result 3 is handled: the rows still flagged as selected
     * are deleted again with deleteTwice true, so success reloads the list through onDeleteResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TerminalBindCompleteEvent event) {
        if (event.result == 3) {//再次走删除的逻辑
            LogUtil.printDebug("TerminalListActivity", "再次走删除逻辑" + "getSelectedDeviceFeature:" + getSelectedSigns() + " myFeatureCode:" + localFeatureCode);
            presenter.deleteTerminals("", "", getSelectedSigns(), localFeatureCode, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
