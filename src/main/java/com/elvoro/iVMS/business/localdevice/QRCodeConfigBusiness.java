/*
 * Produces and reads QR codes for sharing local device lists. encodeDeviceList turns device
 * entries into a QR string through MobileUtility and keeps it in qrString, which getQRCodeContent
 * returns, so it must run first for that getter to yield anything. createQRCodeBitmap renders a
 * string into a square bitmap with the app logo framed in its centre, and decodeBitmapContent
 * writes such a bitmap to the media store as a JPEG. decodeQRCode loads an image file at reduced
 * size and retries with coarser sampling until ZXing finds a code. verifyQRCode checks a password
 * extracted from decoded content.
 */
package com.elvoro.iVMS.business.localdevice;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hik.mobileutility.MobileUtility;
import com.hikvision.hikconnect.sdk.util.LogUtil;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.business.interfaces.IQRCodeConfigBusiness;
import com.elvoro.iVMS.entity.LocalDeviceQRCodeInfo;
import com.elvoro.iVMS.ui.control.devices.qrcode.RGBLuminanceSource;

import java.io.File;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * 二维码配置
 *
 */
public class QRCodeConfigBusiness implements IQRCodeConfigBusiness {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile IQRCodeConfigBusiness instance = null;

    /**
     * Holds the last size computed by getQRCodeSize, in pixels. qrString below holds the last
     * result of a non-empty encodeDeviceList call.
     */
    private int qrWidth = 0;
    private String qrString = null;

    private QRCodeConfigBusiness() {
    }

    public static IQRCodeConfigBusiness getInstance() {
        if (instance == null) {
            synchronized (QRCodeConfigBusiness.class) {
                if (instance == null) {
                    instance = new QRCodeConfigBusiness();
                }
            }
        }
        return instance;
    }

    // 创建QR Bitmap
    private static Bitmap createQRBitmap(String str, int width, int height, boolean alpha) {
        // Renders str as a width x height QR image with UTF-8 character encoding. Returns null for
        // a zero dimension or when encoding or allocation throws.
        if (width == 0 || height == 0) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            final int pixel_white = 0xffffffff;
            final int pixel_black = 0xff000000;
            final int pixel_null = 0x00000000;

            final QRCodeWriter writer = new QRCodeWriter();
            final BitMatrix bitMatrix = writer.encode(str.toString(), BarcodeFormat.QR_CODE,
                    width, height, hst);
            // Pixels are stored row by row, so (x, y) lands at y * width + x. In a 4-pixel-wide
            // image, x = 1 and y = 2 is index 9.
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = pixel_black;
                    } else {
                        // With alpha set, light modules become fully transparent and the bitmap
                        // uses ARGB_8888 to keep that transparency. Otherwise they are white, and
                        // RGB_565, which has no alpha channel, is enough.
                        pixels[y * width + x] = alpha ? pixel_null : pixel_white;
                    }
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(width, height, alpha ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the logo-overlaid copy when one was made and recycles the plain QR bitmap. When
     * overlayLogo hands back the same bitmap or null, the plain bitmap, which may be null, is
     * returned instead.
     */
    @Override
    public final Bitmap createQRCodeBitmap(String content, int widthPx, int heightPx, final boolean alpha) {
        final Bitmap qrBitmap = createQRBitmap(content, widthPx, heightPx, alpha);
        final Bitmap outBitmap = overlayLogo(qrBitmap, BitmapFactory.decodeResource(CustomApplication
                .getInstance().infoInitControl.context.getResources(), R.drawable.about_bg));
        // The reference comparison tells a new composite apart from overlayLogo returning its
        // input unchanged; the unchanged input must not be recycled.
        if (outBitmap != null && outBitmap != qrBitmap) {
            if (qrBitmap != null && !qrBitmap.isRecycled()) {
                qrBitmap.recycle();
            }
            return outBitmap;
        } else {
            return qrBitmap;
        }
    }

    /**
     * 获取二维码的大小
     */
    @Override
    public final int getQRCodeSize(final boolean isSmall) {
        // The size is fixed in density-independent pixels, 256 small or 512 large, and converted
        // to pixels for the current screen. At density 2.0 the large size becomes 1024 px. The
        // result is also kept in qrWidth.
        float pxDefaultQRSize;
        if (isSmall) {
            pxDefaultQRSize = 256;
        } else {
            pxDefaultQRSize = 512;
        }
        qrWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxDefaultQRSize, CustomApplication.getInstance()
                        .getResources().getDisplayMetrics());
        LogUtil.printWarn("QRCodeConfigBusiness", "mQRWidth --> " + qrWidth);
        return qrWidth;
    }

    /**
     * 将生成的二维码保存为jpeg图片
     *
     * @param qrBmp 二维码bitmap
     * @return 二维码路径
     */
    @Override
    public final String decodeBitmapContent(Bitmap qrBmp) {
        // Saves qrBmp as a JPEG through the media store and returns the path recorded in the DATA
        // column, or null for a null bitmap or any failure. qrBmp is recycled on every path past
        // this null check, so callers must not draw it afterwards.
        if (qrBmp == null) {
            return null;
        }
        File qrCodeFolder = new File(LocalFileUtil.getImageFolderPath());
        // mkdir creates only the last folder level, so the parent of the image folder has to exist
        // already.
        if (!qrCodeFolder.exists()) {
            qrCodeFolder.mkdir();
        }
        String imageName = LocalFileUtil.createImageFileName();
        OutputStream fos = null;
        File file;
        file = new File(qrCodeFolder, imageName);

        final long dateTaken = System.currentTimeMillis();
        // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED are stored in
        // whole seconds, so 5,999 ms becomes 5 s.
        final long dateSeconds = dateTaken / 1000;
        try {
            final ContentValues values = new ContentValues();
            final ContentResolver resover = CustomApplication.getInstance().getContentResolver();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Images.ImageColumns.TITLE, imageName);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            // Width and height are only written on Jelly Bean or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                values.put(MediaStore.Images.ImageColumns.WIDTH, qrBmp.getWidth());
                values.put(MediaStore.Images.ImageColumns.HEIGHT, qrBmp.getHeight());
            }
            // The bytes are written through the stream the resolver opens for the newly inserted
            // row, and quality 100 is the highest JPEG setting.
            final Uri url = resover.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            fos = resover.openOutputStream(url);
            qrBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // Once the image is written, the file's length is read back from the DATA path and
            // stored as SIZE in a second update.
            values.clear();
            values.put(MediaStore.Images.ImageColumns.SIZE, new File(file.getAbsolutePath()).length());
            resover.update(url, values, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing again here covers the paths where compress or flush throws before the close
            // in the try block.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception closeEx) {
                    closeEx.printStackTrace();
                }
            }
            if (qrBmp != null && !qrBmp.isRecycled()) {
                qrBmp.recycle();
            }
        }
        return file.toString();
    }

    /**
     * 生成二维码
     */
    @Override
    public final String encodeDeviceList(List<LocalDeviceQRCodeInfo> deviceInfo) {
        // A null or empty list returns null and leaves qrString as it was. Otherwise the entries
        // are converted to the utility's device form and encoded by MobileUtility, and the string
        // is kept for getQRCodeContent.
        if (deviceInfo != null && !deviceInfo.isEmpty()) {
            MobileUtility mobilityUtility = MobileUtility.getInstance();
            qrString = mobilityUtility.getDeviceQRString(
                    LocalDeviceQRCodeInfo.switchToQrDeviceInfos(deviceInfo), 3);
            return qrString;
        } else {
            return null;
        }
    }

    /**
     * 处理二维码的内容
     */
    @Override
    public final Result decodeQRCode(String path) {
        // Returns null for an empty path or when no code is found at any sample size.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // 只读取图片尺寸
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels. The flag is then cleared so the reused options decode real pixels later.
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        float pxDefaultQRSize = 512;
        final float densityPixelWidth = TypedValue

                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxDefaultQRSize,
                        CustomApplication.getInstance().getResources().getDisplayMetrics());
        // The starting sample size is how many times the image height exceeds 512 dp in pixels,
        // truncated. A 3000 px tall image at density 2.0 gives 3000 / 1024 = 2. Images shorter
        // than that give 0, which is raised to 1.
        int sampleSize = (int) (opts.outHeight / densityPixelWidth);
        sampleSize = sampleSize > 0 ? sampleSize : 1;
        Result ret = decodeWithSampling(path, opts, sampleSize);
        return ret;
    }

    /**
     * Returns the string from the last non-empty encodeDeviceList call, or null if none has run.
     */
    @Override
    public final String getQRCodeContent() {
        return qrString;
    }

    /**
     * 生成LOGO带白边二维码
     */
    private static Bitmap overlayLogo(Bitmap qrmap, Bitmap logo) {
        // A null QR bitmap gives null. A missing logo returns qrmap itself, which
        // createQRCodeBitmap detects by reference.
        if (qrmap == null) {
            return null;
        }
        if (logo == null) {
            return qrmap;
        }

        Bitmap res = null;
        final float margin = 10;
        float pxMargin = 0;
        // The logo is padded by 10 dp on every side. At density 2.0, a 100 x 100 logo sits in a
        // 140 x 140 white rounded square with a corner radius of 40 px.
        pxMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                CustomApplication.getInstance().getResources().getDisplayMetrics());

        Bitmap logoWithMargin = Bitmap.createBitmap(logo.getWidth() + (int) pxMargin * 2, logo
                .getHeight()
                + (int) pxMargin * 2, Bitmap.Config.ARGB_8888);
        try {
            final Canvas cvLogo = new Canvas(logoWithMargin);
            final Rect rcTmp = cvLogo.getClipBounds();
            final Paint pt = new Paint();
            pt.setColor(Color.WHITE);
            pt.setStyle(Paint.Style.FILL);
            pt.setAntiAlias(true);
            final RectF rcDes = new RectF(0, 0, rcTmp.right, rcTmp.bottom);
            cvLogo.drawRoundRect(rcDes, 2 * pxMargin, 2 * pxMargin, pt);
            cvLogo.drawBitmap(logo, pxMargin, pxMargin, null);
        } catch (Exception e) {
            e.getStackTrace();
            logoWithMargin = null;
        }
        // Any failure while building the framed logo falls back to the plain QR bitmap.
        if (logoWithMargin == null) {
            return qrmap;
        }
        final int qrWidth = qrmap.getWidth();
        final int qrHeight = qrmap.getHeight();
        final int logoWithMarginWidth = logoWithMargin.getWidth();
        final int logoWithMarginHeight = logoWithMargin.getHeight();
        if (qrWidth == 0 || qrHeight == 0) {
            return null;
        }
        if (logoWithMarginWidth == 0 || logoWithMarginHeight == 0) {
            return qrmap;
        }

        final int shrinkPercent = 7;
        // The scale makes the framed logo one seventh of the QR width. A 700 px code with a 200 px
        // framed logo gives 700 / 7 / 200 = 0.5, so the logo is drawn 100 px wide.
        final float scaleRation = qrWidth * 1.0f / shrinkPercent / logoWithMarginWidth;
        Canvas cv;
        try {
            res = Bitmap.createBitmap(qrmap);
            cv = new Canvas(res);
            // Scaling about the QR centre while drawing the logo centred in unscaled coordinates
            // keeps it centred after scaling.
            cv.scale(scaleRation, scaleRation, qrWidth / 2, qrHeight / 2);
            cv.drawBitmap(logoWithMargin, (qrWidth - logoWithMarginWidth) / 2, (qrHeight
                    - logoWithMarginHeight) / 2, null);
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        } finally {
            // The framed logo is only an intermediate and is recycled on every path through this
            // block; the caller's logo bitmap is left alone.
            if (logoWithMargin != null && !logoWithMargin.isRecycled()) {
                logoWithMargin.recycle();
            }
        }
        return res;
    }

    /**
     * 逐步增大采样率解码，直到解码成功或图片过小
     */
    private static Result decodeWithSampling(String path, BitmapFactory.Options opts, int sampleSize) {
        Result ret = null;
        while (true) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            // Each pass decodes the file at the current sample size and tries ZXing once with a
            // UTF-8 hint. On failure the sample size grows by one, so a start of 2 tries 2, 3, 4
            // and so on. The loop ends with null once decoding fails or the decoded width is 64 px
            // or less.
            opts.inSampleSize = sampleSize;
            Bitmap refBmp = BitmapFactory.decodeFile(path, opts);
            if (refBmp == null || refBmp.getWidth() <= 64) {
                return null;
            }
            RGBLuminanceSource baseSource =
                    new RGBLuminanceSource(refBmp);
            HybridBinarizer hybridBinarizer = new HybridBinarizer(baseSource);
            BinaryBitmap binaryBitmap = new BinaryBitmap(hybridBinarizer);
            Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(hints);
            if (refBmp != null && !refBmp.isRecycled()) {
                refBmp.recycle();
            }
            try {
                // Decoding failures are caught so the loop can retry, and reset clears the reader
                // before the next pass.
                ret = multiFormatReader.decodeWithState(binaryBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                multiFormatReader.reset();
            }
            // ret is only assigned when decodeWithState returns, so only a successful read ends
            // the loop here.
            if (ret != null) {
                break;
            }
            sampleSize++;
        }
        return ret;
    }

    /**
     * The password found in content must equal pwd exactly, including case, and a null pwd gives
     * false.
     */
    @Override
    public final boolean verifyQRCode(String content, String pwd) {
        MobileUtility mobilityUtility = MobileUtility.getInstance();
        String qrCodePwd = mobilityUtility.findQRPassword(content);
        boolean equalPassword = qrCodePwd.equals(pwd);
        return equalPassword;
    }
}
