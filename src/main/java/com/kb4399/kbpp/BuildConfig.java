package com.kb4399.kbpp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
