/*
 * Caps an EditText's content by its GB2312 byte length, putting back the last accepted text
 * whenever an edit pushes it past the cap. mLastStr holds the most recent text that fit. On each
 * change, onTextChanged either records the field's current text or restores the saved text and
 * moves the cursor back.
 */
package com.elvoro.iVMS.ui.control.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

public class MaxLengthWatcher implements TextWatcher {

	private int mMaxLength = 1;
	private EditText mEdt = null;
	private String mLastStr = "";

	public MaxLengthWatcher(int maxLength, EditText editText) {
		mMaxLength = maxLength;
		mEdt = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (null == mEdt){
			return;
		}

		String temp = mEdt.getText().toString();
		if (null == temp){
			return;
		}

		try {
            byte[] buf = temp.getBytes( "GB2312" );

            // Empty text resets the saved copy, so a later overflow restores an empty field.
            if( buf == null || buf.length == 0 ){
            	mLastStr = "";
                return;
            }

            // Byte length in GB2312 is measured, so wide characters count more than once
            if(buf.length <= mMaxLength ) {
            	mLastStr = temp;
            } else {
            	// Setting text here re-enters onTextChanged with the restored text, which already
            	// fits and is simply recorded again.
            	mEdt.setText(mLastStr);
            	// The cursor goes to where the edit began, clamped because the restored text may
            	// be shorter, e.g. start 8 with 5 restored characters gives 5.
            	int maxPos = start;
    			if(maxPos > mEdt.length()){
    				maxPos = mEdt.length();
    			}
    			mEdt.setSelection(maxPos);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
