package com.pelmerio.mh4uinfo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
