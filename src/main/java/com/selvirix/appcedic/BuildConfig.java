package com.selvirix.appcedic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
