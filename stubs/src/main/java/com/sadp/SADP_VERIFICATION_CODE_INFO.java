// Stand-in for the SADP_VERIFICATION_CODE_INFO structure of the vendor's SADP LAN-discovery library (com.sadp, not served):
// sets the device's verification code (config 9), with the admin password.
package com.sadp;

public class SADP_VERIFICATION_CODE_INFO {
    public int dwSize;
    public byte[] szPassword = new byte[16];
    public byte[] szVerificationCode = new byte[16];
}
