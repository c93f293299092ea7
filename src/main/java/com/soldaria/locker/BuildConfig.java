package com.soldaria.locker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soldaria.locker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myPhotoZipperLocker";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.8";
}
