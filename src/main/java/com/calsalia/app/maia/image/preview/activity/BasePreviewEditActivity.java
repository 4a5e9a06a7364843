/*
 * Base screen for previewing media before picking them. It holds a ViewPager of
 * PreviewEditItemFragment pages, a horizontal strip of selected items, a select toggle, an
 * original-size toggle and an edit button that opens an image editor through ImageService.
 * onCreate builds every view and restores the selection from the intent or from saved state; a
 * subclass then fills mAdapter, sets mPreviousPos and registers a SelectCallBack. Selection
 * changes go through mSelectedCollection and end in updateApplyButton, which also re-checks the
 * original-size limit. sendBackResult sets the result with an apply flag, on back or on apply.
 */
package com.calsalia.app.maia.image.preview.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.biz.service.PathService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.preview.adapter.ImagePreviewRvAdapter;
import com.calsalia.app.maia.image.preview.adapter.PreviewEditPagerAdapter;
import com.calsalia.app.maia.image.preview.fragment.PreviewEditItemFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.SelectedItemCollection;
import com.zhihu.matisse.internal.model.SelectedItemManager;
import com.zhihu.matisse.internal.ui.widget.CheckRadioView;
import com.zhihu.matisse.internal.ui.widget.IncapableDialog;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

import java.io.File;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * <p>
 * desc    :图片浏览编辑界面父类
 */
@NBSInstrumented
public abstract class BasePreviewEditActivity extends AppCompatActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener, OnFragmentInteractionListener {

    /**
     * Intent and result keys. The result bundle holds the selection, the apply flag tells the
     * apply button from back, and the original flag is read from the intent and returned in the
     * result.
     */
    public static final String EXTRA_DEFAULT_BUNDLE = "extra_default_bundle";
    public static final String EXTRA_RESULT_BUNDLE = "extra_result_bundle";
    public static final String EXTRA_RESULT_APPLY = "extra_result_apply";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    /**
     * Saved-state key for mOriginalEnable; onSaveInstanceState writes it and onCreate reads it
     * back.
     */
    public static final String CHECK_STATE = "checkState";
    /**
     * Built with this activity at construction, but usable only after onCreate gives it a bundle.
     */
    public final SelectedItemCollection mSelectedCollection = new SelectedItemCollection(this);
    /**
     * Set from the SelectionSpec singleton in onCreate and unset before that.
     */
    public SelectionSpec mSpec;
    public ViewPager mPager;
    public PreviewEditPagerAdapter mAdapter;
    /**
     * The page last handled by onPageSelected. A value of -1 means none yet, and the per-page
     * refresh is skipped until a position is recorded.
     */
    public int mPreviousPos = -1;
    public TextView mButtonBack;
    public TextView mButtonApply;
    public TextView tvIndex;//当前索引
    public ImagePreviewRvAdapter rvAdapter;
    public TextView mSize;
    public ImageView mCheckView;
    /**
     * Whether original-size mode is on. It is restored in onCreate, flipped by mOriginalLayout,
     * forced off by updateOriginalState and returned in the result.
     */
    public boolean mOriginalEnable;

    private ImageView ivBack;
    private FrameLayout flBack;
    private RecyclerView rvList;
    private FrameLayout mBottomToolbar;
    /**
     * Which way the next onClick() moves the bars. The moves are relative, so this flag must stay
     * in step with the real offsets.
     */
    private boolean mIsToolbarHide = false;
    /**
     * Single listener slot, notified after each select tap with the item's final selected state.
     */
    private SelectCallBack callBack;
    private LinearLayout mTopSelect, llBottom;
    private RelativeLayout rlTitle;

    private LinearLayout mOriginalLayout;
    private CheckRadioView mOriginal;

    /**
     * Read from the intent and passed to getOpenResourcesAbsolutePath to choose where edits are
     * saved.
     */
    private String appKey;
    private PathService pathService;


    public BasePreviewEditActivity() {
        super();
        // Looked up in the constructor, so it is ready before any tap can reach the edit button.
        pathService = RouteProvider.getInstance().getService(PathService.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that the views inflated later use it.
        setTheme(SelectionSpec.getInstance().themeId);
        super.onCreate(savedInstanceState);
        // Returning here leaves every view field null, so a subclass must repeat this check and
        // stop as well.
        if (!SelectionSpec.getInstance().hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.maia_image_album_preview_activity);

        mSpec = SelectionSpec.getInstance();
        if (mSpec.needOrientationRestriction()) {
            setRequestedOrientation(mSpec.orientation);
        }

        // onClick() toggles the bars only while autoHideToolbar is true.
        mSpec.autoHideToolbar = true;
        appKey = getIntent().getStringExtra("image_preview_app_key");
        // A fresh start takes the selection and the original flag from the intent. A recreation
        // takes them from the state saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            mSelectedCollection.onCreate(getIntent().getBundleExtra(EXTRA_DEFAULT_BUNDLE));
            mOriginalEnable = getIntent().getBooleanExtra(EXTRA_RESULT_ORIGINAL_ENABLE, false);
        } else {
            mSelectedCollection.onCreate(savedInstanceState);
            mOriginalEnable = savedInstanceState.getBoolean(CHECK_STATE);
        }
        mButtonBack = findViewById(R.id.button_back);
        mButtonApply = findViewById(R.id.button_apply);
        tvIndex = findViewById(R.id.tv_index);
        ivBack = findViewById(R.id.iv_back);
        flBack = findViewById(R.id.fl_back);
        rvList = findViewById(R.id.rv_img_list);
        mSize = findViewById(R.id.size);
        mButtonBack.setOnClickListener(this);
        mButtonApply.setOnClickListener(this);
        flBack.setOnClickListener(this);
        mPager = findViewById(R.id.pager);
        mPager.addOnPageChangeListener(this);
        // Created empty; the subclass adds the items and notifies the adapter.
        mAdapter = new PreviewEditPagerAdapter(getSupportFragmentManager(), null);
        rvAdapter = new ImagePreviewRvAdapter();

        rvList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvList.setAdapter(rvAdapter);
        mPager.setAdapter(mAdapter);
        mCheckView = findViewById(R.id.check_view);
        mBottomToolbar = findViewById(R.id.bottom_toolbar);
        mTopSelect = findViewById(R.id.top_select);
        llBottom = findViewById(R.id.ll_bottom);
        rlTitle = findViewById(R.id.rl_title);
        mTopSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Toggles the item on the current page. Removal always goes through, while an add
                // must pass assertAddSelection.
                Item media = mAdapter.getMediaItem(mPager.getCurrentItem());
                if (mSelectedCollection.isSelected(media)) {
                    mSelectedCollection.remove(media);
                    mCheckView.setSelected(false);
                } else {
                    if (assertAddSelection(media)) {
                        mSelectedCollection.add(media);
                        mCheckView.setSelected(true);
                    }
                }
                updateApplyButton();

                // onSelectedListener is notified after every tap, including a refused add.
                if (mSpec.onSelectedListener != null) {
                    mSpec.onSelectedListener.onSelected(mSelectedCollection.asListOfUri(),
                            mSelectedCollection.asListOfString());
                }
                // Reports the state after the tap, so a refused add reports false.
                if (callBack != null) {
                    callBack.onClick(mSelectedCollection.isSelected(media));
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mOriginalLayout = findViewById(R.id.originalLayout);
        mOriginal = findViewById(R.id.original);
        mOriginalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // While any selected item is over the limit, the toggle is blocked in both
                // directions. The dialog shows how many items are over and the limit,
                // originalMaxSize.
                int count = countOverMaxSize();
                if (count > 0) {

                    IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                            getString(R.string.error_over_original_count, count, mSpec.originalMaxSize));
                    incapableDialog.show(getSupportFragmentManager(),
                            IncapableDialog.class.getName());
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Clearing the toggle also resets its colour to white. onCheckedListener receives
                // the new value.
                mOriginalEnable = !mOriginalEnable;
                mOriginal.setChecked(mOriginalEnable);
                if (!mOriginalEnable) {
                    mOriginal.setColor(Color.WHITE);
                }
                if (mSpec.onCheckedListener != null) {
                    mSpec.onCheckedListener.onCheck(mOriginalEnable);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Sets the apply label, the strip's visibility and the original toggle for the restored
        // selection.
        updateApplyButton();
    }

    /**
     * Returns true only when isAcceptable returns null. The cause is passed to handleCause either
     * way.
     */
    private boolean assertAddSelection(Item item) {
        IncapableCause cause = mSelectedCollection.isAcceptable(item);
        IncapableCause.handleCause(this, cause);
        return cause == null;
    }

    /**
     * Counts selected images whose size, as converted by getSizeInMB, exceeds originalMaxSize.
     * With originalMaxSize = 10 and sizes 12 and 8, the count is 1. This is the same converted
     * value updateSize shows with an "M" suffix.
     */
    private int countOverMaxSize() {
        int count = 0;
        int selectedCount = mSelectedCollection.count();
        for (int i = 0; i < selectedCount; i++) {
            Item item = mSelectedCollection.asList().get(i);
            // Only images are measured, so videos and other items never add to the count.
            if (item.isImage()) {
                float size = PhotoMetadataUtils.getSizeInMB(item.size);
                if (size > mSpec.originalMaxSize) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * With nothing selected, the label is "完成" and the button is disabled. Otherwise it reads
     * "完成(n/maxSelectable)", for example "完成(2/9)". The strip is hidden while the selection is
     * empty.
     */
    private void updateApplyButton() {
        int selectedCount = mSelectedCollection.count();
        if (selectedCount == 0) {
            mButtonApply.setText("完成");
            mButtonApply.setEnabled(false);
            mButtonApply.setSelected(false);
        } else if (selectedCount == 1 && mSpec.singleSelectionModeEnabled()) {
            mButtonApply.setText("完成(" + selectedCount + "/" + mSpec.maxSelectable + ")");
            mButtonApply.setEnabled(true);
            mButtonApply.setSelected(true);
        } else {
            mButtonApply.setEnabled(true);
            mButtonApply.setSelected(true);
            mButtonApply.setText("完成(" + selectedCount + "/" + mSpec.maxSelectable + ")");
        }
        if (selectedCount == 0) {
            rvList.setVisibility(View.GONE);
        } else {
            rvList.setVisibility(View.VISIBLE);
        }
        // Each selection change re-runs updateOriginalState, so adding an item over the limit
        // switches original mode off.
        if (mSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
            updateOriginalState();
        } else {
            mOriginalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Syncs the toggle with mOriginalEnable. If the mode is on and any selected image exceeds
     * originalMaxSize, it shows a dialog naming the limit and turns the mode off. With a limit of
     * 10 and a selected 12 MB image, an enabled toggle is cleared and the dialog shown, while a
     * disabled toggle stays as it is.
     */
    private void updateOriginalState() {
        mOriginal.setChecked(mOriginalEnable);
        if (!mOriginalEnable) {
            mOriginal.setColor(Color.WHITE);
        }

        if (countOverMaxSize() > 0) {
            if (mOriginalEnable) {
                IncapableDialog incapableDialog = IncapableDialog.newInstance("",
                        getString(R.string.error_over_original_size, mSpec.originalMaxSize));
                incapableDialog.show(getSupportFragmentManager(),
                        IncapableDialog.class.getName());

                mOriginal.setChecked(false);
                mOriginal.setColor(Color.WHITE);
                mOriginalEnable = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // the selection with apply false.
        sendBackResult(false);
        super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        PreviewEditPagerAdapter adapter = (PreviewEditPagerAdapter) mPager.getAdapter();
        // Runs only when moving from a recorded page to a different one, and the first call just
        // records the position. The fragment at the previous position is fetched through
        // instantiateItem and reset before the new page's state is applied.
        if (mPreviousPos != -1 && mPreviousPos != position) {
            ((PreviewEditItemFragment) adapter.instantiateItem(mPager, mPreviousPos)).resetView();
            Item item = adapter.getMediaItem(position);
            if (mSpec.countable) {
                int index = mSelectedCollection.checkedNumOf(item);
                mCheckView.setSelected(index != Integer.MIN_VALUE);
                // A positive index keeps the check view enabled. Otherwise it is enabled only
                // while maxSelectableReached() is false.
                if (index > 0) {
                    mCheckView.setEnabled(true);
                } else {
                    mCheckView.setEnabled(!mSelectedCollection.maxSelectableReached());
                }
            } else {
                // Non-countable mode applies the same enabling rule, using isSelected in place of
                // the checked number.
                boolean selected = mSelectedCollection.isSelected(item);
                mCheckView.setSelected(selected);
                if (selected) {
                    mCheckView.setEnabled(true);
                } else {
                    mCheckView.setEnabled(!mSelectedCollection.maxSelectableReached());
                }
            }
            updateSize(item);
            // Highlights the new page's item in the strip and updates the one-based index:
            // position 0 of 12 shows 1/12.
            rvAdapter.setItemChecked(item);
            tvIndex.setText(position + 1 + "/" + adapter.getCount());
        }
        mPreviousPos = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // fl_back acts as back, button_back opens the editor for the current page, and
        // button_apply returns the selection with apply true.
        if (v.getId() == R.id.fl_back) {
            onBackPressed();
        } else if (v.getId() == R.id.button_back) {
            Item item = mAdapter.getMediaItem(mPager.getCurrentItem());
            // An item that has already been edited (isEdit() true and editUri set) is edited again
            // from editUri, so a second edit starts from the first result.
            Uri selectUri = item.isEdit() && (null != item.editUri) ? item.editUri : item.getContentUri();
            // The chosen URI is resolved to a file path. The editor receives that path as a file
            // URI with its scheme stripped, together with the save path.
            String realPath = pathService.getPath(this, selectUri);
            // One save path per appKey is used for every edit. After an edit, item.editUri is pointed
            // at this path, not at the file passed to onPageClosed.
            String cropSavePath = pathService.getOpenResourcesAbsolutePath(appKey);
            ImageService imageService = RouteProvider.getInstance().getService(ImageService.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("image_uri", Uri.fromFile(new File(pathService.getFilePathWithoutScheme(realPath))));
            bundle.putString("image_save_path", pathService.getFilePathWithoutScheme(cropSavePath));
            // Only onPageClosed acts; the mode-click callbacks just log.
            ImageService.ImageEditCallback callback = new ImageService.ImageEditCallback() {
                @Override
                public void onClipModeClick(View view) {
                    LogUtils.e("onClipModeClick...");
                }

                @Override
                public void onDoodleModeClick(View view) {
                    LogUtils.e("onDoodleModeClick...");
                }

                @Override
                public void onMosaicModeClick(View view) {
                    LogUtils.e("onMosaicModeClick...");
                }

                @Override
                public void onTextModeClick(View view) {
                    LogUtils.e("onTextModeClick...");
                }

                @Override
                public void onPageClosed(File file) {
                    // A null or nonexistent file counts as failure: it only logs and leaves the
                    // item unchanged.
                    if (null != file && file.exists()) {
                        // Uses the page that is current when the editor closes and marks its item
                        // as edited, with editState 1.
                        Item item = mAdapter.getMediaItem(mPager.getCurrentItem());
                        if (null != item) {
                            item.isEdit = true;
                            item.editState = 1;
                            item.editUri = Uri.fromFile(new File(pathService.getFilePathWithoutScheme(cropSavePath)));
                        }
                        // The visible fragment is told to redraw from the saved path.
                        Fragment fragment = mAdapter.getCurrentFragment(mPager.getCurrentItem());
                        if (fragment instanceof PreviewEditItemFragment) {
                            PreviewEditItemFragment previewEditItemFragment = (PreviewEditItemFragment) fragment;
                            previewEditItemFragment.updateItem(true, Uri.fromFile(new File(pathService.getFilePathWithoutScheme(cropSavePath))));
                        }
                        // The edited item is passed to SelectedItemManager and to updateItem on
                        // the selection.
                        SelectedItemManager.getInstance().add(item);
                        mSelectedCollection.updateItem(item);
                        // An edited item that is not yet selected gets selected through the top
                        // toggle, so the same validation, listeners and strip callback run. An
                        // item that is already selected only refreshes the strip.
                        if (!mSelectedCollection.isSelected(item)) {
                            mTopSelect.performClick();
                        } else {
                            rvAdapter.notifyDataSetChanged();
                        }

                    } else {
                        LogUtils.e("onPageClosed...失败了");
                    }
                    LogUtils.e("onPageClosed...");
                }
            };
            // The callback is registered before the page opens, so it is in place when the editor
            // reports back.
            imageService.registerImageEditCallback(callback);
            imageService.openImageEditPage(this, bundle);
        } else if (v.getId() == R.id.button_apply) {
            // The result is set before finish so that it is delivered with apply true.
            sendBackResult(true);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written here and read back by the savedInstanceState branch of onCreate.
        mSelectedCollection.onSaveInstanceState(outState);
        outState.putBoolean(CHECK_STATE, mOriginalEnable);
        super.onSaveInstanceState(outState);
    }

    /**
     * Always sets RESULT_OK, so the caller tells apply from back through EXTRA_RESULT_APPLY.
     */
    public void sendBackResult(boolean apply) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_BUNDLE, mSelectedCollection.getDataWithBundle());
        intent.putExtra(EXTRA_RESULT_APPLY, apply);
        intent.putExtra(EXTRA_RESULT_ORIGINAL_ENABLE, mOriginalEnable);
        setResult(RESULT_OK, intent);
    }

    /**
     * Replaces any previous callback, so only the last one set is notified.
     */
    public void setSelectCallBack(SelectCallBack selectCallBack) {
        this.callBack = selectCallBack;
    }

    public interface SelectCallBack {
        void onClick(boolean isSelect);
    }

    public void updateSize(Item item) {
        // Only GIFs show a size, in the same MB units that countOverMaxSize compares.
        if (item.isGif()) {
            mSize.setVisibility(View.VISIBLE);
            mSize.setText(PhotoMetadataUtils.getSizeInMB(item.size) + "M");
        } else {
            mSize.setVisibility(View.GONE);
        }
        // A video hides the original option regardless of originalable. Otherwise it shows only when
        // originalable is true.
        if (item.isVideo()) {
            mOriginalLayout.setVisibility(View.GONE);
        } else if (mSpec.originalable) {
            mOriginalLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick() {
        // Each tap flips both bars. Showing moves the title down and the bottom bar up by their
        // measured heights, and hiding moves them the opposite way. Because translationYBy adds to
        // the current offset, two taps return both bars to where they began.
        if (!mSpec.autoHideToolbar) return;
        if (mIsToolbarHide) {
            rlTitle.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(rlTitle.getMeasuredHeight())
                    .start();
            llBottom.animate().translationYBy(-llBottom.getMeasuredHeight()).setInterpolator(new FastOutSlowInInterpolator())
                    .start();
        } else {
            rlTitle.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(-rlTitle.getMeasuredHeight())
                    .start();
            llBottom.animate().setInterpolator(new FastOutSlowInInterpolator()).translationYBy(llBottom.getMeasuredHeight())
                    .start();
        }
        mIsToolbarHide = !mIsToolbarHide;
    }
}
