package com.brameria.talent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
