/*
 * Click handler for one row of the scan-result list; it flips that result's selected flag and
 * checkbox, then recounts selections over the activity's list. It reads and writes package-private
 * fields of ScanResultActivity: adapter, scanResults, countText, allSelected and rightButton. The
 * recount keeps allSelected in step, so the select-all button toggles from the right state next
 * time.
 */
package com.elvoro.iVMS.ui.control.devices.qrcode;

import android.view.View;
import android.widget.AdapterView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.component.ScanRusultCheckBox;

import java.util.Iterator;

class ScanResultActivity$1 implements AdapterView.OnItemClickListener {

    final ScanResultActivity resultActivity;

    ScanResultActivity$1(ScanResultActivity scanresultactivity) {
        resultActivity = scanresultactivity;
    }

    @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
            LocalDeviceQRCodeInfo localdeviceqrcodeinfo = resultActivity.adapter
                    .getResult(i);
            if(localdeviceqrcodeinfo != null) {
                // The checkbox is updated at once; notifyDataSetChanged below rebinds it from the
                // model anyway. Type 0 is drawn as selected, 1 as unselected.
                ScanRusultCheckBox cb = (ScanRusultCheckBox)view.findViewById(R.id.scan_result_state_imageview);
                if(localdeviceqrcodeinfo.getIsSelected()) {
                    localdeviceqrcodeinfo.setIsSelected(false);
                    cb.setCheckBoxType(1);
                } else {
                    localdeviceqrcodeinfo.setIsSelected(true);
                    cb.setCheckBoxType(0);
                }
                int count = 0;
                // scanResults is the same list the adapter shows, so this count covers every row.
                for(Iterator iterator = resultActivity.scanResults.iterator();  iterator.hasNext();) {
                        if(((LocalDeviceQRCodeInfo)iterator.next()).getIsSelected())
                            count++;
                }

                    resultActivity.countText.setText(String.format("(%d)",
                            count));
                    // Example: 3 results with 2 selected shows "(2)" and sets allSelected false.
                    // Both branches set the same drawable, so only the flag differs.
                    if(count < resultActivity.scanResults.size()) {
                        resultActivity.allSelected = false;
                        resultActivity.rightButton
                                .setBackgroundResource(R.drawable.title_confirm);
                    } else {
                        resultActivity.allSelected = true;
                        resultActivity.rightButton
                                .setBackgroundResource(R.drawable.title_confirm);
                    }
                    resultActivity.adapter.notifyDataSetChanged();
            }
        }
}
