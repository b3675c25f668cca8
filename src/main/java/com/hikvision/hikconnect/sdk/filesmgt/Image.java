/*
 * Holds one local album entry as a mutable bean: type, name, thumbnail and full-size paths, day,
 * times, folder, device and channel, with plain getters and setters. A static block fixes the
 * content-provider authority. The nested ImageColumns builds the images and folders URIs from it,
 * and ImageProvider registers the same paths under that authority. The class can be passed between
 * Android components as a Parcelable, but only five fields travel in the Parcel. writeToParcel and
 * the private Parcel constructor handle those five in one shared order.
 */
package com.hikvision.hikconnect.sdk.filesmgt;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.hikvision.hikconnect.config.Platform;

public class Image implements Parcelable {
	
	public int mType = 0;
	private String mName = "";	
	//缩略图
	public String mThumbnailsPath = "";
	//缩略图使用的大图
	public String mBigImagePath = "";
	private String mDay = "";
	//OSD时间
	private long mOsdTime = 0;
	
	private long mVideoStartTime = 0;
	
	//创建时间
	private long mCreatedTime = 0;
	
	//文件夹名称
	private String mFolderName = "";
	//文件夹ID
	private String mFolderId = "";
	
	private int mStatus = 0;
	
	private boolean mCheckable = true;
	
	public boolean mCheck = false;
	//是否下载完成
	private boolean mbDownloadComplete = false;

	private String mDeviceId = "";

	private String mCameraId = "";

	private int mChannelNo = 0;
	

	/**
	 * Read both by ImageColumns and by ImageProvider's UriMatcher, so it must hold its value
	 * before either builds URIs. Touching either of them loads Image first, and the static block
	 * below sets the value at that point.
	 */
	public static String authority;

	static {
		Platform.isDebugBuild();
		authority = "com.elvoro.alkamdvs.filesmgt.provider.Image";
	}
	
	  /**
	   * Each URI is built once, when this nested class is first used, from whatever authority
	   * holds at that moment.
	   */
	  public static final class ImageColumns implements BaseColumns  {

	        /**
	         * The bare images URI matches ImageProvider code 1. With a numeric id appended, as
	         * insert returns it, it matches code 2.
	         */
	        public static final Uri imagesUri = Uri.parse("content://" + authority + "/images");
	        /**
	         * The foldersUri 
	         */
	        public static final Uri foldersUri = Uri.parse("content://" + authority + "/folders");

	        private ImageColumns() {}
	    
	}
  
	/**
	 * Reads mType, mName, the thumbnail path, the big-image path and mDay in exactly the order
	 * writeToParcel writes them, so a field added to one must be added to the other at the same
	 * position. Every other field of a rebuilt Image keeps its declared default, such as 0 or an
	 * empty string.
	 */
	private Image(Parcel in) {
		mType = in.readInt();
		mName = in.readString();
		mThumbnailsPath = in.readString();
		mBigImagePath = in.readString();
		mDay = in.readString();
		
	}

	public String getDay() {
		return mDay;
	}



	public void setDay(String mDay) {
		this.mDay = mDay;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public Image() {
		
	}

    public void setName(String mName) {
        this.mName = mName;
	}
    
    public int getType() {
		return mType;
	}



	public void setType(int mType) {
		this.mType = mType;
	}

	public String getThumbnailPath() {
		return mThumbnailsPath;
	}



	public void setThumbnailPath(String mImageThumbnailPath) {
		this.mThumbnailsPath = mImageThumbnailPath;
	}

	public String getBigImagePath() {
		return mBigImagePath;
	}
	
	public void setBigImagePath(String imagePath) {
		this.mBigImagePath = imagePath;
	}

	public boolean isDownloadComplete() {
		return mbDownloadComplete;
	}

	public void setDownloadComplete(boolean downloadComplete) {
		this.mbDownloadComplete = downloadComplete;
	}

	public long getOsdTime() {
		return mOsdTime;
	}

	public void setOsdTime(long mOsdTime) {
		this.mOsdTime = mOsdTime;
	}
	
	public long getVideoStartTime() {
		return mVideoStartTime;
	}

	public void setVideoStartTime(long mVideoStartTime) {
		this.mVideoStartTime = mVideoStartTime;
	}

	public long getCreatedTime() {
		return mCreatedTime;
	}

	public void setCreatedTime(long mCreatedTime) {
		this.mCreatedTime = mCreatedTime;
	}

	public String getFolderName() {
		return mFolderName;
	}



	public void setFolderName(String mFolderName) {
		this.mFolderName = mFolderName;
	}


	public void setFolderId(String mFolderId) {
		this.mFolderId = mFolderId;
	}


	
    /**
     * The Parcelable contract requires a public static field with this exact name, which Android
     * uses to rebuild Image objects and arrays.
     */
    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
    	@Override
		public Image createFromParcel(Parcel in) {
			return new Image(in);
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the same five fields the Parcel constructor reads, in the same order. Reordering or
	 * skipping a write shifts every later read on the other side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType);
		dest.writeString(mName);
		dest.writeString(mThumbnailsPath);
		dest.writeString(mBigImagePath);
		dest.writeString(mDay);	
	}
	
	@Override
	public String toString() {
		// Prints only the five fields that also travel in the Parcel.
		String desc = "Image{mType=%d,mName=%s,mThumbnailsPath=%s,mBigImagePath=%s,mDay=%s}";
		return String.format(desc, mType, mName, mThumbnailsPath, mBigImagePath,mDay);
	}


	public void setmCheckable(boolean mCheckable) {
		this.mCheckable = mCheckable;
	}

	/** Serial of the device the picture or video was taken from. */
	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public void setCameraId(String cameraId) {
		this.mCameraId = cameraId;
	}

	/** Channel of the device the picture or video was taken from. */
	public int getChannelNo() {
		return mChannelNo;
	}

	public void setChannelNo(int channelNo) {
		this.mChannelNo = channelNo;
	}
}
