// Stand-in for ST_STORAGE_STATUS of the vendor's CAS client library (com.hc.CASClient, not served):
// one storage of a device (index, type, capacity, status digit, format progress).
package com.hc.CASClient;

public class ST_STORAGE_STATUS {
    public String szStorageIndex;
    public String szStorageType;
    public int nCapacity;
    public String szStatus;
    public int nFormatingRate;
}
