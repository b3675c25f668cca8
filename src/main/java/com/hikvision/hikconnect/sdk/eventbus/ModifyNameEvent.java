/*
 * Carries a name string in one public field set at construction.
 */
package com.hikvision.hikconnect.sdk.eventbus;

public class ModifyNameEvent {

    public String name;
    public ModifyNameEvent(String name){
        this.name = name;
    }

}
