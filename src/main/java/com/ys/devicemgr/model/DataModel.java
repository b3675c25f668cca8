package com.ys.devicemgr.model;

/**
 * A model of the device store that can write itself to local storage.
 */
public interface DataModel {

    /**
     * Writes this model to the local store through its repository.
     */
    void save();
}
