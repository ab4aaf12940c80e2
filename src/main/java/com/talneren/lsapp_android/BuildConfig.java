package com.talneren.lsapp_android;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
