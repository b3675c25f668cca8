/*
 * Event whose type is fixed at construction; count starts at 0 and message at null.
 */
package com.hikvision.hikconnect.axiom2.eventbus;

public class RefreshAX2Event {
    public int type;
    public int count;
    public String message;

    public RefreshAX2Event(int type){
        this.type = type;
    }
}
