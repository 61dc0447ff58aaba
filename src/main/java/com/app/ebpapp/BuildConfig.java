package com.app.ebpapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
