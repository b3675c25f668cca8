/*
 * Handler for the title bar's right button: it toggles select-all, marks every result accordingly,
 * refreshes the list and rewrites the selection count. After a toggle the count is either 0 or the
 * full list size.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;

import java.util.Iterator;

class ScanResultActivity$2 implements android.view.View.OnClickListener {

    final ScanResultActivity resultActivity;

    ScanResultActivity$2(ScanResultActivity scanresultactivity) {
        resultActivity = scanresultactivity;
    }

    @Override
    public void onClick(View view) {
        resultActivity.allSelected = !resultActivity.allSelected;
        if(resultActivity.allSelected) {
            resultActivity.rightButton
                    .setBackgroundResource(R.drawable.title_confirm);
        } else {
            resultActivity.rightButton
                    .setBackgroundResource(R.drawable.title_confirm);
        }
        ScanResultAdapter scanresultadapter = resultActivity.adapter;
        boolean flag = resultActivity.allSelected;
        LocalDeviceQRCodeInfo localdeviceqrcodeinfo;
        // setIsSelected sits in the loop's update clause, so it runs after each next(). On an
        // empty list neither runs.
        for(Iterator iterator = scanresultadapter.results.iterator(); iterator.hasNext(); localdeviceqrcodeinfo.setIsSelected(flag))
            localdeviceqrcodeinfo = (LocalDeviceQRCodeInfo)iterator.next();

        scanresultadapter.notifyDataSetChanged();
        int count = 0;

        // The adapter's list and scanResults are the same list, so this count is 0 after
        // deselecting and the full size after selecting; 4 results give "(4)" or "(0)".
        Iterator iterator1 = resultActivity.scanResults.iterator();

            while(iterator1.hasNext()) {
                if(((LocalDeviceQRCodeInfo)iterator1.next()).getIsSelected()) {
                    count++;
                }
            }
        resultActivity.countText.setText(String.format("(%d)", new Object[] {
                Integer.valueOf(count)
        }));
    }
}
