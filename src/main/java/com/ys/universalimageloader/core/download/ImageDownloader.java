package com.ys.universalimageloader.core.download;

import com.ys.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Opens the stream of an image by its URI.
 */
public interface ImageDownloader {

    InputStream getStream(String imageUri, DisplayImageOptions options) throws IOException;

    /** The kinds of image URI; DECRYPT marks a local file whose content has to be decrypted first. */
    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"),
        DECRYPT("decrypt"), UNKNOWN("");

        private final String uriPrefix;

        Scheme(String scheme) {
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /** "decrypt://" + path */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** The URI without its scheme prefix. */
        public String crop(String uri) {
            if (!belongsTo(uri)) {
                throw new IllegalArgumentException("URI [" + uri + "] doesn't have expected scheme [" + this + "]");
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
