/*
 * Matisse picker filter that rejects videos whose size in whole megabytes reaches a given limit,
 * giving a formatted error string as the reason.
 */
package com.calsalia.app.maia.webkit.common;

import android.content.Context;

import com.calsalia.app.maia.webkit.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.Item;

import java.util.HashSet;
import java.util.Set;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;

public class VideoSizeFilter extends Filter {

    private int mMaxSize;

    public VideoSizeFilter(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        HashSet<MimeType> videoTypes = new HashSet<>();
        videoTypes.add(MimeType.MP4);
        return MimeType.ofVideo();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item))
            return null;
        // Integer division floors to whole megabytes: with a limit of 10, 10,485,759 bytes gives 9
        // and passes, while 10,485,760 bytes gives 10 and is rejected.
        long size = item.size / 1024 / 1024;
        if (size >= mMaxSize)
            return new IncapableCause(1, context.getString(R.string.maia_webkit_error_video, mMaxSize + ""));
        return null;
    }
}
