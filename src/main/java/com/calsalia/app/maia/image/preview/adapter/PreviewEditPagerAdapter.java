/*
 * Builds one PreviewEditItemFragment for each Item and records each fragment by position. This
 * lets the host reach a live page, for example to call updateItem or resetView. It reports each
 * primary page to an optional listener. addAll only appends, so the caller must notify the pager
 * afterwards.
 */
package com.calsalia.app.maia.image.preview.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calsalia.app.maia.image.preview.fragment.PreviewEditItemFragment;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewEditPagerAdapter extends FragmentPagerAdapter {

  private ArrayList<Item> mItems = new ArrayList<>();
  private OnPrimaryItemSetListener mListener;

  /**
   * Filled in getItem and instantiateItem. A position with no fragment created yet gives null from
   * getCurrentFragment.
   */
  private Map<Integer ,Fragment> fragments = new HashMap<>();

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager without
    // calling getItem, so the map is also updated here.
    Object object = super.instantiateItem(container, position);
    fragments.put(position, (Fragment) object);
    return object;
  }

  public PreviewEditPagerAdapter(FragmentManager fm, OnPrimaryItemSetListener listener) {
    super(fm);
    this.mListener = listener;
  }

  public void addAll(List<Item> items) {
    mItems.addAll(items);
  }

  @Override
  public int getCount() {
    return mItems.size();
  }

  public Fragment getCurrentFragment(int position){
    if (fragments.containsKey(position)){
      return fragments.get(position);
    }else {
      return null;
    }
  }

  @Override
  public Fragment getItem(int position) {
    // Called only when no fragment exists yet for this position.
    Fragment fragment = PreviewEditItemFragment.newInstance(mItems.get(position));
    fragments.put(position,fragment);
    return fragment;
  }

  public Item getMediaItem(int position) {
    return mItems.get(position);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    if (mListener != null) {
      // ViewPager can call this more than once for the same position, so the listener may see
      // repeats.
      mListener.onPrimaryItemSet(position);
    }
  }

  public interface OnPrimaryItemSetListener {

    void onPrimaryItemSet(int position);
  }
}
