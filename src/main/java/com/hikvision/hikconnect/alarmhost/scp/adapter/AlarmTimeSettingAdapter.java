/*
 * Backs a list for choosing a time value. It shows one row per preset in timeValues, then one
 * custom row, then a tips row only when tipsText is non-empty. selectedIndex decides which row
 * shows the check mark, and customValue supplies the number shown for the custom choice.
 * setSelection changes both at once and redraws. getView picks one of three row types from
 * getItemViewType, and each row type keeps its own holder class in the row's tag.
 */
package com.hikvision.hikconnect.alarmhost.scp.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.alarmhost.R;

import java.util.Locale;

public class AlarmTimeSettingAdapter extends BaseAdapter {

    /**
     * Preset numbers, each shown through valueFormat, so 30 is displayed as "30s". The array's
     * length fixes the custom row at index length and the tips row at length + 1.
     */
    public int[] timeValues = null;
    private LayoutInflater inflater;
    //角标
    public int selectedIndex;
    private String valueFormat = "%ds";
    //自定义数值
    public int customValue = 0;
    // 提示字符串
    private String tipsText = null;

    /**
     * Example: four presets with non-empty tips give 4 + 1 + 1 = 6 rows. With null or empty tips
     * the count is 5.
     */
    @Override
    public int getCount() {
        // tips text 不为空 需要多显示一条
        return timeValues.length + 1 + (TextUtils.isEmpty(tipsText) ? 0 : 1);
    }

    public AlarmTimeSettingAdapter(int[] values, String tipsText, int selectedIndex,
                                   int customValue) {
        this.timeValues = values;
        this.tipsText = tipsText;
        this.selectedIndex = selectedIndex;
        this.customValue = customValue;
    }

    /**
     * To choose the custom row, pass timeValues.length together with the user's value. Both fields
     * change before the single redraw.
     */
    public final void setSelection(int selectedIndex, int value) {
        this.selectedIndex = selectedIndex;
        this.customValue = value;
        notifyDataSetChanged();
    }

    /**
     * Example with three presets: positions 0 to 2 give type 0, position 3 gives type 1, and
     * position 4 gives type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // 值列表 返回类型为 0, 自定义 返回类型为 1
        if (position < timeValues.length) {
            return 0;
        } else if (position == timeValues.length) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * This must cover every type that getItemViewType returns. The list then only hands back a
     * recycled row of the same type, which keeps the tag casts in getView valid.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Numbers are formatted with the default locale. For the custom row this returns its number,
     * not the label that getView shows.
     */
    private String getItemText(int position) {
        if (position < timeValues.length) {
            return String.format(Locale.getDefault(), valueFormat, timeValues[position]);
        } else if (position == timeValues.length) {
            return String.format(Locale.getDefault(), valueFormat, customValue);
        } else {
            return tipsText;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is created lazily from the parent's context, since the constructor takes no
        // context.
        if (null == this.inflater) {
            this.inflater = LayoutInflater.from(parent.getContext());
        }
        int viewType = getItemViewType(position);

        NormalViewHolder viewHolder;
        CustomViewHolder customViewHolder;
        TipsViewHolder tipsViewHolder;
        switch (viewType) {
            case 0:
                if (null == convertView) {
                    // Preset and custom rows share this layout but use different holder classes.
                    // Recycling by view type keeps them apart.
                    convertView = inflater.inflate(R.layout.alarm_host_time_setting_item_layout, parent, false);
                    viewHolder = new NormalViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (NormalViewHolder) convertView.getTag();
                }
                viewHolder.mLableView.setText(getItemText(position));
                // The first preset row hides its top divider, so the list does not open with a
                // line.
                viewHolder.mTopDividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                viewHolder.mFooterDivider.setVisibility(View.GONE);
                viewHolder.mCheckedIv.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
                viewHolder.mCustomValueTv.setVisibility(((position == selectedIndex) && (position == timeValues.length)) ? View.VISIBLE : View.GONE);

                viewHolder.mCustomValueTv.setText(String.format(Locale.getDefault(), valueFormat, customValue));
                break;
            case 1:
                if (null == convertView) {
                    convertView = inflater.inflate(R.layout.alarm_host_time_setting_item_layout, parent, false);
                    customViewHolder = new CustomViewHolder(convertView);
                    convertView.setTag(customViewHolder);
                } else {
                    customViewHolder = (CustomViewHolder) convertView.getTag();
                }
                // The label is a fixed resource string, and the chosen number goes into
                // mCustomValueTv instead.
                customViewHolder.mLableView.setText(parent.getContext().getString(R.string.host_custom));
                customViewHolder.mTopDividerView.setVisibility(View.VISIBLE);
                customViewHolder.mFooterDivider.setVisibility(View.VISIBLE);
                // When selectedIndex points here but customValue is zero or less, neither the
                // check mark nor the value appears.
                customViewHolder.mCheckedIv.setVisibility((position == selectedIndex && customValue > 0) ? View.VISIBLE : View.GONE);
                customViewHolder.mCustomValueTv.setVisibility(((position == selectedIndex && (customValue > 0)) ? View.VISIBLE : View.GONE));
                customViewHolder.mCustomValueTv.setText(String.format(Locale.getDefault(), valueFormat, customValue));
                break;
            case 2:
                if (null == convertView) {
                    convertView = inflater.inflate(R.layout.alarm_host_time_setting_tips_layout, parent, false);
                    tipsViewHolder = new TipsViewHolder(convertView);
                    convertView.setTag(tipsViewHolder);
                } else {
                    tipsViewHolder = (TipsViewHolder) convertView.getTag();
                }
                tipsViewHolder.mTipsView.setText(tipsText);
                break;
            default:
                break;
        }
        return convertView;
    }

    public static class NormalViewHolder {
        @BindView(R.id.label_view)
        TextView mLableView;
        @BindView(R.id.icon_checked)
        ImageView mCheckedIv;
        @BindView(R.id.custom_value)
        TextView mCustomValueTv;
        @BindView(R.id.top_divider)
        View mTopDividerView;
        @BindView(R.id.footer_divider)
        View mFooterDivider;

        public NormalViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the custom row, with the same ids as the preset holder but a separate class for
     * the separate view type.
     */
    public static class CustomViewHolder {
        @BindView(R.id.label_view)
        TextView mLableView;
        @BindView(R.id.icon_checked)
        ImageView mCheckedIv;
        @BindView(R.id.custom_value)
        TextView mCustomValueTv;
        @BindView(R.id.top_divider)
        View mTopDividerView;
        @BindView(R.id.footer_divider)
        View mFooterDivider;

        public CustomViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the tips row, filled from the tips layout.
     */
    public static class TipsViewHolder {
        @BindView(R.id.tips)
        TextView mTipsView;

        public TipsViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
