// Stand-in for ST_DEV_DEFENCE_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// arms or disarms one defence of a device (type, channel, status, actor).
package com.hc.CASClient;

public class ST_DEV_DEFENCE_INFO {
    public String szDefenceType;
    public int iDefenceStatus;
    public String szDefenceActor;
    public int iChannel;
}
