package com.evvador.wjx;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
