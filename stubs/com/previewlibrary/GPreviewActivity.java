/*
 * Shows only the item at the requested position, clamped to the last item, in one fragment, and
 * never reads the drag, sensitivity or other extras the builder sets; the library's preview pages
 * through every item.
 */
package com.previewlibrary;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.wight.SmoothImageView;

import java.util.ArrayList;

/**
 * Stand-in for previewlibrary's preview screen: shows the current item full screen in a
 * {@link SmoothImageView}, loaded through the app's {@link com.previewlibrary.loader.IZoomMediaLoader}.
 */
public class GPreviewActivity extends FragmentActivity {

    public static final String KEY_IMAGE_PATHS = "imagePaths";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SING_FILING = "isSingleFling";
    public static final String KEY_DRAG = "isDrag";
    public static final String KEY_SENSITIVITY = "sensitivity";
    public static final String KEY_SINGLE_SHOW_TYPE = "isShow";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        if (savedInstanceState == null) {
            ArrayList<IThumbViewInfo> items = getIntent().getParcelableArrayListExtra(KEY_IMAGE_PATHS);
            int position = getIntent().getIntExtra(KEY_POSITION, 0);
            if (items == null || items.isEmpty()) {
                finish();
                return;
            }
            PhotoFragment fragment = new PhotoFragment();
            Bundle args = new Bundle();
            args.putParcelable("item", items.get(Math.min(position, items.size() - 1)));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        }
    }

    /** One previewed image. */
    public static class PhotoFragment extends Fragment {

        public boolean loaded;
        public boolean failed;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new SmoothImageView(inflater.getContext());
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            IThumbViewInfo item = requireArguments().getParcelable("item");
            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    loaded = true;
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    failed = true;
                }
            };
            String url = item.getUrl();
            if (url != null && url.toLowerCase().endsWith(".gif")) {
                ZoomMediaLoader.getInstance().getLoader().displayGifImage(this, url, (SmoothImageView) view, target);
            } else {
                ZoomMediaLoader.getInstance().getLoader().displayImage(this, url, (SmoothImageView) view, target);
            }
        }

        @Override
        public void onStop() {
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
            super.onStop();
        }
    }
}
