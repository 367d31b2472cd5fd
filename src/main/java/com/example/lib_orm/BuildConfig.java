package com.example.lib_orm;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
