/*
 * Shows the devices decoded from QR codes, passed in the "scanlist" extra, as a checkable list,
 * and adds the selected ones to the local device list. Row taps and the right select-all button
 * change the selected flags on the shared scanResults list and keep a "(n)" counter in step. Add
 * turns each selected entry into a LocalDevice, registers the batch with LocalDeviceManager, and
 * then runs one SaveDeviceTask per accepted device on TaskSubmitManager. The tasks count down
 * pendingCount under a shared lock, and the last one posts onAddFinished to the UI thread, which
 * closes the wait dialog and the screen.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.sdk.eventbus.RefreshChannelListViewEvent;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.WaitDialog;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.TaskSubmitManager;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.ScanRusultCheckBox;
import com.elvoro.iVMS.manager.localDevice.LocalDeviceManager;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the back button and the add row itself; row taps and the right button use anonymous
 * listeners set in onCreate.
 */
@SuppressWarnings("deprecation")
public class ScanResultActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * The adapter holds this same list, so selection changes made through either are seen by both.
     */
    List<LocalDeviceQRCodeInfo> scanResults = new ArrayList<LocalDeviceQRCodeInfo>();

    /**
     * Number of SaveDeviceTask runs not yet counted down; read and written only inside the "lock"
     * block.
     */
    private int pendingCount;
    /**
     * Created with the activity, on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    private ListView listView;
    private LinearLayout addLayout;

    ScanResultAdapter adapter;
    TextView countText;
    /**
     * Tracks whether every result is selected; the next tap on the right button inverts it.
     */
    boolean allSelected = false;
    private Dialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait orientation is requested before super.onCreate runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan_result_list);
        leftButton.setBackgroundResource(R.drawable.title_back);
        // Kept hidden until it is known whether there are any results to select.
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setBackgroundResource(R.drawable.title_confirm);
        centerTitle.setText(R.string.kScanResult);
        addLayout = (LinearLayout) findViewById(R.id.ll_scan_result_add);
        countText = (TextView) findViewById(R.id.tv_scan_result_num);
        listView = (ListView) findViewById(R.id.scan_result_list);

        // The extra must hold a List of LocalDeviceQRCodeInfo; if it is absent, list is null and
        // addAll throws NullPointerException.
        @SuppressWarnings("unchecked")
        List<LocalDeviceQRCodeInfo> list = (List<LocalDeviceQRCodeInfo>) getIntent()
                .getSerializableExtra("scanlist");
        scanResults.addAll(list);

        adapter = new ScanResultAdapter(this, scanResults);
        listView.setAdapter(adapter);

        // With no results, the list and the select-all button stay hidden; only back and add
        // remain.
        if (scanResults.size() == 0) {
            listView.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
        }

        // Same toggle-and-recount logic as ScanResultActivity$1. The checkbox is set directly and
        // the adapter then rebinds every row from the model.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            final ScanResultActivity resultActivity = ScanResultActivity.this;

            @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
            LocalDeviceQRCodeInfo info = resultActivity.adapter
                    .getResult(position);
            if(info != null) {
                ScanRusultCheckBox cb = (ScanRusultCheckBox)view.findViewById(R.id.scan_result_state_imageview);
                if(info.getIsSelected()) {
                    info.setIsSelected(false);
                    cb.setCheckBoxType(1);
                } else {
                    info.setIsSelected(true);
                    cb.setCheckBoxType(0);
                }
                int count = 0;
                for(Iterator iterator = resultActivity.scanResults.iterator();  iterator.hasNext();) {
                        if(((LocalDeviceQRCodeInfo)iterator.next()).getIsSelected())
                            count++;
                }

                    // Example: 5 results with all 5 selected shows "(5)" and sets allSelected
                    // true, so the next right-button tap deselects everything.
                    resultActivity.countText.setText(String.format("(%d)",
                            count));
                    if(count < resultActivity.scanResults.size()) {
                        resultActivity.allSelected = false;
                        resultActivity.rightButton
                                .setBackgroundResource(R.drawable.title_confirm);
                    } else {
                        resultActivity.allSelected = true;
                        resultActivity.rightButton
                                .setBackgroundResource(R.drawable.title_confirm);
                    }
                    resultActivity.adapter.notifyDataSetChanged();
            }
        }
        });

        leftButton.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // Select-all toggle: flips allSelected and applies it to every result.
        rightButton.setOnClickListener(new View.OnClickListener() {

            final ScanResultActivity resultActivity = ScanResultActivity.this;

            @Override
            public void onClick(View view) {
        resultActivity.allSelected = !resultActivity.allSelected;
        if(resultActivity.allSelected) {
            resultActivity.rightButton
                    .setBackgroundResource(R.drawable.title_confirm);
        } else {
            resultActivity.rightButton
                    .setBackgroundResource(R.drawable.title_confirm);
        }
        ScanResultAdapter resultAdapter = resultActivity.adapter;
        boolean allSelected = resultActivity.allSelected;
        LocalDeviceQRCodeInfo info;
        // The update clause sets the flag after each next(), so every item gets the new value; an
        // empty list runs nothing.
        for(Iterator iterator = resultAdapter.results.iterator(); iterator.hasNext(); info.setIsSelected(allSelected))
            info = (LocalDeviceQRCodeInfo)iterator.next();

        resultAdapter.notifyDataSetChanged();
        int count = 0;

        Iterator countIterator = resultActivity.scanResults.iterator();

            while(countIterator.hasNext()) {
                if(((LocalDeviceQRCodeInfo)countIterator.next()).getIsSelected()) {
                    count++;
                }
            }
        resultActivity.countText.setText(String.format("(%d)", count));
    }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.base_left_button: {
                finish();
                break;
            }

            case R.id.ll_scan_result_add: {
                // Uses the count before adding: with 255 devices already stored, the add goes
                // ahead, and with 256 it stops with a toast.
                if (LocalDeviceManager.getInstance().getDeviceCount() >= 256) {
                    Utils.showLongToastRes(this, R.string.kDeviceCountLimit);
                    break;
                }

                if (scanResults.size() > 0) {
                    final ArrayList<LocalDevice> localDeviceList = new ArrayList<LocalDevice>();
                    LocalDevice localDevice;
                    for (LocalDeviceQRCodeInfo result : scanResults) {
                        if (result.getIsSelected()) {
                            localDevice = new LocalDevice();
                            localDevice.setName(result.getDeviceName());
                            // Registration type 0 maps to IP_DOMAIN with address and port. Type 3
                            // maps to DDNS and also copies the domain into serialNumber. Any other
                            // value maps to IPSERVER with the same fields as DDNS.
                            if (result.getRegType() == 0) {
                                localDevice.registrationMode = (DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
                                localDevice.address = (result.getAddress());
                                localDevice.port = (result.getPort());
                            } else if (result.getRegType() == 3) {
                                localDevice.registrationMode = (DeviceConstant.REG_MODE_TYPE_ENUM.DDNS);
                                localDevice.address = (result.getAddress());
                                localDevice.port = (result.getPort());
                                localDevice.serialNumber = (result.getDomain());
                            } else {
                                localDevice.registrationMode = (DeviceConstant.REG_MODE_TYPE_ENUM.IPSERVER);
                                localDevice.address = (result.getAddress());
                                localDevice.port = (result.getPort());
                                localDevice.serialNumber = (result.getDomain());
                            }

                            localDevice.userName = result.getUser();
                            localDevice.setPassword(result.getPassword());

                            localDeviceList.add(localDevice);
                        }
                    }
                    // Entries exist but none are ticked, so nothing is registered.
                    if (localDeviceList.size() == 0) {
                        Utils.showLongToastRes(this,
                                R.string.kSelectAtLeastOneDevice);
                    } else {
                        // Not cancellable, so it stays up until onAddFinished dismisses it.
                        waitDialog = new WaitDialog(this);
                        waitDialog.setCancelable(false);
                        waitDialog.show();

                        // addDevices returns the devices it accepted. A shorter list means some
                        // were rejected, and failed takes the last error code. Example: 3
                        // selected, 2 accepted gives a non-zero failed and pendingCount 2.
                        ArrayList<LocalDevice> deviceList = LocalDeviceManager.getInstance().addDevices(localDeviceList);
                        int failed = localDeviceList.size() > deviceList.size() ? AppErrorManager.getInstance().getLastError() : 0;
                        pendingCount = deviceList.size();
                        // Nothing accepted means no tasks to wait for, so the screen finishes at
                        // once on this thread.
                        if (pendingCount <= 0) {
                            onAddFinished(failed);
                        } else {
                            for (LocalDevice device : deviceList) {
                                // Every task carries the same failed code; only the task that
                                // finishes last reports it.
                                TaskSubmitManager.getInstance().submit(new SaveDeviceTask(device, failed));
                            }
                        }
                    }
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    /**
     * Must run on the UI thread with waitDialog already shown. Any non-zero result adds the
     * partial-failure note to the toast. It always finishes the activity.
     */
    private void onAddFinished(int result) {
        waitDialog.dismiss();
        if (result == 0) {
            Utils.showLongToastRes(this, R.string.kAddFinished);
        } else {
            Utils.showLongToast(this,
                    getResources().getString(R.string.kAddFinished) + " ("
                            + getResources().getString(R.string.kAddFailForSomeDevice) + ")");
        }
        finish();
    }

    /**
     * Background job for one accepted device. It saves the device when the validity check passes,
     * then counts down pendingCount.
     */
    public class SaveDeviceTask implements Runnable {

        private LocalDevice device;
        /**
         * Only reflects the shortfall from addDevices; a failed isDeviceValid here does not change
         * it.
         */
        private int resultCode = 0;

        public SaveDeviceTask(LocalDevice device, int resultCode) {
            this.device = device;
            this.resultCode = resultCode;
        }

        @Override
        public void run() {
            // isDeviceValid logs the device in and stores it; saveDevice then releases that login.
            if (LocalDeviceBusiness.getInstance().isDeviceValid(device)) {
                LocalDeviceBusiness.getInstance().saveDevice(device);
            }
            // The string literal is interned, so every task locks the same monitor. Example with
            // pendingCount 2: the first task drops it to 1, and the second sees 1 and posts
            // onAddFinished.
            synchronized ("lock") {
                if (pendingCount > 1) {
                    pendingCount--;
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onAddFinished(resultCode);
                        }
                    });
                }
            }
            // Posted after every task, whether or not the device passed validation.
            EventBus.getDefault().post(new RefreshChannelListViewEvent());
            LogUtil.printInfo("SaveDeviceTask", device.getName() + " executed OK!");
        }
    }

    public class LogType {}
}
