package com.ez.player;

/**
 * Wrapper class for the resource files, that contain the translatable strings.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131820993;
    }
}
