/*
 * Turns JPEG capture data into a small thumbnail file. saveJpeg creates the target file and
 * decodes the JPEG with a sample size taken from the ratio of image pixels to thumbnail pixels. It
 * then scales the result to the exact thumbnail size and writes it back as JPEG at quality 70,
 * deleting the file when decoding or writing fails.
 */
package com.elvoro.iVMS.business.createpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.hikvision.hikconnect.sdk.util.LocalInfo;
import com.elvoro.iVMS.business.component.play.pc.JpegData;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>
 * 拍照抓图业务实现类
 * </p>
 */

public class CaptureBusiness implements ICaptureBusiness {
    private static CaptureBusiness instance;
    
    // 缩略图尺寸：44dp x 36dp
    private static final int thumbWidth = Utils.dp2px(LocalInfo.getInstance().context, 44.0F);
    
    /**
     * Both sizes are computed when the class loads, so LocalInfo's context must already be
     * available at that point.
     */
    private static final int thumbHeight = Utils.dp2px(LocalInfo.getInstance().context, 36.0F);
    
    private CaptureBusiness() {
    }
    
    public static synchronized CaptureBusiness getInstance() {
        if (null == instance) {
            instance = new CaptureBusiness();
        }
        
        return instance;
    }
    
    /**
     * 保存Jpeg文件数据至指定文件
     */
    public static boolean saveJpeg(JpegData jpeg, String path) {
        File saveFile = createFileIfAbsent(path);
        if (null == saveFile) {
            return false;
        }
        
        byte[] buffer = jpeg.data;
        int size = jpeg.size;
        int w = jpeg.width;
        int h = jpeg.height;
        
        BitmapFactory.Options ops = new BitmapFactory.Options();
        int max = w * h;// 获取总的像素值
        int min = thumbWidth * thumbHeight;// 设置边界
        // max / min is integer division. A 1920x1080 image against an 88x72 thumbnail gives
        // 2073600 / 6336 = 327; sqrt is 18.08, minus 0.5 truncates to 17, which BitmapFactory
        // rounds down to 16. An image smaller than the thumbnail gives 0, which is treated as 1.
        ops.inSampleSize = (int) Math.abs(Math.sqrt(max / min) - 0.5);
        
        // get src img
        Bitmap src = BitmapFactory.decodeByteArray(buffer, 0, size, ops);
        // A failed decode also deletes the file created above.
        if (null == src) {
            saveFile.delete();
            return false;
        }
        // crop img
        Bitmap bitmap = Bitmap.createScaledBitmap(src, thumbWidth, thumbHeight, true);
        
        if (bitmap == null) {
            bitmap = null;
        }
        
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            assert bitmap != null;
            // The bitmap was scaled to exactly the thumbnail width and height, so the source
            // aspect ratio is not kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            // Any write failure removes the file, even one that existed before this call.
            saveFile.delete();
            return false;
        }
        
        return true;
    }
    
    /**
     * 根据文件路径新建文件
     *
     * @param path 文件路径
     * @return 已存在或新建的文件
     */
    private static File createFileIfAbsent(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        
        File file = new File(path);
        if (!file.exists()) {
            try {
                // The boolean result is ignored; an existing file is returned as it is and then
                // overwritten.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        
        return file;
    }
}
