// Stand-in for the SADP_DEV_LOCK_INFO structure of the vendor's SADP LAN-discovery library (com.sadp, not served):
// filled by a config call that checks the admin password: attempts left before the device locks, and minutes it stays locked.
package com.sadp;

public class SADP_DEV_LOCK_INFO {
    public byte byRetryTime;
    public byte bySurplusLockTime;
}
