/*
 * Declares a class with a private constructor and a static instance field that nothing here
 * assigns or exposes.
 */
package com.elvoro.iVMS.business.memorychannel;

public class MemoryChannelBusiness {
    private static MemoryChannelBusiness instance;

    private MemoryChannelBusiness() {

    }
}
