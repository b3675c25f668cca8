package com.hikvision.lib.audioprocess;

public final class R {

    private R() {}

}
