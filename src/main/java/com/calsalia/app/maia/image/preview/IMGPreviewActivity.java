/*
 * Shows a full-screen, swipeable preview of the image paths passed in the launching intent, with
 * optional per-page thumbnails, a watermark and a download button. onCreate reads the extras,
 * binds the views, builds one item model per path for the ViewPager adapter, then wires the close,
 * tap and download handlers, and this order matters because each step uses fields set by the one
 * before. The page-change listener keeps mCurrentPageIndex, which exit reports either as a
 * location event followed by a shared-element return transition or through the callback taken from
 * ImageBundleContainer. Download fetches the current page's bitmap with Glide on a background
 * executor, writes it as a JPEG and posts a toast with the result to the main thread.
 */
package com.calsalia.app.maia.image.preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.RequestBuilder;
import com.calsalia.app.maia.base.biz.service.ImageService;
import com.calsalia.app.maia.base.ui.widget.statusbar.StatusBarColor;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.common.ImageConfigManager;
import com.calsalia.app.maia.image.preview.entity.IMGLocationEvent;
import com.calsalia.app.maia.image.preview.manager.IMGLocationManager;
import com.calsalia.app.maia.image.preview.pager.IMGPreviewAdapter;
import com.calsalia.app.maia.image.preview.pager.IMGPreviewItemModel;
import com.calsalia.app.maia.image.preview.pager.IMGPreviewItemView;
import com.calsalia.app.maia.image.preview.transformation.IMGPreviewTransformation;
import com.calsalia.app.maia.image.preview.util.IMGPreviewUtils;
import com.calsalia.app.maia.image.preview.view.IMGPreviewPageNumIndicator;
import com.calsalia.app.maia.image.store.ImageBundleContainer;
import com.calsalia.app.maia.image.utils.ReClickHelper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@Route(path = "/maia_image/page/preview")
@NBSInstrumented
public class IMGPreviewActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;
    /*预览路径集合*/
    private ArrayList<String> mPathList;
    /**
     * Thumbnail URLs matched to mPathList by index; the list may be null or shorter than
     * mPathList, and pages without an entry get an empty thumbnail string.
     */
    private ArrayList<String> mThumbList;
    /*起始位置*/
    private int mStartPageIndex;
    /*水印*/
    private String mWaterMark;
    /*水印颜色*/
    private int mWaterMarkColor;
    /*是否使用加载网络图片的缓存*/
    private boolean mLoadNetworkImageUseCache;
    /*回调*/
    private ImageService.ImagePreviewCallback mImagePreviewCallback;
    /*Transition动画关闭activity后需要第一项位置*/
    private boolean mIsFinishTransition;
    /*当前位置*/
    private int mCurrentPageIndex;
    /**
     * Key under which the start and exit page indices are recorded in IMGLocationManager when the
     * return transition is used.
     */
    private String mTag;
    /**
     * Raw extra value: only the exact string "1" hides the download button, and null or any other
     * value shows it; the same string is also copied into every item model.
     */
    private String mDownHide;

    /*页码指示器*/
    private IMGPreviewPageNumIndicator mPageIndicator;
    /*ViewPager*/
    private ViewPager mViewPager;
    /*动画过渡用的ImageView，同时也是Transition动画结束返回时需要的View*/
    private ImageView mContentOverlayPhotoView;
    /*Pager Adapter*/
    private IMGPreviewAdapter mViewPagerAdapter;

    private ImageView imageClose;
    private View viewDownLoad;

    /**
     * IMGPreviewUtils.clear() runs after the framework teardown on every destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        IMGPreviewUtils.clear();
    }

    /**
     * With a null intent every field keeps its Java default, so mPathList stays null and
     * getPathList yields an empty list, and the watermark color is 0 rather than the
     * transformation's default.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mPathList = intent.getStringArrayListExtra("image_preview_path_list");
            mThumbList = intent.getStringArrayListExtra("image_preview_thumb_list");
            // Not range-checked here; ViewPager.setCurrentItem clamps it to the adapter range, but
            // mCurrentPageIndex copies the raw value, which is why showContentOverlayView checks
            // bounds.
            mStartPageIndex = intent.getIntExtra("image_preview_start_page_index", 0);

            mWaterMark = intent.getStringExtra("image_water_mark");
            mWaterMarkColor = intent.getIntExtra("image_water_mark_color", IMGPreviewTransformation.DEFAULT_WATER_MARK_COLOR);
            // When the extra is absent, the global image configuration decides whether network
            // images may be loaded from cache.
            mLoadNetworkImageUseCache = intent.getBooleanExtra("image_preview_load_network_image_use_cache", ImageConfigManager.getInstance().getImageConfig().loadNetworkImageUseCache);
            mIsFinishTransition = intent.getBooleanExtra("image_use_finish_transition", false);
            mTag = intent.getStringExtra("image_preview_tag");
            mDownHide = intent.getStringExtra("image_preview_down_visible");
        }
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated.
     */
    private void initView() {
        mPageIndicator = findViewById(R.id.pager_indicator);
        mViewPager = findViewById(R.id.view_pager);
        mContentOverlayPhotoView = findViewById(R.id.iv_content_overlay_photo);
        imageClose = findViewById(R.id.image_close);
        viewDownLoad = findViewById(R.id.fl_download);
        if (TextUtils.equals(mDownHide, "1")) {
            viewDownLoad.setVisibility(View.GONE);
        } else {
            viewDownLoad.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        //备份当前位置，当启用了Transition动画时，在隐藏ContentOverlayPhotoView时会使用
        mCurrentPageIndex = mStartPageIndex;
        //拿到化外之地的 回调对象
        mImagePreviewCallback = ImageBundleContainer.getInstance().getImagePreviewCallback();
        //清空化外之地的 回调对象
        ImageBundleContainer.getInstance().clearImagePreviewCallback();
        //是否要显示动画，实际没有真正的启动动画，只改变它的Visibility
        mContentOverlayPhotoView.setVisibility(isFinishTransition() ? View.VISIBLE : View.GONE);
        //Pager Adapter
        mViewPagerAdapter = new IMGPreviewAdapter();
        // The adapter gets a freshly built model list, so later changes to mPathList do not reach
        // it.
        mViewPagerAdapter.setData(getPathList());

        // The listener is registered before the adapter and the start page are set;
        // mCurrentPageIndex was already seeded with the start index, so it is correct even if no
        // selection event arrives for the first page.
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setCurrentItem(mStartPageIndex, false);
        //PageIndicator
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * Pairs each path with the thumbnail at the same index, or "" when there is none; for example
     * paths [a, b, c] with thumbs [t] give models (a, t), (b, ""), (c, ""), each carrying the same
     * watermark, color, cache flag and download flag.
     */
    public List<IMGPreviewItemModel> getPathList() {
        if (mPathList != null && !mPathList.isEmpty()) {
            List<IMGPreviewItemModel> models = new ArrayList<>();
            for (int i = 0; i < mPathList.size(); i++) {
                String zoomUrl = "";
                // Equivalent to i < mThumbList.size(); the check keeps a shorter thumbnail list
                // from throwing.
                if (!CollectionUtils.isEmpty(mThumbList) && i <= mThumbList.size() - 1) {
                    zoomUrl = mThumbList.get(i);
                }
                models.add(new IMGPreviewItemModel(mPathList.get(i), zoomUrl, mWaterMark, mWaterMarkColor, mLoadNetworkImageUseCache, mDownHide));
            }
            return models;
        }
        return new ArrayList<>();
    }

    /**
     * Depends on initData having created mViewPagerAdapter; calling it earlier would throw a
     * NullPointerException.
     */
    private void initListener() {

        mViewPagerAdapter.setOnItemClickListener(new IMGPreviewAdapter.OnItemClickListener() {
            @Override
            public void onClickItem(IMGPreviewItemView imgPreviewItemView) {
                exitActivity();
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the handler, so exitActivity
                // runs between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                exitActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ReClickHelper.viewClick(viewDownLoad, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadCurrentImage(view);
            }
        });
    }

    /**
     * The item model is read on the main thread at click time, so swiping while the save runs does
     * not change which image is written; if the adapter or pager is null the click does nothing
     * and no toast is shown.
     */
    private void downloadCurrentImage(View view) {
        if (mViewPagerAdapter != null && mViewPager != null) {
            IMGPreviewItemModel itemModel = mViewPagerAdapter.getItem(mViewPager.getCurrentItem());
            ExecutorUtils.execute(new Runnable() {
                @Override
                public void run() {
                    saveImage(itemModel);
                }
            });
        }
    }

    /**
     * Runs on an executor thread because Glide's submit().get() blocks until the load finishes,
     * and Glide rejects that call on the main thread.
     */
    private void saveImage(IMGPreviewItemModel imgPreviewItemModel) {
        String toastMsg = "保存失败";
        Bitmap bitmap = null;
        try {
            if (imgPreviewItemModel == null) {
                MainThreadPostUtils.toast(toastMsg);
                return;
            }
            // The thumbnail argument is "", so only the full path is loaded, with the same
            // watermark and color the page displays.
            RequestBuilder<Bitmap> bitmapRequestBuilder = IMGPreviewUtils.buildGlideRequestBuilder(
                    imgPreviewItemModel.getPath(), "",
                    imgPreviewItemModel.getWaterMark(),
                    imgPreviewItemModel.getWaterMarkColor(),
                    imgPreviewItemModel.isUseCache());
            // The bitmap is requested at the current size of the adapter's item view, so the saved
            // file matches the on-screen size rather than the source resolution.
            bitmap = bitmapRequestBuilder
                    .submit(mViewPagerAdapter.getItemView().getWidth(), mViewPagerAdapter.getItemView().getHeight())
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Covers a null model result and both caught failures, which leave bitmap null.
        if (bitmap == null) {
            MainThreadPostUtils.toast(toastMsg);
            return;
        }

        File dstFile = IMGPreviewUtils.getImageFileSavePath();
        boolean saved = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dstFile);
            // Quality 90 JPEG; compress returns false if encoding fails, and that result becomes
            // saved once the stream is flushed and closed without an exception.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            saved = compressed;
            IMGPreviewUtils.refreshGallery(dstFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception was thrown before the explicit close in the try
            // block.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Success is judged by whether the image was fully written and the target file exists.
        MainThreadPostUtils.toast(saved && dstFile.exists() ? "保存成功" : toastMsg);
    }

    /**
     * With transitions on, the location event carries both the start and the current index, and
     * finishAfterTransition triggers the enter shared-element callback again, which shows the
     * overlay for the current page; otherwise the preview callback gets the current index and the
     * activity finishes with no animation.
     */
    private void exitActivity() {
        if (isFinishTransition()) {
            IMGLocationManager.getInstance().updateLocation(mTag, new IMGLocationEvent(mStartPageIndex, mCurrentPageIndex));
            //结束时会去找ContentOverlayPhotoView的View
            finishAfterTransition();
        } else {
            if (mImagePreviewCallback != null) {
                mImagePreviewCallback.onSelectImage(mCurrentPageIndex);
            }
            finish();
            // Passing 0 for both animations after finish turns off the window close animation.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Pager切换事件
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // mCurrentPageIndex feeds the exit reporting and the overlay image, while download
            // reads mViewPager.getCurrentItem() directly.
            mCurrentPageIndex = position;
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 设置Transition动画的进入回调
     */
    private void setEnterSharedElementCallback() {
        if (!isFinishTransition()) {
            return;
        }

        // The enter callback also runs on return, so each call reloads the overlay for the current
        // page and replaces whatever the framework mapped with the single name "IMG_PREVIEW" bound
        // to the overlay view; the matching view on the other screen needs the same transition
        // name.
        ActivityCompat.setEnterSharedElementCallback(IMGPreviewActivity.this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                //显示"共享元素"
                showContentOverlayView();
                names.clear();
                names.add("IMG_PREVIEW");
                sharedElements.clear();
                sharedElements.put("IMG_PREVIEW", mContentOverlayPhotoView);
            }
        });
    }

    /**
     * 显示一个可被共享元素过渡的ImageView
     */
    private void showContentOverlayView() {
        String filePath = null;
        /*修复进入图片预览之前就可能出现的数据脏位置*/
        int needDismissFix = 1;
        // needDismissFix is 1, so this allows indices 0 to size - 1; with 3 paths and a stale
        // index of 5, filePath stays null and "" is loaded.
        if (mPathList != null && !mPathList.isEmpty() && mCurrentPageIndex >= 0 && mCurrentPageIndex <= mPathList.size() - needDismissFix) {
            filePath = mPathList.get(mCurrentPageIndex);
        }

        String zoomUrl = "";
        // The same index must also fall within the thumbnail list, otherwise zoomUrl stays "".
        if (!CollectionUtils.isEmpty(mThumbList) && mCurrentPageIndex < mThumbList.size()) {
            zoomUrl = mThumbList.get(mCurrentPageIndex);
        }

        //Glide 加载水印并显示
        IMGPreviewUtils.buildGlideRequestBuilder(TextUtils.isEmpty(filePath) ? "" : filePath, zoomUrl,
                mWaterMark, mWaterMarkColor, mLoadNetworkImageUseCache, mContentOverlayPhotoView, mViewPagerAdapter.getItemView());
        //显示"共享元素过渡布局"
        mContentOverlayPhotoView.setVisibility(View.VISIBLE);
        // Pager and indicator become INVISIBLE rather than GONE, so they keep their layout while
        // the overlay stands in for the current page.
        mViewPager.setVisibility(View.INVISIBLE);
        mPageIndicator.setVisibility(View.INVISIBLE);
    }

    /**
     * Transition动画进入结束
     */
    private void setEnterSharedElementEnd() {
        if (!isFinishTransition()) {
            return;
        }

        // Only when transitions are enabled, the overlay is hidden after a fixed 500 ms delay
        // rather than on a transition-end event.
        MainThreadPostUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideContentOverlayView();
            }
        }, 500);
    }

    /**
     * 隐藏"共享元素过渡布局"
     */
    private void hideContentOverlayView() {
        // Reverses showContentOverlayView, bringing back the pager and the indicator.
        mContentOverlayPhotoView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        mPageIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * 是否启用Transition动画
     */
    private boolean isFinishTransition() {
        // Shared-element transitions need API 21; below that the intent flag is ignored and exit
        // always takes the plain finish path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mIsFinishTransition;
    }

    /**
     * Tracing starts before super.onCreate and ends after the open callback, so the traced span
     * covers the whole setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarColor.setStatusBarColor(IMGPreviewActivity.this, R.color.maia_base_black);
        setContentView(R.layout.maia_image_preview);
        initIntent();
        initView();
        initData();
        initListener();
        setEnterSharedElementCallback();
        setEnterSharedElementEnd();
        //预览页面打开回调
        if (mImagePreviewCallback != null) {
            mImagePreviewCallback.onOpenPageSuccess();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through exitActivity, so the default finish does not skip
        // the callback or the location update.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //退出
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The remaining lifecycle overrides only add performance-monitoring hooks around the framework
     * calls.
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
