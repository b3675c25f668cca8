package com.hikvision.hikconnect.isapi;

/**
 * The format of an ISAPI request's and answer's body: XML documents, or JSON (the "?format=json"
 * resources).
 */
public enum BodyType {
    XML,
    JSON
}
