// Stand-in for EZStreamSDKJNA, the JNA binding of the vendor's stream SDK (com.ez.jna, not served).
// Only the device-info structure the app fills and reads: serial, operation code and key as
// zero-padded byte buffers, and the encryption type.
package com.ez.jna;

public interface EZStreamSDKJNA {

    class EZ_DEV_INFO {
        public byte[] szDevSerial = new byte[64];
        public byte[] szOperationCode = new byte[64];
        public byte[] szKey = new byte[64];
        public int iEncryptType;

        /** The structure passed by reference to the native side. */
        public static class ByReference extends EZ_DEV_INFO {
        }
    }
}
