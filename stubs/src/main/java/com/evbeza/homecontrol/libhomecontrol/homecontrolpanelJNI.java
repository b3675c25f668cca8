// Stand-in for homecontrolpanelJNI, the SWIG JNI class of the evbeza home-control library (its
// native library is not served): the calls on PanelEncrypt the library makes through it directly.
// They act on the PanelEncrypt stand-in passed with the handle.
package com.evbeza.homecontrol.libhomecontrol;

public class homecontrolpanelJNI {

    private homecontrolpanelJNI() {
    }

    /** Decrypts the next received message into userData (its length in availLen[0]); 0 when one was there. */
    public static int PanelEncrypt_DecryptReceivedMessage__SWIG_1(long handle, PanelEncrypt encrypt,
            byte[] userData, int[] availLen) {
        return encrypt.decryptReceived(userData, availLen);
    }

    /** Gives the encryptor the panel it talks to and that panel's key. */
    public static void PanelEncrypt_SetPanelInfo(long handle, PanelEncrypt encrypt, String panelId,
            String panelKey, int keyType) {
        encrypt.setPanelInfo(panelId, panelKey);
    }
}
