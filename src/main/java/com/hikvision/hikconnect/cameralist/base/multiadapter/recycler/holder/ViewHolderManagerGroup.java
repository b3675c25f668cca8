/*
 * Holds a non-empty list of managers for one item class and returns the one at the index a
 * subclass computes for each item. BaseMultiItemAdapter registers every manager in the list and
 * asks the group once per item.
 */
package com.hikvision.hikconnect.cameralist.base.multiadapter.recycler.holder;

import java.util.List;

/**
 * Several managers for one item class; getManagerIndex picks the manager of each item.
 */
public abstract class ViewHolderManagerGroup {

    private final List<ViewHolderManager> viewHolderManagers;

    public ViewHolderManagerGroup(List<ViewHolderManager> viewHolderManagers) {
        if (viewHolderManagers == null || viewHolderManagers.isEmpty()) {
            throw new IllegalArgumentException("viewHolderManagers can not be empty");
        }
        this.viewHolderManagers = viewHolderManagers;
    }

    public List<ViewHolderManager> getViewHolderManagers() {
        return viewHolderManagers;
    }

    /**
     * Index into the manager list for the given item.
     */
    public abstract int getManagerIndex(Object data);

    public ViewHolderManager getViewHolderManager(Object data) {
        int index = getManagerIndex(data);
        // An index outside the list throws; with two managers, an index of 2 or -1 fails here.
        if (index < 0 || index >= viewHolderManagers.size()) {
            throw new IllegalArgumentException("getManagerIndex returned " + index + " out of range");
        }
        return viewHolderManagers.get(index);
    }

    /**
     * The key is the runtime class name, so two instances of one manager class share a key.
     */
    public static String getKey(ViewHolderManager viewHolderManager) {
        return viewHolderManager.getClass().getName();
    }
}
