// Stand-in for KeyProtect, the vendor's native key-protection library (com.hikvision.keyprotect, not
// served). ENCRYPT_GetKey derives the SDK's protect key from the given seed bytes: the output is
// SHA-256 of the seed, repeated over the output buffer, so equal seeds give equal keys.
package com.hikvision.keyprotect;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyProtect {

    private static final KeyProtect INSTANCE = new KeyProtect();

    public static KeyProtect getInstance() {
        return INSTANCE;
    }

    /**
     * Fills {@code out[0..outLength)} with the key derived from {@code seed[0..seedLength)}.
     * Returns 0 on success, -1 when a length does not fit its buffer.
     */
    public int ENCRYPT_GetKey(byte[] seed, int seedLength, byte[] out, int outLength) {
        if (seed == null || out == null || seedLength < 0 || seedLength > seed.length
                || outLength < 0 || outLength > out.length) {
            return -1;
        }
        byte[] digest;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(seed, 0, seedLength);
            digest = sha.digest();
        } catch (NoSuchAlgorithmException e) {
            return -1;
        }
        for (int i = 0; i < outLength; i++) {
            out[i] = digest[i % digest.length];
        }
        return 0;
    }
}
