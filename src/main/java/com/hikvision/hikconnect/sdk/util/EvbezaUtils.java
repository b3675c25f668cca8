/*
 * Removes every PyroLocalInfo entry for one panel from the current account's stored JSON list,
 * then writes the remaining list back as JSON.
 */
package com.hikvision.hikconnect.sdk.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hikvision.hikconnect.sdk.evbeza.bean.PyroLocalInfo;

import java.util.ArrayList;

public class EvbezaUtils {
    private static Gson gson = new Gson();

    public EvbezaUtils() {
    }

    public static void removeLocalInfo(String panlId) {
        String localInfo = GlobalVariableByUser.currentAccount.get();
        // Nothing is stored for the account, so there is nothing to remove and nothing is written
        // back.
        if (localInfo == null) {
            return;
        }
        ArrayList<PyroLocalInfo> localInfos = (ArrayList) gson.fromJson(localInfo, (new TypeToken<ArrayList<PyroLocalInfo>>() {
        }).getType());

        // Removing at index i shifts the next element into i, so i is stepped back to revisit it.
        for (int i = 0; i < localInfos.size(); ++i) {
            PyroLocalInfo info = localInfos.get(i);
            if (info.getPandlId().equals(panlId)) {
                localInfos.remove(i--);
            }
        }

        // The list is serialized and stored again even when no entry matched.
        localInfo = gson.toJson(localInfos);
        GlobalVariableByUser.currentAccount.set(localInfo);
    }
}
