// Stand-in for LayoutHelper of Alibaba's vlayout (com.alibaba.android:vlayout), which no registry
// serves: the base type of the helpers that lay out one adapter's items.
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
}
