package com.hikvision.hikconnect.sdk.exception;

/**
 * A local check failed (for example an empty or too short password, or an illegal serial number);
 * the error code names which check.
 */
public class ExtraException extends BaseException {
    private static final long serialVersionUID = 1L;

    /** Data the failed check concerns, if the thrower attached any (for example the record found). */
    private Object object;

    public ExtraException(String message, int errorCode) {
        super(message, errorCode);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** The description of the failure: the message. */
    public String getResultDes() {
        return getMessage();
    }
}
