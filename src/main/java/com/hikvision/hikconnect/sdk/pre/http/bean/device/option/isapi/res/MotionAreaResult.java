package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

/**
 * A channel's motion detection area decoded from its grid map: one byte per cell (1 detected, 0
 * not), row by row, with the grid size and the sensitivity.
 */
public class MotionAreaResult {
    private int columnNum;
    private int rowNum;
    private int sensitivityLevel;
    private byte[] mapArray;

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public int getRowNum() {
        return rowNum;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
    }

    public int getSensitivityLevel() {
        return sensitivityLevel;
    }

    public void setSensitivityLevel(int sensitivityLevel) {
        this.sensitivityLevel = sensitivityLevel;
    }

    public byte[] getMapArray() {
        return mapArray;
    }

    public void setMapArray(byte[] mapArray) {
        this.mapArray = mapArray;
    }
}
