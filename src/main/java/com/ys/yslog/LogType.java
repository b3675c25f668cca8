package com.ys.yslog;

/**
 * How an event is sent: with the ordinary log flow, or at once.
 */
public enum LogType {
    NORMAL,
    INSTANT
}
