// Stand-in for PanelEncrypt, the SWIG/JNI class of the evbeza home-control library that encrypts
// the traffic between the app and a Pyronix panel (the vendor's native library is not served, and
// its cipher is not public). This one keeps the same state and call pattern with its own keyed
// scheme: each message is XORed with a key stream drawn from SHA-256 of the panel key and sent as
// one Base64 line ending in '\n'. The handshake sends "hello:<panel id>" and is complete when the
// panel answers with the same line, which it can only produce with the same key. Outgoing lines
// wait in the pending buffer until the caller sends them; received bytes wait until a whole line
// has arrived. homecontrolpanelJNI holds the two calls the library makes through the JNI class.
package com.evbeza.homecontrol.libhomecontrol;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicLong;

public class PanelEncrypt {

    /** handshake or decrypt result: done */
    static final int OK = 0;
    /** the panel info is missing, the handshake has not finished, or the panel answered wrongly */
    static final int FAILED = 1;
    /** more received data is needed */
    static final int MORE_DATA = 5;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    /** the handle of this encryptor (the native object's address in the vendor library) */
    public transient long swigCPtr = NEXT_HANDLE.getAndIncrement();

    private String panelId;
    private byte[] keyStream;
    private boolean helloSent;
    private boolean handshaken;
    private boolean sending;
    private final StringBuilder pending = new StringBuilder();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** Starts a new session: the panel info, the handshake and any received data are dropped. */
    public void reset() {
        panelId = null;
        keyStream = null;
        helloSent = false;
        handshaken = false;
        received.reset();
    }

    public void clearPending() {
        pending.setLength(0);
    }

    /** Whether the calls that follow send (true) or receive (false) data. */
    public void setSending(boolean sending) {
        this.sending = sending;
    }

    /** Encrypts one message into the pending buffer; fails before the handshake is complete. */
    public int encryptMessage(byte[] data, int length) {
        if (!handshaken) {
            return FAILED;
        }
        queueLine(data, length);
        return OK;
    }

    public void addReceivedData(byte[] data, int length) {
        received.write(data, 0, length);
    }

    /** Goes one step through the handshake; MORE_DATA until the panel's answer has arrived. */
    public int processHandshake() {
        if (keyStream == null) {
            return FAILED;
        }
        if (handshaken) {
            return OK;
        }
        byte[] hello = ("hello:" + panelId).getBytes(StandardCharsets.UTF_8);
        if (!helloSent) {
            queueLine(hello, hello.length);
            helloSent = true;
            return MORE_DATA;
        }
        byte[] answer = takeLine();
        if (answer == null) {
            return MORE_DATA;
        }
        if (!MessageDigest.isEqual(answer, hello)) {
            return FAILED;
        }
        handshaken = true;
        return OK;
    }

    /** The bytes of a line that has only partly arrived. */
    public int getPrefixLength() {
        return received.size();
    }

    public int getPendingLength() {
        return pending.length();
    }

    public String getPendingData() {
        return pending.toString();
    }

    void setPanelInfo(String panelId, String panelKey) {
        this.panelId = panelId;
        try {
            this.keyStream = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(panelKey).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Decrypts the next whole received line into userData; MORE_DATA when none has arrived. */
    int decryptReceived(byte[] userData, int[] availLen) {
        if (!handshaken) {
            return FAILED;
        }
        byte[] message = takeLine();
        if (message == null) {
            return MORE_DATA;
        }
        int length = Math.min(message.length, userData.length);
        System.arraycopy(message, 0, userData, 0, length);
        availLen[0] = length;
        return OK;
    }

    private void queueLine(byte[] data, int length) {
        byte[] cipher = new byte[length];
        for (int i = 0; i < length; i++) {
            cipher[i] = (byte) (data[i] ^ keyStream[i % keyStream.length]);
        }
        pending.append(Base64.getEncoder().encodeToString(cipher)).append('\n');
    }

    /** Removes the first whole line from the received data and deciphers it; null if none. */
    private byte[] takeLine() {
        byte[] all = received.toByteArray();
        int end = -1;
        for (int i = 0; i < all.length; i++) {
            if (all[i] == '\n') {
                end = i;
                break;
            }
        }
        if (end < 0) {
            return null;
        }
        received.reset();
        received.write(all, end + 1, all.length - end - 1);
        byte[] cipher;
        try {
            cipher = Base64.getDecoder().decode(new String(all, 0, end, StandardCharsets.US_ASCII).trim());
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
        byte[] plain = new byte[cipher.length];
        for (int i = 0; i < cipher.length; i++) {
            plain[i] = (byte) (cipher[i] ^ keyStream[i % keyStream.length]);
        }
        return plain;
    }
}
