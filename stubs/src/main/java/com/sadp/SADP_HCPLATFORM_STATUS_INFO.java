// Stand-in for the SADP_HCPLATFORM_STATUS_INFO structure of the vendor's SADP LAN-discovery library (com.sadp, not served):
// turns the device's cloud-platform access on or off (config 8), with the admin password.
package com.sadp;

public class SADP_HCPLATFORM_STATUS_INFO {
    public int dwSize;
    public byte byEnableHCPlatform;
    public byte[] szPassword = new byte[16];
}
