/*
 * Triggers a media scan of one file through MediaScannerConnection. scanFile stores the path and
 * MIME type and connects; the connection callback scans that pending path and clears it; the
 * completion callback disconnects. Only one pending path is held, so a second call before the
 * connection is made replaces the first.
 */
package com.hikvision.hikconnect.sdk.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 对指定文件进行媒体扫描
 */
public class MediaScanner {
	private MediaScannerConnection scannerConnection = null;
	private String pendingPath = null;
	private String pendingMimeType = null;

	public MediaScanner(Context context) {
		MusicSannerClient client = new MusicSannerClient();
		scannerConnection = new MediaScannerConnection(context, client);
	}

	public final void scanFile(String filePath, String mimeType) {
		// filePath:只是文件路径，不是uri
		pendingPath = filePath;
		pendingMimeType = mimeType;
		scannerConnection.connect();
	}

	class MusicSannerClient implements MediaScannerConnection.MediaScannerConnectionClient {

		/**
		 * 当与扫描器的连接的建立完成后的回调方法
		 */
		public void onMediaScannerConnected() {
			// A null path means nothing is pending, so the connection stays open with no scan
			// requested.
			if (pendingPath != null) {
				scannerConnection.scanFile(pendingPath, pendingMimeType);
			}
			if(pendingPath != null){
				pendingPath = null;
			}
			if(pendingMimeType != null){
				pendingMimeType = null;
			}
		}

		/**
		 * 扫描完成之后的回调方法
		 */
		public void onScanCompleted(String path, Uri uri) {
			scannerConnection.disconnect();
		}
	}
}
