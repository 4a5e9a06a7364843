/*
 * Checks GIFs offered in a Matisse media picker against a minimum width and height and a maximum
 * byte size. It returns an IncapableCause with a localized message to block the item, or null to
 * let it through.
 */
package com.calsalia.app.maia.webkit.common;

import android.content.Context;
import android.graphics.Point;

import com.calsalia.app.maia.webkit.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

/**
 * Gif过滤设置
 */
public class GifSizeFilter extends Filter {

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
        // Limits this filter to the GIF type; a new set is built on each call.
        Set<MimeType> set = new HashSet<>();
        set.add(MimeType.GIF);
        return set;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items that the base Filter says need no filtering, judged by these constraint types,
        // pass without their bounds being read.
        if (!needFiltering(context, item))
            return null;

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Rejects a GIF that is narrower than mMinWidth, shorter than mMinHeight, or has item.size
        // above mMaxSize. The returned IncapableCause carries the message, and null means the item passes.
        if (size.x < mMinWidth || size.y < mMinHeight || item.size > mMaxSize) {
            // The message gets the minimum width and the size limit converted by getSizeInMB; the
            // minimum height is not in it.
            return new IncapableCause(1, context.getString(R.string.maia_webkit_error_gif, mMinWidth,
                    String.valueOf(PhotoMetadataUtils.getSizeInMB(mMaxSize))));
        }
        return null;
    }
}
