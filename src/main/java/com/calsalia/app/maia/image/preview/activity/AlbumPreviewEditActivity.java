/*
 * Shows a full-screen pager over the media items of one album, opened on a chosen item. onCreate
 * hands the Album extra to an AlbumMediaCollection, whose loader calls back into onAlbumMediaLoad
 * with a cursor. The first non-empty result fills the pager, jumps to the EXTRA_ITEM page and
 * wires the thumbnail strip. Every view, the selection collection and the select callback slot
 * come from BasePreviewEditActivity, so its onCreate must run first. The remaining lifecycle
 * overrides add tracing calls around the inherited behaviour.
 */
package com.calsalia.app.maia.image.preview.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.image.preview.adapter.ImagePreviewRvAdapter;
import com.calsalia.app.maia.image.preview.adapter.PreviewEditPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumMediaCollection;
import com.zhihu.matisse.internal.model.SelectedItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * desc    :图片浏览编辑界面
 */
@Route(path = "/maia_image/page/preview_edit")
@NBSInstrumented
public class AlbumPreviewEditActivity extends BasePreviewEditActivity implements AlbumMediaCollection.AlbumMediaCallbacks {
    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";
    public NBSTraceUnit _nbs_trace;

    /**
     * Loads the album's media in the background; it is released in onDestroy after
     * super.onDestroy.
     */
    private AlbumMediaCollection mCollection = new AlbumMediaCollection();
    /**
     * Set on the first non-empty load, so a later reload neither appends to the pager again nor
     * jumps back to the starting item.
     */
    private boolean mIsAlreadySetPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // In this case the base onCreate returns before inflating any views, so this method must
        // stop too; otherwise mCheckView and the collection calls below would run on unset fields.
        // The trace end call is made on both exit paths.
        if (!SelectionSpec.getInstance().hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        // Registers this activity for the load callbacks before load() starts, so the result
        // reaches onAlbumMediaLoad.
        mCollection.onCreate(this, this);
        Album album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        mCollection.load(album);
        Item item = getIntent().getParcelableExtra(EXTRA_ITEM);

        // In countable mode an item counts as checked whenever checkedNumOf returns anything other
        // than Integer.MIN_VALUE.
        if (mSpec.countable) {
            mCheckView.setSelected(mSelectedCollection.checkedNumOf(item) != Integer.MIN_VALUE);
        } else {
            mCheckView.setSelected(mSelectedCollection.isSelected(item));
        }
        updateSize(item);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCollection.onDestroy();
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // Reads every remaining cursor row into Items. An empty result leaves the pager and the
        // select callback untouched.
        List<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(Item.valueOf(cursor));
        }
        if (items.isEmpty()) {
            return;
        }
        PreviewEditPagerAdapter adapter = (PreviewEditPagerAdapter) mPager.getAdapter();

        if (!mIsAlreadySetPosition) {
            mIsAlreadySetPosition = true;
            List<Item> selectedItems = SelectedItemManager.getInstance().getItems();
            int size = selectedItems.size();
            if (!selectedItems.isEmpty()) {
                int count = 0;
                // Each loaded item whose getContentUri() equals a selected item's is replaced by
                // that selected instance, so the pager holds the selected objects rather than
                // fresh cursor copies. The scan stops once the number of matches reaches the
                // selected count. With 2 selected among 500 loaded, it stops at the second match.
                outside:
                for (int i = 0; i < items.size(); i++) {
                    for (int j = 0; j < size; j++) {
                        Item allItem = items.get(i);
                        if (allItem.getContentUri().equals(selectedItems.get(j).getContentUri())) {
                            items.set(i, selectedItems.get(j));
                            count += 1;
                            if (count >= size) {
                                break outside;
                            }
                        }
                    }
                }
            }
            // The first page shown is the position of the EXTRA_ITEM within the loaded list.
            Item intentItem = getIntent().getParcelableExtra(EXTRA_ITEM);
            int selectedIndex = items.indexOf(intentItem);
            adapter.addAll(items);
            adapter.notifyDataSetChanged();
            mPager.setCurrentItem(selectedIndex, false);
            // Set directly because ViewPager reports no page selection when the target is already
            // the current page, as with index 0. onPageSelected then compares later positions
            // against this value.
            mPreviousPos = selectedIndex;

            // Shows a one-based index: the item at position 4 of 20 reads 5/20.
            tvIndex.setText(selectedIndex + 1 + "/" + adapter.getCount());
            rvAdapter.setData(false, intentItem, mSelectedCollection);
            rvAdapter.setRvImageClickCallBack(new ImagePreviewRvAdapter.RvImageClickCallBack() {
                @Override
                public void onClick(Item item) {
                    // items is the list handed to the pager, so a thumbnail's index in it is its
                    // page. A thumbnail that is not in the album is ignored.
                    if (items.contains(item)) {
                        mPager.setCurrentItem(items.indexOf(item), false);
                    }
                }
            });
        }

        // This replaces any callback set by a previous load. curPos indexes the pager's own list,
        // which keeps the first load's items while later loads deliver other lists.
        setSelectCallBack(new SelectCallBack() {
            @Override
            public void onClick(boolean isSelect) {
                int curPos = mPager.getCurrentItem();
                Item media = adapter.getMediaItem(curPos);
                // The strip gains or loses the current page's item to match the state that the
                // base listener reports after its toggle.
                if (isSelect) {
                    rvAdapter.addItem(media);
                } else {
                    rvAdapter.removeItem(media);
                }
            }
        });

    }

    /**
     * Nothing is cleared on reset, so the pager keeps its items.
     */
    @Override
    public void onAlbumMediaReset() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override from here on only brackets the inherited call with tracing.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
