package com.telnonor.unicom;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
