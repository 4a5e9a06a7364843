// Stand-in for Matisse (com.zhihu.matisse.internal.model.SelectedItemCollection): the items picked
// so far, in the order picked, with the picker's rule (no more than the spec's maxSelectable);
// kept across pages and recreation in a Bundle.
package com.zhihu.matisse.internal.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemCollection {
    public static final String STATE_SELECTION = "state_selection";

    private final Context mContext;
    private ArrayList<Item> mItems = new ArrayList<>();

    public SelectedItemCollection(Context context) {
        mContext = context;
    }

    /** Starts from the selection saved in the bundle, or empty without one. */
    public void onCreate(Bundle bundle) {
        ArrayList<Item> saved = bundle == null ? null : bundle.<Item>getParcelableArrayList(STATE_SELECTION);
        mItems = saved == null ? new ArrayList<Item>() : saved;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(mItems));
    }

    /** The selection as a bundle that onCreate reads back. */
    public Bundle getDataWithBundle() {
        Bundle bundle = new Bundle();
        onSaveInstanceState(bundle);
        return bundle;
    }

    public boolean add(Item item) {
        if (mItems.contains(item)) {
            return false;
        }
        return mItems.add(item);
    }

    public boolean remove(Item item) {
        return mItems.remove(item);
    }

    /** Puts this copy of an item in place of the selected one that equals it (after an edit). */
    public void updateItem(Item item) {
        int index = mItems.indexOf(item);
        if (index >= 0) {
            mItems.set(index, item);
        }
    }

    public List<Item> asList() {
        return mItems;
    }

    public List<Uri> asListOfUri() {
        List<Uri> uris = new ArrayList<>();
        for (Item item : mItems) {
            uris.add(item.getContentUri());
        }
        return uris;
    }

    public List<String> asListOfString() {
        List<String> paths = new ArrayList<>();
        for (Item item : mItems) {
            paths.add(pathOf(item.getContentUri()));
        }
        return paths;
    }

    public boolean isSelected(Item item) {
        return mItems.contains(item);
    }

    /** Null when the item may be added; otherwise why not. */
    public IncapableCause isAcceptable(Item item) {
        if (maxSelectableReached()) {
            int max = SelectionSpec.getInstance().maxSelectable;
            return new IncapableCause(mContext.getString(R.string.error_over_count, max));
        }
        return null;
    }

    public boolean maxSelectableReached() {
        return mItems.size() >= SelectionSpec.getInstance().maxSelectable;
    }

    /** The item's 1-based place in the selection, Integer.MIN_VALUE when it isn't selected. */
    public int checkedNumOf(Item item) {
        int index = mItems.indexOf(item);
        return index == -1 ? Integer.MIN_VALUE : index + 1;
    }

    public int count() {
        return mItems.size();
    }

    private String pathOf(Uri uri) {
        try (Cursor cursor = mContext.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no such row: fall back to the uri's own path
        }
        return uri.getPath();
    }
}
