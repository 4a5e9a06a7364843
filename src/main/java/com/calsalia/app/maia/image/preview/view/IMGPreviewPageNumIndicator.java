/*
 * Shows the selected page of a ViewPager as one-based "current/total" text. The text is refreshed
 * once when a pager is attached and again on each page selection, through the one listener
 * instance this view registers.
 */
package com.calsalia.app.maia.image.preview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 页码指示: "current/total" of a ViewPager, kept up to date as pages change.
 */
public class IMGPreviewPageNumIndicator extends AppCompatTextView {

    private ViewPager mViewPager;

    private final ViewPager.SimpleOnPageChangeListener mListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            update();
        }
    };

    public IMGPreviewPageNumIndicator(Context context) {
        super(context);
    }

    public IMGPreviewPageNumIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Detaches the shared listener from the previous pager first, so an old pager can no longer
     * rewrite the text; the new pager must not be null.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mListener);
        update();
    }

    private void update() {
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Example: item index 2 of 5 shows "3/5"; no adapter or zero pages gives empty text.
        setText(count == 0 ? "" : (mViewPager.getCurrentItem() + 1) + "/" + count);
    }
}
