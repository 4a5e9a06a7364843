package com.calsalia.app.maia.webkit.common;

import android.content.Context;
import android.graphics.Point;

import com.calsalia.app.maia.webkit.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

import l.c0.a.m.a_2;
import l.c0.a.n.a.b;
import l.c0.a.n.e.d;

/**
 * Gif过滤设置
 */
public class GifSizeFilter extends a_2 {

    private int mMinWidth;
    private int mMinHeight;
    private int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.mMinWidth = minWidth;
        this.mMinHeight = minHeight;
        this.mMaxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        Set<MimeType> set = new HashSet<>();
        // GIF is the only type this filter constrains.
        set.add(MimeType.GIF);
        return set;
    }

    @Override
    public b filter(Context context, Item item) {
        if (!needFiltering(context, item))
            return null;

        Point size = d.a(context.getContentResolver(), item.a());
        // Rejects a GIF that is narrower than mMinWidth, shorter than mMinHeight, or has item.d
        // above mMaxSize. The returned b carries the message, and null means the item passes.
        if (size.x < mMinWidth || size.y < mMinHeight || item.d > mMaxSize) {
            return new b(1, context.getString(R.string.maia_webkit_error_gif, mMinWidth,
                    String.valueOf(d.d(mMaxSize))));
        }
        return null;
    }
}
