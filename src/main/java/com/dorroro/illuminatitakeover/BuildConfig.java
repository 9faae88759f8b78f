package com.dorroro.illuminatitakeover;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
