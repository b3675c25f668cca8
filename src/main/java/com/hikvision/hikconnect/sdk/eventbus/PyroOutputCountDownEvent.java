/*
 * Carries an output id string in one public field.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class PyroOutputCountDownEvent {
    public String outputId;

    public PyroOutputCountDownEvent(String outputId) {
        this.outputId = outputId;
    }
}
