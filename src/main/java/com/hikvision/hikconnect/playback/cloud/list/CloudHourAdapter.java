/*
 * Adapter for one vlayout DelegateAdapter section that holds a single hour-of-day row. Its holder
 * binds the label through ButterKnife, and the layout helper comes from the stored field.
 */
package com.hikvision.hikconnect.playback.cloud.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.hikvision.hikconnect.playback.R;
import com.hikvision.hikconnect.playback.R2;

public class CloudHourAdapter extends DelegateAdapter.Adapter {
    private LayoutHelper layoutHelper;
    private Context context;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CloudHourHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.playback_cloud_hour_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // Always one row, independent of any data.
        return 1;
    }


    public class CloudHourHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.hour_of_day)
        TextView mHourOfDay;

        public CloudHourHolder(View itemView) {
            super(itemView);
            // Binding through the R2 ids fills mHourOfDay while the holder is being constructed.
            ButterKnife.bind(this, itemView);
        }
    }
}
