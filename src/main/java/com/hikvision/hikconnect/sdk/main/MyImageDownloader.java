/*
 * Supplies images to the image loader with two additions: POST requests have their body split off
 * the url, and decrypt-scheme files are opened as AES-decrypted streams. For decryption, the
 * device serial in the options selects candidate keys from the device's local record. If there is
 * no record, the user's stored password for that serial is used instead. The caller's checksum
 * must match a candidate, and the file's 48-byte header names the key used. When no checksum or
 * header key matches, null is returned.
 */
package com.hikvision.hikconnect.sdk.main;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.device.DeviceInfoEx;
import com.hikvision.hikconnect.sdk.pre.model.device.DeviceInfoExt;
import com.hikvision.hikconnect.sdk.pre.model.user.UserInfo;
import com.hikvision.hikconnect.sdk.restful.YSNetSDK;
import com.hikvision.hikconnect.sdk.util.DevPwdUtil;
import com.hikvision.hikconnect.sdk.util.MD5Util;
import com.ys.devicemgr.DeviceManager;
import com.ys.universalimageloader.core.DisplayImageOptions;
import com.ys.universalimageloader.core.assist.ContentLengthInputStream;
import com.ys.universalimageloader.core.download.BaseImageDownloader;
import com.ys.universalimageloader.core.download.DecryptFileInfo;
import com.ys.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 图片下载器
 */
public final class MyImageDownloader extends BaseImageDownloader {

	public MyImageDownloader(Context context) {
		// Connect and read timeouts are 30 seconds each.
		super(context, 30*1000, 30*1000);
	}

	@Override
	public final HttpURLConnection createConnection(String url, DisplayImageOptions mDisplayImageOptions) throws IOException {
		// POST requests carry their body after the first '&' of the url
        if(mDisplayImageOptions.getMethod()){
        	int position = url.indexOf("&");
        	String urlTemp = url.substring(0, position);
        	mDisplayImageOptions.setPostData(url.substring(position+1,url.length()));
        	url = urlTemp;
        }
		return super.createConnection(url, mDisplayImageOptions);
	}

	/** {@inheritDoc}
     * @throws java.io.FileNotFoundException  if the provided image URI could not be opened*/
	@Override
	public final InputStream getStreamForDecryptFile(String imageUri, DisplayImageOptions options) throws IOException {
		// Strips the scheme prefix, leaving a local file path whose size becomes the declared
		// content length.
		imageUri = ImageDownloader.Scheme.DECRYPT.crop(imageUri);
		File f = new File(imageUri);
		long fileLength = f.length();

		if(options.getExtraForDownloader()!=null && options.getExtraForDownloader() instanceof DecryptFileInfo){
			DecryptFileInfo decryptInfo = (DecryptFileInfo)options.getExtraForDownloader();
			final String deviceSerial = decryptInfo.getDeviceSerial();
			String md5LoginPwd = null;
			String md5PlayPwd = null;
			String md5SessionId = "";

			// A device with a local record offers three key candidates: display password,
			// offlineNotify value and session id.
			DeviceInfoExt deviceInfoExt = (DeviceInfoExt) DeviceManager.getDevice(deviceSerial).local();

			String defaultPwd = null;
			if (deviceInfoExt != null) {
				DeviceInfoEx deviceInfoEx = deviceInfoExt.getDeviceInfoEx();
				defaultPwd = deviceInfoEx.getDisplayPassword();
				md5LoginPwd = deviceInfoEx.offlineNotify;
				if (deviceInfoEx.getStatusInfo() != null) {
					md5PlayPwd = deviceInfoEx.getStatusInfo().getEncryptPwd();
				}
				md5SessionId = YSNetSDK.getSessionId();
			}else {
				// Without a local record, the stored password for this serial and user is the only
				// candidate, with a fixed fallback when none is stored.
				UserInfo userInfo = AccountManager.INSTANCE.getUserInfo();
				if (userInfo != null) {
					defaultPwd = DevPwdUtil.getPassword(deviceSerial, userInfo.getUsername(),0);
				}
				if (defaultPwd == null) {
					defaultPwd = "ABCDEF";
				}
			}
			String pwds[] = {defaultPwd , md5LoginPwd, md5PlayPwd, md5SessionId == null ? "" : md5SessionId};
			defaultPwd = pwds[0];
			md5LoginPwd = pwds[1];
			md5SessionId = pwds[3];

			String checkSum = decryptInfo.getCheckSum();
			// An empty checksum skips the check. Otherwise it must equal the double MD5 of the
			// default or login candidate, ignoring case.
			if (TextUtils.isEmpty(checkSum)
					|| checkSum.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(defaultPwd)))
					|| checkSum.equalsIgnoreCase(MD5Util.getMD5String(MD5Util.getMD5String(md5LoginPwd)))) {
				{

					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(imageUri));
					int byteread = 0;

					byte[] decryptHeader = new byte[48];
					int offset =0;
					// Loops because read may return fewer bytes than asked; it stops after 48
					// bytes or at end of stream.
					while (offset < decryptHeader.length && byteread != -1) {
						byteread = bis.read(decryptHeader,offset,decryptHeader.length-offset);
						offset +=byteread;
					}

					// bytes 16..47 of the header hold the double MD5 of the key used
					String pwdInFile = new String(decryptHeader, 16, 32);
					final String defaultPwdCheckSum= MD5Util.getMD5String(MD5Util.getMD5String(defaultPwd));
					final String md5LoginPwdCheckSum= MD5Util.getMD5String(MD5Util.getMD5String(md5LoginPwd));
					final String md5SessionCheckSum= MD5Util.getMD5String(MD5Util.getMD5String(md5SessionId));
					// The header checksum picks the key in this order: default, session id, then
					// login value. With no match, defaultPwd becomes null.
					if (pwdInFile.equals(defaultPwdCheckSum)){

					}else if(pwdInFile.equals(md5SessionCheckSum)){
						defaultPwd= md5SessionId;
					}else if(pwdInFile.equals(md5LoginPwdCheckSum)){
						defaultPwd= md5LoginPwd;
					}else{
						defaultPwd = null;
					}

					if (defaultPwd != null) {
						try {
						final String AES = "AES";
						SecretKeySpec skey = null;
						Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
						// The key is the first 16 bytes of the chosen string in the platform
						// charset, zero-padded when shorter, so AES-128 is used.
						byte[] keyBytes = Arrays.copyOf(defaultPwd.getBytes(), 16);
						skey = new SecretKeySpec(keyBytes, AES);
						// The same fixed IV is used for every file.
						byte ivParameter[] = { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x00, 0x00, 0x00, 0x00,
								0x00, 0x00, 0x00, 0x00 };
						IvParameterSpec iv = new IvParameterSpec(ivParameter);
						cipher.init(Cipher.DECRYPT_MODE, skey, iv);
						// bis is already past the 48-byte header, so only the remaining bytes go
						// through the cipher.
						CipherInputStream cis = new CipherInputStream(bis, cipher);

						// The declared length is the file size on disk, header included.
						return new ContentLengthInputStream(cis, (int) fileLength);
						} catch (Exception e) {
		    	    	e.printStackTrace();
						}
					}
					// Reached when no key matched or cipher setup threw; the file is closed before
					// null is returned.
					bis.close();
			    }
			}
		}
		return null;
	}
}
