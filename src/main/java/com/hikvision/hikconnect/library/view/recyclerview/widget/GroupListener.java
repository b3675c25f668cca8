package com.hikvision.hikconnect.library.view.recyclerview.widget;

/**
 * Names the group of the list item at a position for {@link StickyDecoration}; null means the
 * item belongs to no group (no group header).
 */
public interface GroupListener {
    String getGroupName(int position);
}
