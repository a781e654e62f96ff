package com.eldelio.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
