/*
 * Lists devices found by the SADP search and lets the user open any device that is not yet added.
 * In onCreate and on each pull-down, a stop runnable and then a start runnable are handed to
 * TaskSubmitManager. The start runnable sends a fresh inquiry and posts a hide-wait step to the
 * main-thread handler. Results arrive on the main thread as RefreshSadpListEvent, which copies
 * SADPDeviceManager's devices into deviceList, the same list the adapter reads. The EventBus
 * registration made in onCreate is removed in onDestroy, which also drops pending handler posts
 * and submits a stop.
 */
package com.hikvision.hikconnect.add.sadp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader;
import com.hikvision.hikconnect.sdk.device.SADPDevice;
import com.hikvision.hikconnect.sdk.util.SadpUtils;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.TaskSubmitManager;
import com.elvoro.iVMS.business.sadpdevice.RefreshSadpListEvent;
import com.elvoro.iVMS.business.sadpdevice.SADPBusiness;
import com.elvoro.iVMS.manager.sadpdevice.SADPDeviceManager;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SADPDeviceListActivity extends BaseActivity {
    /**
     * Shared by reference with the adapter, so it is changed only on the main thread and followed
     * by notifyDataSetChanged. The event handler rebuilds it wholesale rather than merging.
     */
    final List<SADPDevice> deviceList = new ArrayList<>();
    SADPDeviceListAdapter adapter;
    /**
     * Created with the no-argument constructor while the activity is being constructed on the main
     * thread, so its posts run on the main looper. onDestroy clears every pending post.
     */
    private Handler handler = new Handler();
    private PullToRefreshListView pullRefreshListView;
    private LinearLayout waitProgressLayout;
    private LinearLayout backgroundLayout;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sadp_device_list_activity);


        //注册通知
        EventBus.getDefault().register(this);

        pullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.sadp_device_listview);
        // Header and footer slots both get a PullToRefreshHeader, because isHeader is ignored.
        pullRefreshListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout createLoadingLayout(Context context, boolean isHeader) {
                return new PullToRefreshHeader(context);
            }
        });

        // Only a pull down from the top of the list triggers onRefresh.
        pullRefreshListView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean isHeader) {
                // A refresh restarts the search by submitting stop before start, the same pair
                // onCreate uses. The list itself is refilled only when a RefreshSadpListEvent
                // arrives.
                TaskSubmitManager.getInstance().submit(new StopSADPSearchRunnable());
                TaskSubmitManager.getInstance().submit(new StartSADPSearchRunnable());

            }

        });
        adapter = new SADPDeviceListAdapter(this, deviceList);

        pullRefreshListView.setAdapter(adapter);
        // rightButton, centerTitle and leftButton are inherited from BaseActivity. This screen
        // hides the right button, and the left button only finishes the activity.
        rightButton.setVisibility(View.GONE);
        centerTitle.setText(getResources().getString(R.string.kOnlineDevice));
        waitProgressLayout = (LinearLayout) findViewById(R.id.sadp_device_wait_progress_bar);
        backgroundLayout = (LinearLayout) findViewById(R.id.sadp_device_background);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SADPDeviceListActivity.this.finish();
            }
        });

        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list has no header row: position 0 is the first device.
                SADPDevice sadpDevice = deviceList.get(position);
                // A device that matches a local device by port and IPv4 address only shows a
                // toast. Otherwise it is handed over through SADPDeviceInfoActivity's static
                // setDevice before that activity starts, with device_action_key set to 1.
                if (sadpDevice != null) {
                    if (SADPDeviceListAdapter.isDeviceAdded(sadpDevice)) {
                        Utils.showLongToastRes(SADPDeviceListActivity.this, R.string.kDeviceHasAdded);
                        return;
                    }
                    SADPDeviceInfoActivity.setDevice(sadpDevice);
                    Intent intent = new Intent();
                    intent.putExtra("device_action_key", 1);
                    intent.setClass(SADPDeviceListActivity.this, SADPDeviceInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The wait spinner stays visible until a RefreshSadpListEvent arrives or
        // StartSADPSearchRunnable's posted hide step runs, whichever comes first.
        waitProgressLayout.setVisibility(View.VISIBLE);
        backgroundLayout.setVisibility(View.GONE);
        TaskSubmitManager.getInstance().submit(new StopSADPSearchRunnable());
        TaskSubmitManager.getInstance().submit(new StartSADPSearchRunnable());
    }

    @Override
    public void onDestroy() {
        // After unregistering, no further list events reach this destroyed activity's views.
        // Removing callbacks with a null token cancels a 15-second hide step that may still be
        // pending.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        // A stop is still submitted so the search is told to end once the screen closes.
        TaskSubmitManager.getInstance().submit(new StopSADPSearchRunnable());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshSadpListEvent e) {
        waitProgressLayout.setVisibility(View.GONE);
        deviceList.clear();
        deviceList.addAll(SADPDeviceManager.getInstance().getDevices());
        adapter.notifyDataSetChanged();
        updateListVisibility();
    }

    /**
     * Ends any running pull-to-refresh animation, then shows the list when it holds at least one
     * device and the background layout otherwise. For example, with zero devices the list is set
     * GONE and backgroundLayout VISIBLE.
     */
    private void updateListVisibility() {
        if (pullRefreshListView != null) {
            pullRefreshListView.onRefreshComplete();
        }
        if (deviceList.size() > 0) {
            pullRefreshListView.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.GONE);
        } else {
            pullRefreshListView.setVisibility(View.GONE);
            backgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls stopSearch on SADPBusiness. It is wrapped as a Runnable so it can be passed to
     * TaskSubmitManager.
     */
    class StopSADPSearchRunnable implements Runnable {
        @Override
        public void run() {
            SADPBusiness.getInstance().stopSearch();
        }
    }

    class StartSADPSearchRunnable implements Runnable {
        @Override
        public void run() {
            // Clears up first, then sends a new inquiry; both are passed to SadpUtils as call
            // text.
            SadpUtils.invokeSadpMethod("SADP_Clearup()");
            SadpUtils.invokeSadpMethod("SADP_SendInquiry()");

            // While the search is running, replies get 15000 ms before the hide step runs. When
            // the search is not running, the hide step is posted at once, so the spinner does not
            // wait on a search that is not running.
            boolean isRunning = SADPBusiness.getInstance().isSearchRunning();
            if (isRunning) {
                // The hide step is posted with a delay to the main-thread handler, which can
                // touch views.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitAndRefresh();
                    }
                }, 15000);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideWaitAndRefresh();
                    }
                });
            }

        }

        /**
         * Used by both branches. It hides the spinner and applies the same list-or-background rule
         * as an event, using whatever deviceList holds at that moment.
         */
        private void hideWaitAndRefresh() {
            waitProgressLayout.setVisibility(View.GONE);
            updateListVisibility();
        }
    }
}
