/*
 * Shows the current selection as a swipeable preview with a thumbnail strip, starting on the first
 * item. The pager adapter (mAdapter) and the strip adapter (rvAdapter) both come from
 * BasePreviewEditActivity and are filled from the same list. Tapping a thumbnail moves the pager
 * to that item, and the check toggle adds or removes the float overlay on the current item's
 * thumbnail.
 */
package com.calsalia.app.maia.image.preview.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.image.preview.adapter.ImagePreviewRvAdapter;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.util.List;

/**
 * Opening the preview needs the hasInited flag on SelectionSpec.getInstance(); otherwise the
 * activity cancels and closes before touching the selection.
 */
@Route(path = "/maia_image/page/select_preview_edit")
public class SelectedPreviewEditActivity extends BasePreviewEditActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Close right away unless the current selection spec enables this preview
    if (!SelectionSpec.getInstance().hasInited) {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }
    // Taken once and used by both callbacks, so a pager position is also an index into this list.
    final List<Item> selected = mSelectedCollection.asList();
    // An empty selection leaves the activity open with nothing to page and no callbacks installed.
    if (selected.isEmpty()) {
      return;
    }
    mAdapter.addAll(selected);
    mAdapter.notifyDataSetChanged();

    if (mSpec.countable) {
      mCheckView.setSelected(true);
    } else {
      mCheckView.setSelected(true);
    }
    mPreviousPos = 0;
    updateSize(selected.get(0));
    // With the pager at 0 and three items this shows "1/3".
    tvIndex.setText((mPager.getCurrentItem() + 1) + "/" + mAdapter.getCount());
    // Passing true turns on preview mode, so thumbnail float overlays can appear.
    rvAdapter.setData(true, selected.get(mPager.getCurrentItem()), mSelectedCollection);
    rvAdapter.setRvImageClickCallBack(new ImagePreviewRvAdapter.RvImageClickCallBack() {
      @Override
      public void onClick(Item item) {
        for (Item selectedItem : selected) {
          if (selectedItem.equals(item)) {
            // Jumps without animation to the matching index.
            mPager.setCurrentItem(selected.indexOf(selectedItem), false);
            break;
          }
        }
      }
    });

    setSelectCallBack(new SelectCallBack() {
      @Override
      public void onClick(boolean isSelected) {
        int currentItem = mPager.getCurrentItem();
        Item item = selected.get(currentItem);
        // A true report removes the float overlay from the current thumbnail, and false adds it.
        if (isSelected) {
          rvAdapter.removeItemWithFloat(item);
        } else {
          rvAdapter.addItemWithFloat(item);
        }
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
