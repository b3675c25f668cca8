package com.ez.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.ez.player";
  public static final String BUILD_TYPE = "releaseNoXlog";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1500;
  public static final String VERSION_NAME = "1.5";
 public static final String LIBRARY_PACKAGE_NAME = "com.ez.player";
  public static final String versionDateTime = "20200922";
}
