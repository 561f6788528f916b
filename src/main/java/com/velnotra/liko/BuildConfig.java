package com.velnotra.liko;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
