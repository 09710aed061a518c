package com.example.norvatro01;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
