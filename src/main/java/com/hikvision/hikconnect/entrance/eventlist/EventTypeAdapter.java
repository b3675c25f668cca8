/*
 * Lists event types in a RecyclerView, showing each name and drawing the selected row in a
 * different text colour. A click reads the row's position back from the item view's tag, stores it
 * as the selection, reports the chosen EventTypeInfo to the listener and redraws every row so the
 * old highlight is cleared.
 */
package com.hikvision.hikconnect.entrance.eventlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hikvision.hikconnect.entrance.R;
import com.hikvision.hikconnect.sdk.pre.model.device.entracedoor.EventTypeInfo;

import java.util.List;

public class EventTypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Index of the highlighted row. It stays 0 unless the constructor's default fits the list, and
     * after that only clicks change it.
     */
    public int selectedPosition = 0;

    private Context context;
    private List<EventTypeInfo> eventTypes;

    /**
     * Package-private and null by default; while it is null, clicks neither change the selection
     * nor notify anyone.
     */
    OnItemClickListener onItemClickListener = null;

    public interface OnItemClickListener{
        void onEventTypeSelected(EventTypeInfo type);
    }

    public EventTypeAdapter(Context context, List<EventTypeInfo> dataList, int defPosition) {
        this.context = context;
        this.eventTypes = dataList;

        // A negative defPosition also passes this check, e.g. -1 with 3 items, and then no row
        // matches and none is highlighted.
        if (dataList != null && defPosition < dataList.size()) {
            this.selectedPosition = defPosition;
        }
    }

    @Override
    public int getItemCount() {
        if (eventTypes != null) {
            return eventTypes.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.entrace_eventtype_item, parent, false);

        // The adapter handles every row's clicks itself; onBindViewHolder supplies the position
        // through the view's tag.
        view.setOnClickListener(this);
        return new EventTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EventTypeHolder eventHolder = (EventTypeHolder)holder;
        EventTypeInfo info = eventTypes.get(position);
        // The tag is set again on each bind because recycled views move between positions, and
        // onClick reads it back.
        eventHolder.itemView.setTag(position);

        eventHolder.typeNameView.setText(info.getTypeName());

        if (position == selectedPosition) {
            eventHolder.typeNameView.setTextColor(context.getResources().getColor(R.color.c3));
        } else {
            eventHolder.typeNameView.setTextColor(context.getResources().getColor(R.color.c4));
        }
    }

    @Override
    public void onClick(View view) {
        if (onItemClickListener != null) {
            selectedPosition = (int)view.getTag();
            onItemClickListener.onEventTypeSelected(eventTypes.get(selectedPosition));
            // A full refresh repaints both the previously selected row and the newly selected one.
            notifyDataSetChanged();
        }
    }

    class EventTypeHolder extends RecyclerView.ViewHolder {
        public TextView typeNameView;

        public EventTypeHolder(View view) {
            super(view);
            typeNameView = view.findViewById(R.id.type_name_tv);
        }
    }
}
