/*
 * Carries one int result code set at construction.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class TerminalBindCompleteEvent {
    public int result;

    public TerminalBindCompleteEvent(int result) {
        this.result = result;
    }
}
