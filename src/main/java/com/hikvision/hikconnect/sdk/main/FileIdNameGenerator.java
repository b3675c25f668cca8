/*
 * An image cache file name generator for URLs whose fileId query parameter identifies the image.
 * When the URI has a non-empty fileId, only that value is hashed by the parent generator, so URLs
 * that differ in other parts but share a fileId map to one cache file; otherwise the whole URI is
 * hashed.
 */
package com.hikvision.hikconnect.sdk.main;

import android.net.Uri;
import android.text.TextUtils;

import com.ys.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * 用于需要重定向的图片：fileId 相同的图片使用相同的缓存文件名
 */
public class FileIdNameGenerator extends Md5FileNameGenerator {

    final AppManager appManager;

    public FileIdNameGenerator(AppManager appManager) {
        this.appManager = appManager;
    }

    @Override
    public synchronized String generate(String imageUri) {
        Uri uri = Uri.parse(imageUri);
        String fileId = uri.getQueryParameter("fileId");
        if(TextUtils.isEmpty(fileId)){
            return super.generate(imageUri);
        }
        return super.generate(fileId);
    }
}
