package com.elralio.cibntv.focus;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
