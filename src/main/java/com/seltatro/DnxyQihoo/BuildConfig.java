package com.seltatro.DnxyQihoo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
