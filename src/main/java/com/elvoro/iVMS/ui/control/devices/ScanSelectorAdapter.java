/*
 * Adapts a list of ScanMethod entries to list rows, each row a single TextView with the method's
 * icon to the left of its name. The row position also serves as the item id.
 */
package com.elvoro.iVMS.ui.control.devices;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 添加方式菜单的列表适配器：每行图标加名称
 */
public class ScanSelectorAdapter extends BaseAdapter {

    private final Context context;

    private final List<ScanMethod> methods;

    public ScanSelectorAdapter(Context context, List<ScanMethod> methods) {
        this.context = context;
        this.methods = methods;
    }

    @Override
    public int getCount() {
        return methods.size();
    }

    @Override
    public ScanMethod getItem(int position) {
        return methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView, otherwise a new one is built.
        // Either way padding, gravity, text and icon are all set again below, so nothing from the
        // previous row carries over.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp converted by screen density and truncated, e.g. 36 px at density 3.0 or 18 px at
        // 1.5, used both as padding and as the gap between icon and text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setCompoundDrawablePadding(padding);
        ScanMethod method = getItem(position);
        textView.setText(method.name);
        textView.setCompoundDrawablesWithIntrinsicBounds(method.iconRes, 0, 0, 0);
        return textView;
    }
}
