/*
 * Stores bitmaps on disk through DiskLruCache as one JPEG value per entry, each entry named by the
 * MD5 hex of the caller's key. The DiskLruCache sits in a static field shared by every instance
 * and by getEntryPath. Each constructor call closes the open cache and reopens it at its own
 * directory with a 50 MB cap, so the newest wrapper decides where all of them read and write.
 * Reads decode the stored bytes twice, once for bounds and once with a sample size. I/O errors
 * produce null or false instead of propagating.
 */
package com.hikvision.hikconnect.sdk.piccache.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// a wrapper for DiskLruCache
public class DiskCacheWrapper implements IImageCache
{
    private static DiskLruCache diskCache;
    /**
     * Directory this instance opened; a null argument is replaced by the default directory.
     */
    public String path;

    private static DiskCacheWrapper instance;
    
    public static DiskCacheWrapper create(String path) {
    	return new DiskCacheWrapper(path);
    }

    public static DiskCacheWrapper getInstance()
    {
        // Also rebuilds when an earlier open failed and left diskCache null, and then reopens at
        // the default directory rather than at any custom path.
        if (instance == null || diskCache == null)
        {
            instance = create(getDefaultDirectory());
        }
        return instance;
    }

    private DiskCacheWrapper(String path)
    {
    	this.path = path;
        try
        {
        	if (this.path == null) {
        		this.path = getDefaultDirectory();
        	}
            if (diskCache != null)
            {
                diskCache.close();
                diskCache = null;
            }
            // App version 1 and one value per entry, so value index 0 holds the JPEG bytes. If
            // opening fails, diskCache stays null, and every read and write checks for that.
            diskCache = DiskLruCache.open(new File(this.path), 1, 1, 50L * 1024 * 1024);
        }
        catch (IOException e)
        {
            LogUtil.errorWithThrowable("DiskCacheWrapper", e.getLocalizedMessage(),
                    e);
            e.printStackTrace();
        }
    }

    @Override
    public final Bitmap getBitmap(String key)
    {
        // Zero sizes make getSampledBitmap fall back to a fixed sample size of 2, which halves
        // each side.
        return getSampledBitmap(key, 0, 0);
    }

    @Override
    public final Bitmap getSampledBitmap(String key, int reqWidth, int reqHeight)
    {
    	Bitmap bitmap = null;
        try
        {
            if (null != diskCache)
            {
                DiskLruCache.Snapshot snapshot = diskCache.get(md5(key));
                if (null != snapshot)
                {
                    InputStream is = snapshot.getInputStream(0);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The whole entry is read into memory so the same bytes can be decoded twice;
                    // readStream also closes the stream.
                    byte[] bytes = readStream(is);
                    if (bytes != null && bytes.length > 0) {
                    	// This bounds-only pass fills outWidth and outHeight without allocating
                    	// pixels.
                    	BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    	if (reqWidth > 0 && reqHeight > 0) {
                    		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                    	} else {
                    		// With no requested size, 2 halves both sides: a 1920x1080 image
                    		// decodes to 960x540.
                    		options.inSampleSize = 2;
                    	}
                    	options.inJustDecodeBounds = false;
                    	bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    }
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Override
    public final void putBitmap(String key, Bitmap bitmap)
    {
        OutputStream os = null;
        try
        {
            if (null != diskCache)
            {
                // edit returns null while another editor holds the same entry, and in that case
                // nothing is written.
                DiskLruCache.Editor edit = diskCache.edit(md5(key));
                if (null != edit)
                {
                    os = edit.newOutputStream(0);
                    // Quality 100 JPEG; commit publishes the value so that later get calls can see
                    // it.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    edit.commit();
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] readStream(InputStream inStream) {
        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            inStream.close();
            return outSteam.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final boolean contains(String key)
    {
    	// Copied into a local so the null check and the lookup use the same object even if a
    	// constructor replaces the static field in the meantime.
    	DiskLruCache _diskCache = diskCache;
    	if (key.isEmpty() || _diskCache == null) {
    		return false;
    	}
        try
        {
            DiskLruCache.Snapshot snapshot = _diskCache.get(md5(key));
            if (null != snapshot)
            {
                // Closing releases the snapshot's open streams; only whether the entry exists
                // matters here.
                snapshot.close();
            }
            return null != snapshot;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private static String getDefaultDirectory()
    {
        return LocalInfo.getInstance().appDirectory + "/CaptureImage";
    }
    
    /**
     * Creates an empty entry by committing an edit only if none exists, then returns its file path
     * with the ".0" suffix for value index 0; null when there is no cache or the entry is being edited.
     */
    public static String getEntryPath(String key) {
    	try {
			String entryName = md5(key);
			if (diskCache == null) {
				return null;
			}
			// An existing entry is left untouched, so the caller gets the path of whatever that
			// entry currently holds.
			DiskLruCache.Snapshot snapshot = diskCache.get(entryName);
			if (snapshot != null) {
				snapshot.close();
			} else {
				DiskLruCache.Editor editor = diskCache.edit(md5(key));
				if (editor == null) {
					return null;
				}
				editor.newOutputStream(0).close();
				editor.commit();
			}
			return diskCache.getDirectory().getPath() + "/" + entryName + ".0";
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
    }

    public static String md5(String string)
    {
        String cacheKey;
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII keys are hashed in that
            // encoding.
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes)
            {
                String s = Integer.toHexString(0xFF & aByte);
                if (s.length() == 1)
                {
                    // Pads single-digit bytes so each byte yields two hex characters (0x0a becomes
                    // "0a", not "a"), giving a 32-character name.
                    sb.append('0');
                }
                sb.append(s);
            }
            cacheKey = sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // The fallback is the decimal hashCode, which has a different name format from the hex
            // digest.
            cacheKey = String.valueOf(string.hashCode());
        }
        return cacheKey;
    }
    
    /**
     * Combines the pixel budget (reqWidth*reqHeight) with the shorter requested side, then rounds
     * the result up to a power of two when it is 8 or less, else up to a multiple of 8. Example: a
     * 1600x800 source with a 200x100 request gives longSide=ceil(sqrt(1280000/20000))=8 and
     * shortSide=min(16,8)=8, so the result is 8. A raw value of 10 would become 16. The -1
     * branches apply only when a size of -1 is passed.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
        int minSide = Math.min(reqWidth, reqHeight);
        int maxPixels = reqWidth * reqHeight;
        //源图片的宽度  
        double width = options.outWidth;
        //源图片的高度  
        double height = options.outHeight;
        int inSampleSize = 1;  
        int longSide = maxPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(width * height / maxPixels));
        int shortSide = minSide == -1 ? 128 : (int) Math.min(Math.floor(width / minSide), Math.floor(height / minSide));
        int sampleSize = shortSide;
        // When the short-side ratio is at least the area ratio, the short-side ratio is kept;
        // otherwise the larger area ratio is used.
        if (shortSide >= longSide) {
            if (maxPixels == -1 && minSide == -1) {
                sampleSize = 1;
            } else if (minSide == -1) {
                sampleSize = longSide;
            }
        } else {
            sampleSize = longSide;
        }
        if (sampleSize <= 8) {
            long temp = 1;  
            while (temp < sampleSize) {  
                temp <<= 1;  
            }  
            inSampleSize = (int) temp;  
        } else {  
            inSampleSize = (sampleSize + 7) / 8 * 8;  
        }
        return inSampleSize;
    }
}
