/*
 * Runs a continuous-shooting camera screen: a Camera2 preview fragment takes photos, each saved
 * file is resolved to a MediaStore content Uri, and the Uris build up in one list that the
 * horizontal thumbnail strip and the full-screen preview pager both read. start() stores the
 * result callback in a static field and passes the limit and any earlier photos as extras;
 * onCreate then runs initData before initViews. The isPreview flag switches between camera mode
 * and preview mode, and updateTakeUI redraws the controls for the current mode. Saving hands the
 * shared list to the callback and closes the screen, while cancelling only closes it.
 */
package com.calsalia.app.maia.videokit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.calsalia.app.maia.base.biz.service.VideoService;
import com.calsalia.app.maia.base.ui.widget.statusbar.StatusBarColor;
import com.calsalia.app.maia.videokit.libvideo.camera2.Camera2BasicFragment;
import com.calsalia.app.maia.videokit.view.ToastView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fragment's picture listener, so each finished capture arrives in
 * onTakePicSuccess.
 */
@SuppressLint("MissingSuperCall")
@NBSInstrumented
public class MaiaCamera2Activity extends AppCompatActivity implements Camera2BasicFragment.OnTakePicListener {

    /**
     * Request code checked in onRequestPermissionsResult; onActivityResult forwards its own
     * request code there, so a result that carries this value also recreates the fragment and
     * finishes the activity.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1497;

    public NBSTraceUnit _nbs_trace;

    private Context mContext;

    private Camera2BasicFragment mFragment;
    private ImageView mTakePicButton;
    private ImageView mCancelButton;
    private ImageView mSaveButton;
    private TextView mTookPicNum;
    private TextView mPreviewPicNum;
    private RecyclerView mRecycler;
    private ViewPager mVpPreview;
    private TextView mCancelText;
    private TextView mSaveText;
    private ImageView mCameraChangeView;

    private MAdapter mAdapter;

    /**
     * Content Uris in capture order, seeded from the "tookPictures" extra; the same list object is
     * shared with both adapters and passed to the callback, so every add or remove shows in all of
     * them.
     */
    private ArrayList<Uri> takePics = new ArrayList<>();

    /**
     * False means camera mode and true means pager preview; a thumbnail tap sets it, and a shutter
     * tap in preview or deleting the last photo clears it.
     */
    private boolean isPreview;

    /**
     * Upper limit on photos; 9 stays in force when start() is given 0, because the extra is then
     * omitted and getIntExtra falls back to this field.
     */
    private int continuousCount = 9;

    /**
     * Static so start() can set it before the activity instance exists; each call to start()
     * overwrites the callback from the previous call.
     */
    private static VideoService.MaiaCameraContinuouslyCallback cameraContinuouslyCallback;

    /**
     * Must run before initViews, because the adapter wraps takePics and updateTakeUI reads
     * continuousCount.
     */
    private void initData() {
        mContext = this;
        continuousCount = getIntent().getIntExtra("continuousCount", continuousCount);
        ArrayList<Uri> useTakePics = getIntent().getParcelableArrayListExtra("tookPictures");
        takePics.clear();
        if (useTakePics != null && useTakePics.size() > 0) {
            takePics.addAll(useTakePics);
        }
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        mTakePicButton = findViewById(R.id.take_photo_button);
        mCancelButton = findViewById(R.id.cancel_button);
        mSaveButton = findViewById(R.id.save_button);
        mTookPicNum = findViewById(R.id.tv_took_pic_num);
        mRecycler = findViewById(R.id.maia_video_kit_recycler);
        mVpPreview = findViewById(R.id.maia_vp_pic_preview);
        mPreviewPicNum = findViewById(R.id.tv_preview_pic_num);
        mCancelText = findViewById(R.id.cancle_text);
        mSaveText = findViewById(R.id.save_text);
        mCameraChangeView = findViewById(R.id.iv_camera_change);

        mTakePicButton.setOnClickListener(ClickListener);
        mCancelText.setOnClickListener(ClickListener);
        mSaveText.setOnClickListener(ClickListener);
        mCameraChangeView.setOnClickListener(ClickListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The thumbnail adapter gets takePics itself, so adds made later by onTakePicSuccess need
        // only a notify call to appear.
        mAdapter = new MAdapter(takePics);
        mRecycler.setAdapter(mAdapter);
        // With no item animator, the frequent full rebinds after each change do not animate the
        // strip's items.
        mRecycler.setItemAnimator(null);
        mVpPreview.addOnPageChangeListener(PageChangeListener);
        // Runs before the fragment is created, so mFragment is still null here; the shutter
        // handler checks for null before using it.
        updateTakeUI();


        mFragment = Camera2BasicFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The commit is asynchronous, so the fragment is attached only after onCreate returns.
        fragmentTransaction.replace(R.id.camera_preview_layout, mFragment);
        fragmentTransaction.commit();
    }

    /**
     * Example: start(applicationContext, null, 0, cb) adds FLAG_ACTIVITY_NEW_TASK because the
     * context is not an Activity, puts no extras, and opens an empty session with the default
     * limit of 9.
     */
    public static void start(Context context, ArrayList<Uri> useTakePics, int continuousCount, VideoService.MaiaCameraContinuouslyCallback callback) {
        Intent intent = new Intent(context, MaiaCamera2Activity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (continuousCount != 0) {
            intent.putExtra("continuousCount", continuousCount);
        }
        if (useTakePics != null && useTakePics.size() > 0) {
            intent.putParcelableArrayListExtra("tookPictures", useTakePics);
        }
        cameraContinuouslyCallback = callback;
        context.startActivity(intent);
    }


    private void startCameraChange() {
        mFragment.switchCamera();
    }

    /**
     * Acts only on REQUEST_CAMERA_PERMISSION: it swaps in a new fragment with a commit that
     * tolerates saved state, then finishes. The permission and result arrays are never read, which
     * lets onActivityResult pass null for them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            mFragment = Camera2BasicFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.camera_preview_layout, mFragment);
            fragmentTransaction.commitAllowingStateLoss();
            finish();
        }
    }


    /**
     * The limit check comes first, even in preview mode. Example: with 9 of 9 photos, a shutter
     * tap in preview shows the toast and stays in preview. With fewer photos, a tap in preview
     * only returns to camera mode and takes no picture.
     */
    private OnMultiClickListener ClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            if (id == R.id.take_photo_button) {
                if (takePics.size() >= continuousCount) {
                    new ToastView(mContext).show(continuousCount);
                    return;
                }
                if (isPreview) {
                    isPreview = false;
                    updateTakeUI();
                } else {
                    if (mFragment != null) {
                        mFragment.takePicture(MaiaCamera2Activity.this::onTakePicSuccess);
                    }
                }
            } else if (id == R.id.save_text) {
                // The callback gets the live takePics list, not a copy; when no callback is set,
                // the screen still closes.
                if (cameraContinuouslyCallback != null) {
                    cameraContinuouslyCallback.onSuccess(takePics);
                }
                finish();
            } else if (id == R.id.iv_camera_change) {
                startCameraChange();
            } else if (id == R.id.cancle_text) {
                finish();
            }
        }
    };

    /**
     * Keeps the thumbnail strip in step with the pager: it scrolls the strip to the selected item,
     * rebinds it so the highlight moves, and updates the counter, e.g. index 2 of 5 shows "3/5".
     */
    private ViewPager.OnPageChangeListener PageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            NBSActionInstrumentation.onPageSelectedEnter(i, this);
            mRecycler.smoothScrollToPosition(i);
            mAdapter.setImageBg(i);
            mPreviewPicNum.setText((i + 1) + "/" + takePics.size());
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Posts to the UI thread because takePics and the views must be touched there. If MediaStore
     * has no row for the file path, the Uri is null and the photo is not added.
     */
    @Override
    public void onTakePicSuccess(final File file) {
        if (file != null && file.exists()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri uri = getImageContentUri(mContext, file.getAbsolutePath());
                    if (uri != null) {
                        takePics.add(uri);
                        updateTakeUI();
                    }
                }
            });
        }
    }

    /**
     * Camera mode hides the pager and shows either a text built from the limit (when empty) or a
     * count such as "3/9" with the save controls. Preview mode shows the pager counter and hides
     * the camera switch. Both modes end with a full rebind so the thumbnail highlight follows
     * isPreview.
     */
    private void updateTakeUI() {
        if (!isPreview) {
            mVpPreview.setVisibility(View.GONE);
            mPreviewPicNum.setVisibility(View.GONE);
            mTakePicButton.setImageResource(R.mipmap.maia_videokit_take_pic_button);
            if (takePics.size() == 0) {
                mSaveButton.setVisibility(View.GONE);
                mSaveText.setVisibility(View.GONE);
                mTookPicNum.setText(getString(R.string.halo_took_pic) + continuousCount + getString(R.string.halo_took_pic_unit));
            } else {
                mSaveButton.setVisibility(View.VISIBLE);
                mSaveText.setVisibility(View.VISIBLE);
                mTookPicNum.setText(takePics.size() + "/" + continuousCount);
            }
            mCameraChangeView.setVisibility(View.VISIBLE);
        } else {
            mVpPreview.setVisibility(View.VISIBLE);
            mPreviewPicNum.setVisibility(View.VISIBLE);
            mTakePicButton.setImageResource(R.mipmap.maia_videokit_preview_pic_button);
            mPreviewPicNum.setText(mVpPreview.getCurrentItem() + 1 + "/" + takePics.size());
            mTookPicNum.setText(getString(R.string.maia_videokit_continue));
            mCameraChangeView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the row whose DATA column equals the absolute path and builds the Uri from its _ID,
     * first in external images, then in internal images. Only the first matching row is used.
     * Exceptions are logged and fall through to the next step, so the result is null when neither
     * table matches.
     */
    public Uri getImageContentUri(Context context, String imagePath) {
        Log.i("Racine", "getImageContentUri: ");
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{imagePath}, null);
        Uri uri = null;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    return uri;
                }
            } catch (Exception e) {
                Log.i("TAG", "getImageContentUri: ");
            } finally {
                cursor.close();
            }
        }

        // Not found in external storage, fall back to internal media
        cursor = context.getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ", new String[]{imagePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, String.valueOf(id));
                    return uri;
                }
            } catch (Exception e) {
                Log.i("TAG", "getImageContentUri: ");
            } finally {
                cursor.close();
            }
        }

        return uri;
    }

    /**
     * Every result is forwarded whatever its code; only REQUEST_CAMERA_PERMISSION makes the
     * handler do anything.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the permission settings is handled like a permission result
        onRequestPermissionsResult(requestCode, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The status bar is styled before setContentView, and initData and initViews run only after
     * the layout exists, since initViews looks up its views with findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarColor.setStatusBarColor(this, R.color.maia_base_transparent);
        StatusBarColor.setDarkMode(this);
        setContentView(R.layout.maia_videokit_activity_camre2_layout);
        initData();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The lifecycle overrides from here on only wrap the superclass call in NBS tracing and
     * state-monitor calls.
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

    /**
     * Thumbnail adapter that also owns the pager adapter, which is created only when preview mode
     * is entered. Any change to takePics is followed by notifyDataSetChanged, which rebinds every
     * row.
     */
    public class MAdapter extends RecyclerView.Adapter<MAdapter.Holder> {

        private List<Uri> mDatas;
        private ViewPagerAdapter viewPagerAdapter;
        private List<Fragment> fragmentList = new ArrayList<>();
        /**
         * Rounds thumbnail corners with a radius of 4 pixels.
         */
        private RequestOptions options = new RequestOptions().transform(new RoundedCorners(4));

        /**
         * Written by setImageBg and the delete handler; the highlight in onBindViewHolder compares
         * against the pager's current item, not this field.
         */
        private int pos;

        public MAdapter(List<Uri> mDatas) {
            this.mDatas = mDatas;
        }


        /**
         * Builds a new pager adapter over the same list each time preview starts, so the pager
         * always reflects the current photos.
         */
        private void initViewPager() {
            viewPagerAdapter = new ViewPagerAdapter(mDatas);
            mVpPreview.setAdapter(viewPagerAdapter);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public void setImageBg(int pos) {
            this.pos = pos;
            notifyDataSetChanged();
        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            if (mDatas != null && mDatas.size() > 0) {
                Glide.with(mContext).load(mDatas.get(position)).apply(options).into(holder.imageView);
            }
            // Only the thumbnail for the page on screen is highlighted, and only in preview mode.
            if (position == mVpPreview.getCurrentItem() && isPreview) {
                holder.imageView.setBackground(mContext.getResources().getDrawable(R.drawable.maia_videokit_green_img_bg));
            } else {
                holder.imageView.setBackground(null);
            }
            holder.cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mDatas != null && mDatas.size() > 0) {
                        // The pager is notified before its page is moved so its count shrinks
                        // first. Example with 4 photos on page 3: deleting index 3 leaves 3 items,
                        // so it moves to page 2; deleting index 1 also moves to page 2, which
                        // keeps the same photo on screen; deleting index 3 while on page 3 of 5
                        // stays on page 3, which now shows the next photo. Removing the last photo
                        // ends preview.
                        takePics.remove(position);
                        if (isPreview) {
                            pos = mVpPreview.getCurrentItem();
                            viewPagerAdapter.notifyDataSetChanged();
                            if (position == pos) {
                                if (position == mDatas.size()) {
                                    mVpPreview.setCurrentItem(pos - 1);
                                }
                            } else if (position < pos) {
                                mVpPreview.setCurrentItem(pos - 1);
                            }
                            if (mDatas != null && mDatas.size() == 0) {
                                isPreview = false;
                            }
                        }
                        updateTakeUI();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The first tap enters preview with a fresh pager adapter; later taps in
                    // preview only change the page. The resulting onPageSelected then moves the
                    // highlight.
                    if (!isPreview) {
                        initViewPager();
                        isPreview = true;
                        updateTakeUI();
                    }
                    mVpPreview.setCurrentItem(position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.maia_videokit_camera2_recycler_item, parent, false);
            return new Holder(view);
        }

        public class Holder extends RecyclerView.ViewHolder {

            public ImageView imageView;
            public ImageView cancelImageView;

            public Holder(View view) {
                super(view);
                imageView = view.findViewById(R.id.maia_video_kit_recycler_item_image);
                cancelImageView = view.findViewById(R.id.maia_video_kit_recycler_item_cancel);
            }
        }
    }

    /**
     * Pages are plain full-size ImageViews loaded with center-crop. Each page view is also the key
     * object that isViewFromObject compares against, and destroyItem removes it from the
     * container.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        private List<Uri> mDatas;

        public ViewPagerAdapter(List<Uri> mDatas) {
            this.mDatas = mDatas;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is made for each call, so after getItemPosition returns POSITION_NONE
            // every page is rebuilt from the current list.
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(mContext).load(mDatas.get(position)).centerCrop().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        // Forces all pages to be rebuilt on notifyDataSetChanged
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
