package com.elvoro.iVMS.business.interfaces;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;

import java.util.List;

/**
 * QR code creation and Identification
 * 
 */
public interface IQRCodeConfigBusiness {
	/**
	 * get QR Code Size
	 */
	int getQRCodeSize(boolean isTab);
	/**
	 * create barcode Bitmap
	 */
	Bitmap createQRCodeBitmap(final String content, final int size, final int padding, final boolean enableTransparent);
	/**
	 * decode QR Code
	 */
	Result decodeQRCode(final String content);
	
	/**
	 * decode the content of a bitmap
	 */
	String decodeBitmapContent(Bitmap bitmap);

	/**
	 * Get the contents of the two dimensional code content
	 */
	String getQRCodeContent();

	/**
	 *  encode Device List
	 */
	String encodeDeviceList(List<LocalDeviceQRCodeInfo> list);
	
	/**
	 * verify QR Code
	 */
	boolean verifyQRCode(final String content, final String pwd);
}
