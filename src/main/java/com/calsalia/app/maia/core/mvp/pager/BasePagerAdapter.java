/*
 * Base ViewPager adapter that builds each page from a view and presenter pair supplied by
 * subclasses, keyed by getItemType. instantiateItem tags the page's view with its presenter, and
 * destroyItem reads that tag to call unbind before removing the view. Data lives in mData, and
 * changes call notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, ViewPager then
 * rebuilds every live page.
 */
package com.calsalia.app.maia.core.mvp.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calsalia.app.maia.core.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<M> extends PagerAdapter {
    /**
     * View tag key shared by instantiateItem and destroyItem to carry the presenter with its page.
     */
    private static final int TAG_KEY_PRESENTER;
    static {
        TAG_KEY_PRESENTER = R.id.tag_presenter;
    }

    public List<M> mData;

    public BasePagerAdapter() {
        mData = new ArrayList<>();
    }

    public void appendData(List<M> itemList) {
        if(itemList == null) return;
        mData.addAll(itemList);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if(!(object instanceof View)) return;
        Object presenter = ((View) object).getTag(TAG_KEY_PRESENTER);
        if(presenter instanceof BasePagerItemPresenter) {
            ((BasePagerItemPresenter)presenter).unbind();
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    public List<M> getData() {
        return mData;
    }

    public M getItem(int position) {
        // Positions at or past the end give null; a negative position still reaches List.get and
        // throws.
        if (getCount() <= position) return null;
        return mData.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int itemType = getItemType(position);
        BasePagerItemView itemView = newView(container, itemType);
        BasePagerItemPresenter presenter = newPresenter(itemType);
        View view = itemView.getView();
        if(view != null) {
            view.setTag(TAG_KEY_PRESENTER, presenter);
        }

        if(presenter != null) {
            presenter.mPosition = position;
            // bind receives the item directly, so a null item from getItem is passed through.
            presenter.bind(itemView, getItem(position));
        }
        if(container != null && view != null){
            container.addView(view);
        }
        // The view itself is the page key, which isViewFromObject compares by equals.
        return view;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object.equals(view);
    }

    public void setData(List<M> data) {
        mData.clear();
        // A null list leaves mData empty with no notify, because appendData returns early.
        appendData(data);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public int getItemType(int position) {
        return 0;
    }

    public abstract BasePagerItemPresenter newPresenter(int type);

    public abstract BasePagerItemView newView(ViewGroup container, int type);
}
