package com.calsalia.wii.in;

/**
 * 构建配置（Gradle 构建时生成的那一份，这里是 release 构建）。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
