package com.hikvision.hikconnect.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hikvision.hikconnect.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 封装的增强的TabLayout
 */
public class EnhanceTabLayout extends FrameLayout {

    private TabLayout tabLayout;

    private List<View> customViews;

    private List<String> tabTitles;

    private int indicatorColor;
    private int textColor;
    private int selectedTextColor;
    private int indicatorHeight;
    private int indicatorWidth;
    private int textSize;
    private int tabMode;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EnhanceTabLayout);
        indicatorColor = typedArray.getColor(R.styleable.EnhanceTabLayout_tabIndicatorColor, context.getResources().getColor(R.color.colorAccent));
        textColor = typedArray.getColor(R.styleable.EnhanceTabLayout_tabTextColor, Color.parseColor("#666666"));
        selectedTextColor = typedArray.getColor(R.styleable.EnhanceTabLayout_tabSelectTextColor, context.getResources().getColor(R.color.colorAccent));
        // Dimension defaults here are raw pixels, so the default indicator height is 1 px.
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorHeight, 1);
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorWidth, 0);
        // The default textSize is 13 px here. setTextSize later reads this value as sp, so a size
        // from the attribute is applied in a different unit than it was read in.
        textSize = typedArray.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabTextSize, 13);
        tabMode = typedArray.getInt(R.styleable.EnhanceTabLayout_tab_Mode, 2);
        typedArray.recycle();
    }

    private void initViews(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        tabTitles = new ArrayList<>();
        customViews = new ArrayList<>();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.enhance_tab_layout,this,true);
        tabLayout = rootView.findViewById(R.id.enhance_tab_view);
        // Only the attribute value 1 gives MODE_FIXED. Any other value, including the default 2,
        // gives scrollable tabs.
        tabLayout.setTabMode(tabMode != 1 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The loop stops at the first tab without a custom view, so tabs added directly to
                // getTabLayout() stop the colour update for all later tabs.
                for (int tabIndex = 0; tabIndex < tabLayout.getTabCount(); tabIndex++) {

                    View customView = tabLayout.getTabAt(tabIndex).getCustomView();
                    if (customView == null) {
                        break;
                    }
                    TextView tabTxt = customView.findViewById(R.id.tab_item_text);
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    if (tabIndex == tab.getPosition()) {
                        tabTxt.setTextColor(selectedTextColor);
                        indicatorView.setBackgroundColor(indicatorColor);
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        tabTxt.setTextColor(textColor);
                        indicatorView.setVisibility(INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public List<View> getCustomViewList() {
        return customViews;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // This adds a second selection listener next to the one in initViews, so each selection
        // restyles the tabs twice and also switches the pager page. Paging in the ViewPager does
        // not update the tabs.
        tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager, EnhanceTabLayout.this));
    }

    public TabLayout getTabLayout(){
        return tabLayout;
    }

    public final void addTab(String tag) {
        tabTitles.add(tag);
        Context context = getContext();
        // A width of 0, the default, keeps the indicator size from the layout, and indicatorHeight
        // is then ignored too.
        int indicatorViewWidth = indicatorWidth;
        int indicatorViewHeight = indicatorHeight;
        int tabLabelTextSize = textSize;
        // Inflated with a null parent, so the layout's own root layout params are dropped.
        View tabView = LayoutInflater.from(context).inflate(R.layout.message_tab_item, null);
        TextView tabTxtView = tabView.findViewById(R.id.tab_item_text);
        tabView.findViewById(R.id.message_no_tv);
        if (indicatorViewWidth > 0) {
            View indicatorView = tabView.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams indicatorLayoutParams = indicatorView.getLayoutParams();
            indicatorLayoutParams.width = indicatorViewWidth;
            indicatorLayoutParams.height = indicatorViewHeight;
            indicatorView.setLayoutParams(indicatorLayoutParams);
        }

        tabTxtView.setTextSize(tabLabelTextSize);
        tabTxtView.setText(tag);
        // customViews is kept in step with the tabs added here. ViewPagerOnTabSelectedListener
        // relies on tab positions matching indices in this list.
        customViews.add(tabView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
    }

    public final void setUnreadCount(int count) {
        if (tabLayout.getTabCount() <= 0) {
            return;
        }
        // Only tab 0 shows the count, and its text is replaced with the server string, overwriting
        // the title passed to addTab. Counts above 99 show as "(99+)", and 0 or less shows no
        // count.
        TextView tabTxtView = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tab_item_text);
        if (tabTxtView == null) {
            return;
        }
        if (count <= 0) {
            tabTxtView.setText(getContext().getString(R.string.server));
            return;
        }
        if (count > 99) {
            tabTxtView.setText(getContext().getString(R.string.server) + "(99+)");
        } else {
            tabTxtView.setText(getContext().getString(R.string.server) + "(" + count + ")");
        }
    }

    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager viewPager;

        /**
         * The pager listener holds the layout only weakly. Once the layout is collected, selection
         * still moves the pager but no longer restyles the tabs.
         */
        private final WeakReference<EnhanceTabLayout> layoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, EnhanceTabLayout tabLayout) {
            this.viewPager = viewPager;
            layoutRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());

            EnhanceTabLayout enhanceTabLayout = layoutRef.get();
            if (enhanceTabLayout != null) {
                List<View> customViews = enhanceTabLayout.getCustomViewList();

                if (customViews == null || customViews.size() == 0) {
                    return;
                }
                for (int tabIndex = 0; tabIndex < customViews.size(); tabIndex++) {
                    View customView = customViews.get(tabIndex);
                    if (customView == null) {
                        break;
                    }
                    TextView tabTxt = customView.findViewById(R.id.tab_item_text);
                    View indicatorView = customView.findViewById(R.id.tab_item_indicator);
                    if (tabIndex == tab.getPosition()) {
                        tabTxt.setTextColor(enhanceTabLayout.selectedTextColor);
                        indicatorView.setBackgroundColor(enhanceTabLayout.indicatorColor);
                        indicatorView.setVisibility(VISIBLE);
                    } else {
                        tabTxt.setTextColor(enhanceTabLayout.textColor);
                        indicatorView.setVisibility(INVISIBLE);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
