package com.galrotor.wslys;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galrotor.wslys";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1065;
  public static final String VERSION_NAME = "1000.65";
}
