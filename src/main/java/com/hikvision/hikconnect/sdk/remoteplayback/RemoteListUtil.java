/*
 * Holds static values that are set when the class loads: an empty cache map from string keys to
 * string lists, and localized am, pm, month and day strings read from resources through the
 * LocalInfo singleton's context.
 */
package com.hikvision.hikconnect.sdk.remoteplayback;

import com.hikvision.hikconnect.sdk.R;
import com.hikvision.hikconnect.sdk.util.LocalInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoteListUtil {

    /**
     * Starts empty and is shared by all code using this class.
     */
    private static HashMap<String,ArrayList<String>> cache = new HashMap<>();


    private static LocalInfo localInfo = LocalInfo.getInstance();

    /**
     * Read at class load, so LocalInfo's context must already be set before this class is first
     * used.
     */
    private static final String pmText = localInfo.context.getResources().getString(R.string.pm);
    private static final String amText = localInfo.context.getResources().getString(R.string.am);
    private static final String monthText = localInfo.context.getResources().getString(R.string.month);
    private static final String dayText = localInfo.context.getResources().getString(R.string.day);

}
