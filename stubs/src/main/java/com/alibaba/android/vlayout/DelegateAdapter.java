// Stand-in for DelegateAdapter of Alibaba's vlayout (com.alibaba.android:vlayout), which no registry
// serves: only its nested Adapter, a RecyclerView adapter that names the LayoutHelper laying out its
// items.
package com.alibaba.android.vlayout;

import androidx.recyclerview.widget.RecyclerView;

public class DelegateAdapter {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
