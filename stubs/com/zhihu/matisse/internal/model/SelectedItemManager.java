// Stand-in for the picker fork's app-wide item store (com.zhihu.matisse.internal.model): the items
// that were edited while picking, one copy per media item, so that a page that loads the album
// again shows them with their edits.
package com.zhihu.matisse.internal.model;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

public final class SelectedItemManager {
    private static final SelectedItemManager INSTANCE = new SelectedItemManager();

    private final List<Item> mItems = new ArrayList<>();

    private SelectedItemManager() {
    }

    public static SelectedItemManager getInstance() {
        return INSTANCE;
    }

    /** Keeps this copy of the item, in place of an earlier one of the same media. */
    public void add(Item item) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getContentUri().equals(item.getContentUri())) {
                mItems.set(i, item);
                return;
            }
        }
        mItems.add(item);
    }

    public List<Item> getItems() {
        return mItems;
    }
}
