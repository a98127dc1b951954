package com.rentenex.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
