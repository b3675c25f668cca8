package com.ys.push;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ys.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean IS_HAVE_SERVICE_STATE = true;
  public static final boolean IS_HAVE_PRIVACY_STATE = true;
  public static final String APP_SCHEME = "alkamdvs";
  public static final boolean IS_TABLET_COMPONENT = false;
  public static final int APP_TYPE = 340;
  public static final String PAGKAGE_NAME = "com.elvoro.alkamdvs";
  public static final String PAGKAGE_DATE = "2021-04-23";
  public static final int CUSTOM_NO = 3000040;
  public static final boolean IS_DEFAULT_FONTSCALE = true;
  public static final String ENCRYPT_TYPE = "BLUE";
  public static final String PUSH_TYPE = "ALKAMDVS";
}
