package com.calsalia.wii.core.utils;

import l.e.a.o.a_2;

/**
 * Glide 模块
 */
public class CustomGlideModule extends a_2 {
}
