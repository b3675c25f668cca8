package com.hikvision.hikconnect.sdk.pre.model.device.entracedoor;

/**
 * The motion detection area of a channel: a grid of width x height cells, and area, the Base64 of
 * the grid's cell flags.
 */
public class QueryMotioDetectAreaInfo {
    public int width;
    public int height;
    public String area;
}
