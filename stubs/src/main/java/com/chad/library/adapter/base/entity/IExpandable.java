// Stand-in for IExpandable of BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry
// serves: an item with sub items that the adapter can expand below it and collapse again.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
