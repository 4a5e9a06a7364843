package com.calsalia.wii.core.utils;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 模块
 */
public class CustomGlideModule extends AppGlideModule {
}
