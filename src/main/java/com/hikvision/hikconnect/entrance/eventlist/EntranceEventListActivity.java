/*
 * Lists a device's entrance events in a pull-to-refresh list, with a panel that slides down to
 * filter by day and event type. Query state lives on EntranceEventListPresent: startCal, endCal,
 * eventType, matchCount and the endTimeSet and isRefreshing flags. This activity writes those
 * fields directly and then calls loadEvents or loadNextPage. Results come back through the
 * contract callbacks showEventPage, appendEventPage, showLoadError and showLoadMoreError. Filter
 * choices only take effect when the sure button reloads. Cancel resets the presenter fields to
 * their defaults without reloading.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.entrance.widget.MyLayoutManager;
import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshListView;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshHeader;
import com.hikvision.hikconnect.sdk.app.BaseActivity;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.device.category.DeviceModel;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.DoorAlarmDataInfo;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.EntraceSelectMainAlarmType;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.EventTypeInfo;
import com.hikvision.hikconnect.sdk.widget.ExCalendarView;
import com.hikvision.hikconnect.sdk.widget.TitleBar;
import com.ys.devicemgr.DeviceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EntranceEventListActivity extends BaseActivity implements CalendarEntranceWindow.OnDateChangeListener, EntranceEventListContract.View, EventTypeAdapter.OnItemClickListener {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.calendar_view)
    ExCalendarView mCalendarView;
    @BindView(R.id.event_list_lv)
    PullToRefreshListView mEventListLv;
    @BindView(R.id.event_type_list_lv)
    RecyclerView mEventTypeListLv;
    @BindView(R.id.filter_layout)
    LinearLayout mFilterLayout;
    @BindView(R.id.time_filter_rb)
    RadioButton mTimeFilterRb;
    @BindView(R.id.event_type_rb)
    RadioButton mEventTypeRb;
    @BindView(R.id.sure_tv)
    TextView mSureTv;
    @BindView(R.id.cancel_tv)
    TextView mCancelTv;
    @BindView(R.id.entrace_norecord_layout)
    LinearLayout mEntraceNorecordLayout;
    @BindView(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @BindView(R.id.loading_fail_layout)
    LinearLayout mLoadingFailLayout;
    @BindView(R.id.refresh_loading_tv)
    TextView mRefreshLoadingTv;
    @BindView(R.id.fail_reason_tv)
    TextView mFailReasonTv;

    /**
     * Created lazily by showCalendarWindow the first time the filter panel or the time tab is
     * opened.
     */
    CalendarEntranceWindow calendarWindow;
    private EventTypeAdapter eventTypeAdapter;

    private EntranceEventListAdapter eventListAdapter;
    /**
     * The leading entries are "all" style choices with major and minor codes 0, followed by
     * model-specific types. presenter.matchCount indexes the default entry in this list.
     */
    private List<EventTypeInfo> eventTypeList = new ArrayList<>();

    private Button filterButton;
    private String deviceId;
    private DeviceInfoExt deviceInfo;
    private EntranceEventListPresent presenter;
    /**
     * True only when the extra is present and set to true. It picks which leading entry is the
     * default.
     */
    boolean defaultIllegalEvents;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entrace_alarm_activity);
        ButterKnife.bind(this);

        // Created before the list is built, because the event type labels are read through
        // presenter.context.
        presenter = new EntranceEventListPresent(this, this);

        mTitleBar.addBackButton();
        mTitleBar.setTitle(R.string.event_record);
        filterButton = mTitleBar.addRightButton(getString(R.string.filter), this::onFilterClicked);
        deviceId = getIntent().getStringExtra("com.hikvision.hikconnect.EXTRA_DEVICE_ID");
        deviceInfo = DeviceManager.getDevice(deviceId).local();
        // An unknown device closes the screen, and the return skips all remaining setup.
        if (deviceInfo == null) {
            finish();
            return;
        }

        defaultIllegalEvents = getIntent().hasExtra("key_is_default_illegal_events") &&
                getIntent().getBooleanExtra("key_is_default_illegal_events", false);

        // Build the selectable event types and the default selection
        if (deviceInfo.getDeviceModel() == DeviceModel.DISTRIBUTION_ENTRANCE_DOOR) {
            // Distribution entrance doors get two leading entries, legal ("attendance") and
            // illegal ("other"), both with codes 0,0. Other models get a single "all" entry.
            eventTypeList.add(new EventTypeInfo(0, 0, presenter.context.getString(R.string.device_main_entrance_all_legal_events), "attendance"));
            eventTypeList.add(new EventTypeInfo(0, 0, presenter.context.getString(R.string.device_main_entrance_all_illegal_events), "other"));
        } else {
            eventTypeList.add(new EventTypeInfo(0, 0, presenter.context.getString(R.string.all)));
        }
        if (defaultIllegalEvents) {
            // matchCount remembers the default index. The adapter uses it as the initial
            // highlight, and cancel uses it to restore eventType.
            presenter.eventType = eventTypeList.get(1);
            presenter.matchCount = 1;
        } else {
            presenter.eventType = eventTypeList.get(0);
            presenter.matchCount = 0;
        }
        // Model filter types come after the leading entries. For a distribution door, index 0 is
        // legal, 1 is illegal and 2 is the first filter type.
        EntraceSelectMainAlarmType[] filterTypes = EntraceSelectMainAlarmType.getFilterTypeByModel(deviceInfo);
        for (EntraceSelectMainAlarmType type : filterTypes) {
            eventTypeList.add(new EventTypeInfo(type.logMajor, type.logMinjor, presenter.context.getString(type.typeName)));
        }
        // The presenter shares this same list object, so it and the adapter index the same
        // entries.
        presenter.eventTypeList = eventTypeList;

        // 上下拉刷新事件列表
        mEventListLv.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public final LoadingLayout createLoadingLayout(Context context, boolean headerOrFooter) {
                // true builds the header used for pulling from the top, and false builds the
                // footer used to load more.
                if (headerOrFooter) {
                    return new PullToRefreshHeader(context);
                } else {
                    return new PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL);
                }
            }
        });
        // Both directions are allowed until a page reports it is the last. showEventPage and
        // appendEventPage then limit the list to PULL_FROM_START.
        mEventListLv.setMode(IPullToRefresh.Mode.BOTH);
        mEventListLv.setFooterRefreshEnabled(true);
        mEventListLv.setOnRefreshListener(this::onPullRefresh);

        eventTypeAdapter = new EventTypeAdapter(this, eventTypeList, presenter.matchCount);
        mEventTypeListLv.setLayoutManager(new MyLayoutManager(this));
        mEventTypeListLv.setAdapter(eventTypeAdapter);
        eventTypeAdapter.onItemClickListener = this;

        eventListAdapter = new EntranceEventListAdapter(this);
        mEventListLv.setAdapter(eventListAdapter);


        // The loading layout is shown first and hides the list, no-record and failure layouts
        // until the presenter calls back.
        showLoadingState();
        presenter.loadEvents(deviceId);
    }

    private void onFilterClicked(View v) {
        // Toggles the filter panel. Opening always starts on the time tab: the calendar is shown,
        // the type list is hidden, and the time radio is checked.
        if (mFilterLayout.getVisibility() == View.VISIBLE) {
            hideFilterLayout();
        } else {
            showCalendarWindow();
            // Slides from one panel height above (-1 relative to itself) down to its resting place
            // over 200 ms.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(200);
            mFilterLayout.setAnimation(animation);
            mFilterLayout.setVisibility(View.VISIBLE);
            mEventTypeListLv.setVisibility(View.GONE);
            mTimeFilterRb.setChecked(true);
        }
    }

    /**
     * A pull from the top reloads the first page. A pull from the footer asks the presenter for
     * the next page.
     */
    private void onPullRefresh(PullToRefreshBase refreshView, boolean fromStart) {
        if (fromStart) {
            presenter.loadEvents(deviceId);
        } else {
            presenter.loadNextPage(deviceId);
        }
    }

    private void hideFilterLayout() {
        // The reverse of the opening slide: it moves up by its own height over 200 ms and is then
        // gone.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setDuration(200);
        mFilterLayout.setAnimation(animation);
        mFilterLayout.setVisibility(View.GONE);
    }

    private void showCalendarWindow() {
        // The CalendarEntranceWindow constructor makes the calendar visible itself, so only later
        // calls need setVisibility.
        if (calendarWindow == null) {
            calendarWindow = new CalendarEntranceWindow(this, mCalendarView);
            calendarWindow.dateChangeListener = this;
        } else {
            calendarWindow.calendarView.setVisibility(View.VISIBLE);
        }
    }

    private void hideCalendarWindow() {
        // Nothing to hide before the window has been created.
        if (calendarWindow != null) {
            calendarWindow.calendarView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDateChanged(Calendar date) {
        EntranceEventListPresent presenter = this.presenter;
        presenter.isRefreshing = true;
        presenter.startCal = (Calendar) date.clone();
        presenter.startCal.set(Calendar.HOUR_OF_DAY, 0);
        presenter.startCal.set(Calendar.MINUTE, 0);
        presenter.startCal.set(Calendar.SECOND, 0);
        presenter.endCal = (Calendar) date.clone();
        presenter.endCal.set(Calendar.HOUR_OF_DAY, 23);
        presenter.endCal.set(Calendar.MINUTE, 59);
        presenter.endCal.set(Calendar.SECOND, 59);
    }

    @OnClick
    public void onViewClicked(View v) {
        int viewId = v.getId();
        // Clicks are routed by view id. The two tab buttons switch between the calendar and the
        // type list and recolour the tab labels.
        if (viewId == R.id.time_filter_rb) {
            showCalendarWindow();
            mEventTypeListLv.setVisibility(View.GONE);
            updateFilterTabColors();
        } else if (viewId == R.id.event_type_rb) {
            hideCalendarWindow();
            mEventTypeListLv.setVisibility(View.VISIBLE);
            updateFilterTabColors();
        } else if (viewId == R.id.refresh_loading_tv) {
            presenter.loadEvents(deviceId);
        } else if (viewId == R.id.filter_layout) {
            hideFilterLayout();
        } else if (viewId == R.id.sure_tv) {
            showLoadingState();
            hideFilterLayout();
            hideCalendarWindow();
            presenter.loadEvents(deviceId);
            EntranceEventListPresent presenter = this.presenter;
            if (presenter.endTimeSet || presenter.isRefreshing) {
                filterButton.setTextColor(getResources().getColor(R.color.c3));
            } else {
                filterButton.setTextColor(getResources().getColor(R.color.c4));
            }
        } else if (viewId == R.id.cancel_tv) {
            // Restores the defaults. Both flags are cleared. startCal becomes day 1 of the current
            // year, keeping the current time of day, and endCal becomes now. eventType and the
            // adapter highlight go back to index matchCount, and the calendar returns to today
            // with no selection. The panel stays open and no reload happens until sure is pressed.
            EntranceEventListPresent presenter = this.presenter;
            presenter.endTimeSet = false;
            presenter.isRefreshing = false;
            presenter.startCal = Calendar.getInstance();
            presenter.startCal.set(Calendar.DAY_OF_YEAR, 1);
            presenter.endCal = Calendar.getInstance();
            presenter.eventType = presenter.eventTypeList.get(presenter.matchCount);
            eventTypeAdapter.selectedPosition = this.presenter.matchCount;
            eventTypeAdapter.notifyDataSetChanged();
            mCalendarView.setDate(System.currentTimeMillis());
            mCalendarView.setSelectView(false);
            mCalendarView.refreshView();
        }
    }

    /**
     * A checked tab label gets c4 and an unchecked one gets c13.
     */
    private void updateFilterTabColors() {
        RadioButton timeFilterRb = (RadioButton) findViewById(R.id.time_filter_rb);
        RadioButton eventTypeRb = (RadioButton) findViewById(R.id.event_type_rb);
        int checkedColor = ContextCompat.getColor(this, R.color.c4);
        int normalColor = ContextCompat.getColor(this, R.color.c13);
        timeFilterRb.setTextColor(timeFilterRb.isChecked() ? checkedColor : normalColor);
        eventTypeRb.setTextColor(eventTypeRb.isChecked() ? checkedColor : normalColor);
    }

    @Override
    public final void showEventPage(List<DoorAlarmDataInfo> alarmList, boolean lastPage) {
        // An empty page shows the no-record layout instead of the list. The adapter still receives
        // the empty list, so any old rows are cleared.
        if (alarmList.size() == 0) {
            mLoadingLayout.setVisibility(View.GONE);
            mEntraceNorecordLayout.setVisibility(View.VISIBLE);
            mLoadingFailLayout.setVisibility(View.GONE);
            mEventListLv.setVisibility(View.GONE);
        } else {
            mLoadingLayout.setVisibility(View.GONE);
            mEntraceNorecordLayout.setVisibility(View.GONE);
            mLoadingFailLayout.setVisibility(View.GONE);
            mEventListLv.setVisibility(View.VISIBLE);
        }
        eventListAdapter.setAlarmList(alarmList);
        mEventListLv.onRefreshComplete();
        // On the last page the footer pull is switched off, so loadNextPage cannot be triggered
        // again.
        if (lastPage) {
            mEventListLv.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        } else {
            mEventListLv.setMode(IPullToRefresh.Mode.BOTH);
        }
    }

    @Override
    public final void showLoadError() {
        mLoadingLayout.setVisibility(View.GONE);
        mEventListLv.setVisibility(View.GONE);
        mFilterLayout.setVisibility(View.GONE);
        mLoadingFailLayout.setVisibility(View.VISIBLE);
        mEventListLv.onRefreshComplete();
    }

    @Override
    public final void appendEventPage(List<DoorAlarmDataInfo> alarmList, boolean lastPage) {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingFailLayout.setVisibility(View.GONE);
        mEventListLv.setVisibility(View.VISIBLE);
        mEventListLv.onRefreshComplete();
        // Builds a new list of the existing rows followed by the new page, rather than changing
        // the adapter's list in place. The no-record layout is left as it is.
        List<DoorAlarmDataInfo> mergedList = new ArrayList<>();
        mergedList.addAll(eventListAdapter.alarmList);
        mergedList.addAll(alarmList);
        eventListAdapter.setAlarmList(mergedList);
        if (lastPage) {
            mEventListLv.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        } else {
            mEventListLv.setMode(IPullToRefresh.Mode.BOTH);
        }
    }

    @Override
    public final void showLoadMoreError() {
        mEventListLv.onRefreshComplete();
    }

    /**
     * Also closes the filter panel, so sure and the initial load both start from a bare loading
     * screen.
     */
    private void showLoadingState() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mEventListLv.setVisibility(View.GONE);
        mFilterLayout.setVisibility(View.GONE);
        mEntraceNorecordLayout.setVisibility(View.GONE);
        mLoadingFailLayout.setVisibility(View.GONE);
    }


    @Override
    public final void showEventList(List<DoorAlarmDataInfo> alarmList) {
        eventListAdapter.setAlarmList(alarmList);
    }

    @Override
    public final void onEventTypeSelected(EventTypeInfo typeInfo) {
        EntranceEventListPresent presenter = this.presenter;
        presenter.endTimeSet = (typeInfo.getLogMajor() != 0 || typeInfo.getLogMinor() != 0);
        presenter.eventType = typeInfo;
    }
}
