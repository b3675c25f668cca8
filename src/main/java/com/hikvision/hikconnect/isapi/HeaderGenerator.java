package com.hikvision.hikconnect.isapi;

/**
 * Makes the part of a tunnelled ISAPI request that follows "METHOD URL": the rest of the request
 * line and the header lines (the device's authorization), ending with the blank line before the
 * body. Null sends the request without headers.
 */
public interface HeaderGenerator {

    String generateHeader(ISApiRequest request);
}
