// Stand-in for Matisse (com.zhihu.matisse.filter.Filter): a rule that keeps items of its MIME types
// out of the pick when they don't fit it.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The MIME types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    /** Why the item can't be picked, or null when it passes. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item is of one of this filter's types. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
