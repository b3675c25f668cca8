/*
 * Horizontal strip of 30 day cells ending at the day it was built, with a dot on days found in the
 * video day list, plus a calendar button and pull-from-start refresh. The constructor inflates and
 * binds the layout, installs the adapter and scrolls to the last cell. Tapping a cell stores it as
 * currentDate, scrolls to it, rebinds the cells and calls onDateSelected; the calendar button and
 * pulling from the start call onCalendarCleared. setVideoDayList replaces the list and rebinds,
 * and each cell looks its yyyy-MM-dd date up in it. Horizontal drags past the touch slop are
 * reported as consumed.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.library.view.pulltorefresh.IPullToRefresh;
import com.hikvision.hikconnect.library.view.pulltorefresh.PullToRefreshBase;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.LoadingLayout;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshFooter;
import com.hikvision.hikconnect.library.view.pulltorefresh.loading.PullToRefreshLefter;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.sdk.pre.http.bean.cloud.ItemVideoDay;
import com.hikvision.hikconnect.sdk.util.EZDateFormat;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.hikvision.hikconnect.sdk.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CloudCalendarLayoutEx extends LinearLayout implements View.OnClickListener{
    @BindView(R.id.date_recycler_view)
    PullToReshHorizontalRecycleView mCalendarRecyclerView;
    @BindView(R.id.calendar_btn)
    ImageView mCalendarBtn;
    @BindView(R.id.cloud_adview_info)
    TextView cloudAdViewInfoTv;
    @BindView(R.id.divider)
    View divider;

    private CalendarRecyclerAdapter adapter;
    private Date currentDate;
    /**
     * May be null; cells match entries by their "yyyy-MM-dd" day string.
     */
    private List<ItemVideoDay> videoDays;
    private OnVideoCalendarSelectedDateListener selectedDateListener;

    /**
     * Touch-down point used by dispatchTouchEvent to tell a horizontal drag from a vertical one.
     */
    private float downX = 0;
    private float downY = 0;
    private int touchSlop = 0;

    public CloudCalendarLayoutEx(Context context) {
        this(context, null);
    }

    public CloudCalendarLayoutEx(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudCalendarLayoutEx(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Inflated without attaching, then added by hand; ButterKnife.bind must come after so the
        // bound ids exist.
        addView((ViewGroup) LayoutInflater.from(context).inflate(R.layout.playback_cloud_calendar_layout, this, false));
        ButterKnife.bind(this);
        mCalendarRecyclerView.getRefreshableView().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CalendarRecyclerAdapter(context, new Date());
        mCalendarRecyclerView.getRefreshableView().setAdapter(adapter);
        // Index 29 is the last of the 30 cells, the base date.
        mCalendarRecyclerView.getRefreshableView().scrollToPosition(29);
        mCalendarRecyclerView.getRefreshableView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Raw pixels, not dp: 5 on every side of each cell.
                outRect.set(5, 5, 5, 5);
            }
        });

        mCalendarRecyclerView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout createLoadingLayout(Context baseContext, boolean fromStart) {
                // The left-hand loader serves pulls from the start; the footer is never reached,
                // since footer refresh is disabled.
                if (fromStart) {
                    return new PullToRefreshLefter(baseContext);
                } else {
                    return new PullToRefreshFooter(baseContext);
                }
            }
        });
        mCalendarRecyclerView.setMode(IPullToRefresh.Mode.PULL_FROM_START);
        mCalendarRecyclerView.setFooterRefreshEnabled(false);
        mCalendarRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView, boolean isHeader) {
                // The refresh ends at once; the pull only serves as a signal to clear the calendar
                // choice.
                mCalendarRecyclerView.onRefreshComplete();
                if (selectedDateListener != null) {
                    selectedDateListener.onCalendarCleared();
                }

            }
        });
        currentDate = new Date();

    }

    public void setVideoDayList(List<ItemVideoDay> videoDayList) {
        videoDays = videoDayList;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the selected Date itself.
     */
    public Date getCurrentDateString() {
        return currentDate;
    }

    public void setOnVideoCalendarSelectedDateListener(OnVideoCalendarSelectedDateListener selectedDateListener) {
        this.selectedDateListener = selectedDateListener;
    }

    @OnClick(R.id.calendar_btn)
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.calendar_btn) {
            if (selectedDateListener != null) {
                selectedDateListener.onCalendarCleared();
            }
        }
    }

    public void setCurrentDate(Date date) {
        this.currentDate = date;
        final Date currentDate = this.currentDate;
        // Today is the last of the 30 items
        final int position = 29 - (getDay(new Date()) - getDay(currentDate));
        LogUtil.debug("CloudCalendarLayoutEx", "position:" + position);
        if (position >= 0 && position < 30) {
            mCalendarRecyclerView.getRefreshableView().scrollToPosition(position);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the zone and DST offsets to UTC millis, then divides by a day's millis, giving a local
     * day number; at +8h, 20:00 UTC already counts as the next day.
     */
    private int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long localMillis = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);
        return (int) (localMillis / (24L * 60 * 60 * 1000));
    }

    /**
     * baseDate is fixed when the adapter is built; cell p shows baseDate minus 29 - p days.
     */
    public class CalendarRecyclerAdapter extends RecyclerView.Adapter {
        private Date baseDate;
        private int todayPosition;
        private int itemHeight;
        private int itemWidth;
        private Context context;
        public CalendarRecyclerAdapter(Context context, Date baseDate) {
            this.context = context;
            this.baseDate = baseDate;
            todayPosition = 29;
            itemHeight = Utils.dpToPx(this.context, 60);
            itemWidth = Utils.dpToPx(this.context, 45);;
        }

        @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            return new MainHolder(
                    LayoutInflater.from(context).inflate(R.layout.playback_cloud_calendar_adapter, parent, false), itemWidth, itemHeight);
        }

        @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                final int position) {
            final MainHolder mainholder = (MainHolder) holder;
            final Date date = baseDate;

            Date m_date = null;
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Position 0 moves back 29 days and position 29 keeps the base day; a day below 1
            // rolls into the previous month because Calendar is lenient.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - (30 - position - 1));
            m_date = new Date(calendar.getTimeInMillis());
            final String dateString = EZDateFormat.format("MM/dd", m_date);
            final String dateStringByYear = EZDateFormat.format("yyyy-MM-dd", m_date);
            final String currentDateString = EZDateFormat.format("yyyy-MM-dd", currentDate);
            // A cell is selected when its yyyy-MM-dd matches currentDate, and then gets white
            // text.
            mainholder.mDateText.setSelected(dateStringByYear.equals(currentDateString));
            mainholder.mDateText.setTextColor(ContextCompat.getColor(context,
                    dateStringByYear.equals(currentDateString)?R.color.white:R.color.common_text));
            // The "today" label goes by position 29, not by comparing against the current date.
            mainholder.mDateText.setText(position == todayPosition ? context.getText(R.string.today)
                    : dateString);
            // Hidden first because holders are recycled; otherwise a dot from an earlier date
            // would stay visible.
            mainholder.mDateStatus.setVisibility(View.GONE);
            if (videoDays != null && !videoDays.isEmpty()) {
                for (ItemVideoDay itemVideoDay : videoDays) {
                    LogUtil.debug("CloudCalendarLayoutEx", "dateStringByYear:"+dateStringByYear+",itemDay:"+itemVideoDay.getDay());
                    if (itemVideoDay.getDay().equals(dateStringByYear)) {
                        mainholder.mDateStatus.setVisibility(View.VISIBLE);
                        // A cloudStorage of 1 picks the storage dot, any other value the space
                        // dot; the first matching entry wins.
                        if (itemVideoDay.getCloudStorage() == 1) {
                            mainholder.mDateStatus.setImageResource(R.drawable.cloud_storage_dot);
                        } else {
                            mainholder.mDateStatus.setImageResource(R.drawable.cloud_space_dot);
                        }
                        break;
                    }
                }
            }
            // Each bind installs a new listener holding this cell's date.
            mainholder.mDateText.setOnClickListener(
                    new OnSelectedDateClickListener(m_date));
        }

        @Override public int getItemCount() {
            return 30;
        }

        public class MainHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.date_text)
            TextView mDateText;
            @BindView(R.id.date_status)
            ImageView mDateStatus;

            /**
             * Every cell gets the adapter's fixed size of 45 by 60 dp, replacing the inflated
             * layout size.
             */
            public MainHolder(View itemView, int width, int height) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.getLayoutParams().width = width;
                itemView.getLayoutParams().height = height;
            }

        }
    }

    class OnSelectedDateClickListener implements OnClickListener {
        private Date date;

        public OnSelectedDateClickListener(Date date) {
            this.date = date;
        }

        @Override public void onClick(View v) {
            // With no listener set a tap does nothing, not even changing the selection.
            if (selectedDateListener != null) {
                // The selection and scroll are updated before the listener hears of the date.
                setCurrentDate(date);
                selectedDateListener.onDateSelected(date);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        // A horizontal move beyond the touch slop counts as handled
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((Math.abs(downX - ev.getX()) > Math.abs(downY - ev.getY())) && (Math.abs(
                        downX - ev.getX()) > touchSlop)) {
                    intercepted = true;
                }
                break;
        }
        // Children still get the event through super; the result is true when either they handled
        // it or a horizontal drag was seen, e.g. dx 30, dy 10, slop 24 counts.
        return super.dispatchTouchEvent(ev) || intercepted;
    }
}
