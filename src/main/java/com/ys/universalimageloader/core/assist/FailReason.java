package com.ys.universalimageloader.core.assist;

/**
 * Why an image could not be shown: the kind of failure and the exception behind it.
 */
public class FailReason {

    public enum FailType {
        /** the image could not be read (network or file) */
        IO_ERROR,
        /** the data is not an image that can be decoded */
        DECODING_ERROR,
        /** the image data is encrypted and no password in hand matches its check code */
        DECRYPT_CODE_ERROR,
        /** the image could not be decrypted */
        DECRYPT_ERROR,
        OUT_OF_MEMORY,
        UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
