/*
 * Shows one device channel's cloud recordings as a three-column grid grouped into hour sections,
 * with a calendar bar and popup for picking the day. Control runs in a fixed order: onCreate
 * validates the intent and builds the views, loadData asks the presenter for the days that have
 * video, showVideoDays then requests the calendar's current day, and the presenter answers through
 * showHistoryFiles, showEmpty or showSearchError. Edit mode keeps picks in selectedFiles, which
 * the grid adapter reads through its select-info provider, and enables batch download (at most
 * nine including running tasks) and batch delete (at most fifty). Outside edit mode, tapping a
 * file returns its start time as the activity result and finishes. Pressing back instead returns a
 * flag telling whether any delete changed the cloud files.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.cloud.CloudFile;
import com.hikvision.hikconnect.sdk.data.cloud.CloudRepository;
import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.restful.exception.YSNetSDKException;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.elvoro.iVMS.ui.component.CustomDialog;
import com.ys.devicemgr.DeviceManager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 云视频回放界面
 */

public class CloudVideoCalendarActivity extends BaseActivity implements View.OnClickListener, CloudVideoListContract.View {

    /**
     * Channel from the launching intent; it is sent with the device version in every presenter
     * request.
     */
    int channelNo;
    /**
     * Resolved in onCreate from the device id extra; its version keys presenter calls and its
     * shared flag hides editing.
     */
    DeviceInfoEx deviceInfo;
    /**
     * Pull-to-refresh grid linked to the app bar so the calendar above it can scroll away.
     */
    AppBarPullToRefreshRecyclerView refreshRecyclerView;
    CloudLoadingView loadingView;
    CloudCalendarLayoutEx calendarLayout;
    TitleBar titleBar;
    Button editButton;
    Button backButton;
    TextView clearButton;
    ViewGroup actionLayout;
    ViewGroup bottomLayout;
    /**
     * spaceHelper.spaceList holds the last non-empty day list from showVideoDays; it gates the
     * clear button and marks days in the popup.
     */
    VideoSpaceHelper spaceHelper;
    ViewStub noDataStub;

    /**
     * Read by the item click handler, the refresh listener and, through the provider, the adapter
     * when it binds rows.
     */
    boolean editMode = false;

    //去除重复文件
    ArrayMap<CloudFile, CloudFile> selectedFiles = new ArrayMap<>();

    /**
     * Both action icons are enabled only while at least one file is selected.
     */
    ImageView downloadButton;
    ImageView deleteButton;
    /**
     * Created only when the intent is valid; onResume resumes it and downloadSelected reads its
     * active task count.
     */
    private CloudFileDownLoadManager downloadManager;

    private boolean pendingFlag = false;

    /**
     * Set in onCreate; when true, onBackPressed attaches the update flag to the result.
     */
    private boolean resultRequested = false;

    /**
     * Set by every delete outcome that changed the cloud data, and reported back in onBackPressed.
     */
    private boolean cloudFileUpdated = false;

    /**
     * Registered with the base activity and destroyed in onDestroy.
     */
    CloudVideoListPresenter presenter;

    /**
     * Reused while its window is showing so that clearing the calendar twice does not stack
     * popups.
     */
    CloudListCalendarPopupWindow calendarPopup;

    /**
     * Last list passed to showHistoryFiles; the edit toggle, resetEditMode and showFilteredFiles
     * rebuild the grid from it. It is null until the first day has loaded.
     */
    List<HistoryCloudFile> historyFiles;

    /**
     * Flat rows for the adapter: one header per hour followed by that hour's files. The adapter
     * holds this same list, so it is cleared and refilled in place and then notified.
     */
    private ArrayList<CloudGridData> gridItems = new ArrayList<CloudGridData>();
    CloudGridAdapterEx gridAdapter = null;

    /**
     * Views are bound first, then the intent is checked; all listeners, the adapter and loadData
     * come after the check, so an invalid intent never starts a request.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除方向感应
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.playback_cloud_video_calendar_activity);

        calendarLayout = (CloudCalendarLayoutEx) findViewById(R.id.playback_cloud_calendar_layout);
        refreshRecyclerView = (AppBarPullToRefreshRecyclerView) findViewById(R.id.cloud_video_recyclerview);
        refreshRecyclerView.setAppBarLayout((AppBarLayout) (findViewById(R.id.playback_cloud_calendar_bar)));
        loadingView = (CloudLoadingView) findViewById(R.id.cloud_loading_view);

        titleBar = (TitleBar) findViewById(R.id.title_bar);

        noDataStub = (ViewStub) findViewById(R.id.no_data_layout);

        actionLayout = (ViewGroup) findViewById(R.id.cloud_action_layout);

        bottomLayout = (ViewGroup) findViewById(R.id.cloud_video_buttom_layout);
        downloadButton = (ImageView) findViewById(R.id.download_btn);
        deleteButton = (ImageView) findViewById(R.id.delete_btn);

        downloadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        presenter = new CloudVideoListPresenter(this);
        registerPresenter(presenter);
        spaceHelper = new VideoSpaceHelper();
        Intent intent = getIntent();
        // A missing channel extra yields -1, which fails the check below just as an empty device
        // id does.
        String deviceId = intent.getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        int channelNo = intent.getIntExtra("com.hikvision.hikconnect.EXTRA_CHANNEL_NO", -1);
        resultRequested = true;
        if (!TextUtils.isEmpty(deviceId) && channelNo >= 0) {
            this.channelNo = channelNo;
            // The download manager is given info for the same device so that its downloads match
            // this list.
            this.deviceInfo = ((DeviceInfoExt) DeviceManager.getDevice(deviceId).local()).getDeviceInfoEx();
            downloadManager = new CloudFileDownLoadManager(this, titleBar);
            downloadManager.deviceInfo = ((DeviceInfoExt) DeviceManager.getDevice(deviceId).local()).getDeviceInfoEx();
        } else {
            // The return matters: everything after it dereferences deviceInfo, which is still
            // unset on this path.
            onBackPressed();
            return;
        }
        // 标题栏
        titleBar.addTitleText(getString(R.string.cloud_playback_segment_title)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        backButton = titleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Clear-all icon in the title bar, inserted at index 0 and visible only in edit mode.
        clearButton = new TextView(this);
        clearButton.setVisibility(View.GONE);
        clearButton.setPadding(Utils.dpToPx(this, 10.0F), 0, 0 , 0);
        clearButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.cloud_list_icon_clear), null, null, null);
        titleBar.addRightView(clearButton, 0);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果空间为null或者空间的大小为0，则点击事件不做处理
                if (spaceHelper.spaceList == null || spaceHelper.spaceList.size() == 0) {
                    return;
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(CloudVideoCalendarActivity.this);
                builder.setTitle(R.string.kPrompt);
                // The number of entries in spaceList is passed as the message's format argument.
                builder.messageText = getResources().getString(R.string.cloud_list_delete_all_tips,
                        spaceHelper.spaceList.size());
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       // Asks the presenter to delete the day's videos for this device version and
                       // channel.
                       presenter.deleteDayVideos(deviceInfo.getDeviceVersion(),channelNo);
                    }
                });
                builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // The dialog can be closed only through its two buttons.
                builder.cancelable = false;
                builder.canceledOnTouchOutside = false;
                CustomDialog customDialog = builder.create();
                customDialog.show();
            }
        });

        editButton = titleBar.addRightButton(getText(R.string.edit_txt), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving edit mode drops the selection; entering it starts from the empty
                // selection left by the last exit or reset.
                editMode = !editMode;
                if (!editMode) {
                    selectedFiles.clear();
                }
                // The selection is empty in both directions at this point, so both actions start
                // disabled.
                deleteButton.setEnabled(false);
                downloadButton.setEnabled(false);
                calendarLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
                titleBar.setTitle(editMode ? R.string.edit_txt : R.string.action_record);
                // The grid is rebuilt from the saved hour list at the current scroll position so
                // that checkboxes appear or vanish.
                gridAdapter.notifyDataSetChanged();
                showHistoryFiles(historyFiles, getFirstVisiblePosition());

                if (editMode) {
                    // In edit mode the button reads as a "done" label; otherwise it shows only the
                    // edit icon.
                    editButton.setText(R.string.complete_txt);
                    editButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {
                    editButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.playback_editbtn_selector), null, null, null);
                    editButton.setText("");
                }
                // The action bar, the clear icon and the back button swap visibility with the
                // mode.
                actionLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

                clearButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
                backButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
            }

        });
        editButton.setTextColor(getResources().getColor(R.color.black_bg));
        // Edit is disabled and the bottom bar hidden until showHistoryFiles reports data;
        // showEmpty disables them again.
        setActionsEnabled(false);
        editButton.setText("");
        editButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.playback_editbtn_selector), null, null, null);

        // Shared devices never offer editing.
        if (deviceInfo.extInfo.isShared()) {
            editButton.setVisibility(View.GONE);
        }

        calendarLayout.setOnVideoCalendarSelectedDateListener(new OnVideoCalendarSelectedDateListener() {
            @Override
            public void onDateSelected(Date date) {
                loadCalendarDay(date);
            }

            @Override
            public void onCalendarCleared() {
                // A popup is built only when none exists or the previous one has closed.
                if (calendarPopup == null || !calendarPopup.popupWindow.isShowing()) {
                    calendarPopup = new CloudListCalendarPopupWindow(CloudVideoCalendarActivity.this, titleBar, calendarLayout
                            .getCurrentDateString(), deviceInfo);
                    // Days that have video are marked in the popup's calendar.
                    calendarPopup.markVideoDays(spaceHelper.spaceList);
                    calendarPopup.dayClickListener = new CloudListCalendarPopupWindow.OnCalendarSelectDayClickListener() {
                        @Override
                        public void onDaySelected(PopupWindow w, Date date) {
                            // Picking a day closes the popup, moves the calendar bar to that day
                            // and loads it.
                            w.dismiss();
                            calendarLayout.setCurrentDate(date);
                            loadCalendarDay(date);
                        }
                    };
                }
            }
        });

        // Supplies the header for pulling down and the footer for the other end.
        refreshRecyclerView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout createLoadingLayout(Context context, boolean isHeader) {
                if (isHeader) {
                    return new PullToRefreshHeader(context);
                }
                return new PullToRefreshFooter(context);
            }
        });

        // Only a pull from the top refreshes; footer loading is turned off.
        refreshRecyclerView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        refreshRecyclerView.setFooterRefreshEnabled(false);
        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView, boolean moreHistory) {
                // In edit mode the pull is ended at once, so the grid and selection stay
                // untouched.
                if (editMode) {
                    refreshRecyclerView.onRefreshComplete();
                    return;
                }
                loadCalendarDay(calendarLayout.getCurrentDateString());
            }
        });

        refreshRecyclerView.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Five pixels on every side, so adjacent cells are ten pixels apart.
                outRect.set(5, 5, 5, 5);
            }
        });

        CloudFileItemClickListenerEx cloudFileItemClickListener = new CloudFileItemClickListenerEx() {
            @Override
            public void onItemClick(CloudFile cloudFile, CheckBox selected) {
                if (editMode) {
                    // The map is used as a set with each file as its own value, so a file equal to
                    // one already present toggles it off rather than adding a duplicate.
                    if (selectedFiles.containsKey(cloudFile)) {
                        selected.setChecked(false);
                        selectedFiles.remove(cloudFile);
                    } else {
                        selected.setChecked(true);
                        selectedFiles.put(cloudFile, cloudFile);
                    }
                    // The title shows the count appended to the edit text; three picks give the
                    // edit label followed by "3".
                    final int size = selectedFiles.size();
                    if (size > 0) {
                        titleBar.setTitle((getString(R.string.edit_txt) + size));
                        deleteButton.setEnabled(true);
                        downloadButton.setEnabled(true);
                    } else {
                        titleBar.setTitle(getString(R.string.edit_txt));
                        deleteButton.setEnabled(false);
                        downloadButton.setEnabled(false);
                    }
                    return;
                }
                // Outside edit mode the tap ends the screen and returns the file's start time to
                // the caller with RESULT_OK.
                Calendar cloudCal = Calendar.getInstance();
                cloudCal.setTime(new Date(cloudFile.getStartTime()));
                Intent dateIntent = new Intent();
                dateIntent.putExtra("com.hikvision.hikconnect.EXTRA_CLOUDFILE_SELECT_TIME", cloudFile.getStartTime());
                setResult(Activity.RESULT_OK, dateIntent);
                finish();
            }
        };

        // Two layouts are given: one for hour header rows and one for file cells.
        gridAdapter = new CloudGridAdapterEx(deviceInfo, this, R.layout.playback_cloud_hour_adapter, R.layout.playback_cloud_grid_adapter, this.gridItems);
        gridAdapter.setItemClickListener(cloudFileItemClickListener);
        // The adapter asks at bind time whether edit mode is on and whether a file is selected, so
        // notifying it is enough to redraw checkboxes.
        gridAdapter.setSelectInfoProvider(new CloudGridAdapterEx.SelectInfoProvider() {
            @Override
            public boolean isSelectMode() {
                return editMode;
            }

            @Override
            public boolean isSelected(@NotNull CloudFile cloudFile) {
                return selectedFiles.containsKey(cloudFile);
            }

        });
        // Three columns; nine views are cached off screen.
        refreshRecyclerView.getRefreshableView().setLayoutManager(new GridLayoutManager(this, 3));
        refreshRecyclerView.getRefreshableView().setAdapter(gridAdapter);
        refreshRecyclerView.getRefreshableView().setItemViewCacheSize(9);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        downloadManager.resume();
    }

    /**
     * Shows the spinner and asks for the days that have video; showLoadError's retry calls this
     * again.
     */
    private void loadData() {
        loadingView.showLoading();
        presenter.loadVideoDays(deviceInfo.getDeviceVersion(), channelNo);
    }

    /**
     * Forces edit mode off after a delete outcome or a started download, clears the selection and
     * rebuilds the grid from the saved hour list.
     */
    private void resetEditMode() {
        editMode = false;
        selectedFiles.clear();
        deleteButton.setEnabled(false);
        downloadButton.setEnabled(false);
        titleBar.setTitle(editMode ? R.string.edit_txt : R.string.action_record);
        if (editMode) {
            editButton.setText(R.string.complete_txt);
            editButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            editButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.playback_editbtn_selector), null, null, null);
            editButton.setText("");
        }
        calendarLayout.setVisibility(editMode ? View.GONE : View.VISIBLE);
        gridAdapter.notifyDataSetChanged();
        showHistoryFiles(historyFiles, getFirstVisiblePosition());
        actionLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        clearButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        backButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the bottom bar's space, so the layout does not jump when
     * actions toggle.
     */
    private void setActionsEnabled(boolean enabled) {
        editButton.setEnabled(enabled);
        editButton.setTextColor(enabled ? getResources().getColor(R.color.black_bg) : getResources().getColor(R.color.c1));
        bottomLayout.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    /**
     * The update flag goes into the launching intent, which is returned with result code 257
     * before the normal back handling finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (resultRequested) {
            getIntent().putExtra("com.hikvision.hikconnect.EXTRA_CLOUDFILE_UPDATE", cloudFileUpdated);
            setResult(257, getIntent());

        }
        super.onBackPressed();
    }

    /**
     * With no days, the calendar is pinned (scroll flags 0), the list and spinner are hidden and
     * the no-data view is shown; otherwise the days are stored, the calendar and any open popup
     * are marked, and the current day is requested.
     */
    @Override
    public final void showVideoDays(List<ItemVideoDay> videoDays) {
        if (videoDays == null || videoDays.size() <= 0) {
            ViewGroup.LayoutParams params = calendarLayout.getLayoutParams();
            if (params instanceof AppBarLayout.LayoutParams) {
                AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) params;
                lp.setScrollFlags(0);
                calendarLayout.setLayoutParams(lp);
            }
            //不让下拉刷新
            refreshRecyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            calendarLayout.setVisibility(View.VISIBLE);
            // A ViewStub can be inflated only once, so the inflated view is kept as the tag and
            // its presence means inflation already happened.
            if (noDataStub.getTag() == null) {
                noDataStub.setTag(noDataStub.inflate());
            }
            noDataStub.setVisibility(View.VISIBLE);
            return;
        }
        spaceHelper.spaceList = videoDays;
        // An open popup is remarked so that it matches the fresh day list.
        if (calendarPopup != null && calendarPopup.popupWindow.isShowing()) {
            calendarPopup.markVideoDays(videoDays);
        }
        calendarLayout.setVisibility(View.VISIBLE);
        calendarLayout.setVideoDayList(videoDays);
        // After the days load, the grid loads the calendar's current date; the presenter answers
        // with showHistoryFiles, showEmpty or showSearchError.
        loadCalendarDay(calendarLayout.getCurrentDateString());
    }


    /**
     * Load the video list's corresponding day according to the specified date
     */
    private void loadCalendarDay(Date date) {
        loadingView.showLoading();
        noDataStub.setVisibility(View.GONE);
        // The bottom bar stays hidden until showHistoryFiles re-enables it.
        bottomLayout.setVisibility(View.INVISIBLE);
        presenter.searchByDate(deviceInfo.getDeviceVersion(), channelNo, EZDateFormat.format("yyyy-MM-dd", date));
    }

    /**
     * Load failure of the day list offers a retry that reloads the days from the start.
     */
    @Override
    public final void showLoadError() {
        loadingView.showLoadFailed(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    /**
     * Shows the delete success toast, then drops the given files from every hour section using
     * CloudFile equality and rebuilds the grid; with a null list or before the first load only the
     * reset and flag happen.
     */
    @Override
    public final void showFailedFiles(List<CloudFile> toDeleteList) {
        resetEditMode();
        showToast(R.string.delete_success);
        if (toDeleteList != null && this.historyFiles != null) {
            for (HistoryCloudFile history : this.historyFiles) {
                history.cloudFiles.removeAll(toDeleteList);
            }
            showHistoryFiles(historyFiles, getFirstVisiblePosition());
        }
        cloudFileUpdated = true;
    }

    /**
     * A whole reload is done because the deletion may have emptied the day or changed the marked
     * days.
     */
    @Override
    public final void onDeleteSuccess() {
        resetEditMode();
        loadData();
        cloudFileUpdated = true;
    }

    /**
     * For the two codes checked here, the cached day list for this device and channel is
     * overwritten with an empty list before reloading, so the days come fresh.
     */
    @Override
    public final void showRemoveError(YSNetSDKException e) {
        resetEditMode();
        Utils.showToast(this, e.getMessage());
        if (e.getErrorCode() == 1300037 || e.getErrorCode() == 1300038) {
            //数据已经被修改，本地删除缓存重新刷新，用户重新选择
            CloudRepository.saveVideoDays(deviceInfo.getDeviceVersion(), channelNo, new ArrayList<String>()).local();
            loadData();
            cloudFileUpdated = true;
        }
    }

    /**
     * For the same two codes only the current day's list is reloaded.
     */
    @Override
    public final void showDeleteError(YSNetSDKException e) {
        resetEditMode();
        Utils.showToast(this, e.getMessage());
        if (e.getErrorCode() == 1300037 || e.getErrorCode() == 1300038) {
            //数据已经被修改，重新加载当天列表
            loadCalendarDay(calendarLayout.getCurrentDateString());
            cloudFileUpdated = true;
        }
    }

    /**
     * 用新返回的云文件信息更新已有文件
     *
     * @param preCloudFiles
     * @param resCloudFiles
     */
    @Override
    public final void showFilteredFiles(List<CloudFile> preCloudFiles, List<CloudFile> resCloudFiles) {
        LogUtil.d("CloudVideoCalendarActivityEx", "preCloudFiles:" + preCloudFiles.size() + ",resCloudFiles:" + resCloudFiles.size());
        // Each existing file with a non-empty key takes its fields from the first new file with an
        // equal key; files without a match keep their old data. Grid rows wrap these same objects,
        // so the rebuild below shows the changes.
        for (CloudFile preCloudFile : preCloudFiles) {
            final String sourKey = preCloudFile.getKey();
            if (!TextUtils.isEmpty(sourKey)) {
                for (CloudFile resFile : resCloudFiles) {
                    if (sourKey.equals(resFile.getKey())) {
                        preCloudFile.copy(resFile);
                        break;
                    }
                }
            }
        }
        gridAdapter.notifyDataSetChanged();
        showHistoryFiles(historyFiles, getFirstVisiblePosition());
    }

    /**
     * Relies on the GridLayoutManager set in onCreate; it returns RecyclerView.NO_POSITION (-1)
     * when nothing is visible.
     */
    final int getFirstVisiblePosition() {
        return ((GridLayoutManager) refreshRecyclerView.getRefreshableView().getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public final void showHistoryFiles(List<HistoryCloudFile> hisotryCloudFiles, int scrollPosition) {
        LogUtil.e("CloudVideoCalendarActivityEx", "displayHistoryCloudVideo scrollPosition:" + scrollPosition);
        // Any data, even hours with no files, ends the pull, shows the grid and enables the
        // actions.
        refreshRecyclerView.onRefreshComplete();
        refreshRecyclerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noDataStub.setVisibility(View.GONE);
        setActionsEnabled(true);

        // Kept so that edit toggles, resets and filter updates can rebuild the grid without a new
        // request.
        this.historyFiles = hisotryCloudFiles;
        this.gridItems.clear();
        for (int index = 0; index < hisotryCloudFiles.size(); ++index) {
            HistoryCloudFile history = hisotryCloudFiles.get(index);
            // Hours with no files add no header.
            if (history.cloudFiles == null || history.cloudFiles.size() <= 0) {
                continue;
            }
            List<CloudFile> files = history.cloudFiles;
            //如果是当天，时间文案展示"今天"
            final String todayPre = EZDateFormat.format("MM/dd", new Date());
            String dateStr = history.date;
            if (dateStr.equals(todayPre)) {
                dateStr = getResources().getString(R.string.today);
            }
            // A header row wraps an empty CloudFile and is flagged isHeader; its label is the day
            // text, two spaces, then the hour followed by ":00".
            CloudGridData headerItem = new CloudGridData(new CloudFile());
            headerItem.isHeader = true;
            headerItem.header = dateStr + "  " + history.hour + ":00";
            gridItems.add(headerItem);
            // Files follow their header; two hours holding three and two files give seven rows.
            for (CloudFile cloudFile : files) {
                gridItems.add(new CloudGridData(cloudFile));
            }
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
        // With rows present, the calendar scrolls away with the list and comes back on any
        // downward scroll.
        if (gridItems == null || gridItems.size() > 0) {
            ViewGroup.LayoutParams params = calendarLayout.getLayoutParams();
            if (params instanceof AppBarLayout.LayoutParams) {
                AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) params;
                lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                calendarLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * Disables the actions, hides the list, shows the no-data view and pins the calendar so the
     * user can still pick another day.
     */
    @Override
    public final void showEmpty() {
        setActionsEnabled(false);
        refreshRecyclerView.onRefreshComplete();
        refreshRecyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (noDataStub.getTag() == null) {
            noDataStub.setTag(noDataStub.inflate());
        }
        noDataStub.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = calendarLayout.getLayoutParams();
        if (params instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) params;
            lp.setScrollFlags(0);
            calendarLayout.setLayoutParams(lp);
        }
    }

    /**
     * Failure of the day search offers a retry that reloads only the current day.
     */
    @Override
    public final void showSearchError() {
        refreshRecyclerView.onRefreshComplete();
        loadingView.showLoadFailed(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadCalendarDay(calendarLayout.getCurrentDateString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int vID = v.getId();
        if (vID == R.id.download_btn) {
            // 网络是否能用
            if (!Utils.isNetworkConnected(this)) {
                Utils.showToast(LocalInfo.getInstance().context, R.string.device_upgrade_no_network);
                return;
            }
            // wifi
            boolean isWifi = false;
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Wi-Fi means an active network that is connected and of Wi-Fi type; any other
            // connection gets a confirmation before downloading.
            isWifi = (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
            if (!isWifi) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.kPrompt);
                builder.messageText = getResources().getString(R.string.net_4g_tip);
                builder.setPositiveButton(R.string.localmgt_affirm_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadSelected();
                    }
                });
                builder.setNegativeButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.cancelable = false;
                builder.canceledOnTouchOutside = false;
                CustomDialog customDialog = builder.create();
                customDialog.show();
            } else {
                downloadSelected();
            }
        } else if (vID == R.id.delete_btn) {
            // 批量删除不能超过50个
            if (selectedFiles.size() > 50) {
                showPromptDialog(getString(R.string.more_delete_load_50));
                return;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.kPrompt);
            builder.messageText = getResources().getString(R.string.cloud_file_delete_part_prompt);
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The keys are copied into a new list, so later clearing of the selection does
                    // not change the request.
                    presenter.deleteCloudFiles(new ArrayList<>(selectedFiles.keySet()), deviceInfo.getDeviceVersion(), channelNo);
                }
            });
            // The cancel text and listener are set through the builder's fields instead of its
            // setter.
            builder.negativeText = getResources().getString(R.string.localmgt_cancel_txt);
            builder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            CustomDialog customDialog = builder.create();
            customDialog.show();
        }
    }

    /**
     * The cap counts running tasks too: four running plus six selected is ten and is refused,
     * while four plus five is allowed.
     */
    final void downloadSelected() {
        if (selectedFiles.size() + downloadManager.downloadHelper.getActiveTaskCount() > 9) {
            // 超过限量
            showPromptDialog(getString(R.string.more_down_load_10, "9"));
            return;
        }

        // After handing the files to the download manager, edit mode is left and the selection
        // cleared.
        downloadManager.downloadFiles(new ArrayList<CloudFile>(selectedFiles.keySet()));
        resetEditMode();
    }

    /**
     * A prompt with one confirm button that can be closed only through that button.
     */
    private void showPromptDialog(String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.kPrompt);
        builder.messageText = message;
        builder.setPositiveButton(R.string.localmgt_affirm_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        CustomDialog customDialog = builder.create();
        customDialog.show();
    }


}
