// Stand-in for ST_DEV_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// a device's serial with the operation code, key and encryption type that commands to it carry.
package com.hc.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
