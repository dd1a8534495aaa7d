package com.garvenix.diy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
