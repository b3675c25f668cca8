// Stand-in for ST_SERVER_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// the address of a CAS server.
package com.hc.CASClient;

public class ST_SERVER_INFO {
    public String szServerIP;
    public int nServerPort;
}
