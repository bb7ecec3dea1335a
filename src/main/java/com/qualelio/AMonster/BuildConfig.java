package com.qualelio.AMonster;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
