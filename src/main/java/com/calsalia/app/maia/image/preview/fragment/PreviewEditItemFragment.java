/*
 * Fragment that shows one Item in a zoomable ImageViewTouch. newInstance stores the item as a
 * Parcelable argument, and onViewCreated reads it back, wires the view and loads the image through
 * the image engine in SelectionSpec. A video item also gets a play button that opens an external
 * viewer. Single taps go to the host listener attached in onAttach. After creation, the host can
 * call updateItem to switch the item to an edited uri and reload it, or resetView to clear zoom
 * and pan.
 */
package com.calsalia.app.maia.image.preview.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.listener.OnFragmentInteractionListener;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * One pager page. The host context must implement OnFragmentInteractionListener, or onAttach
 * throws.
 */
public class PreviewEditItemFragment extends Fragment {

  private static final String ARGS_ITEM = "args_item";

  private Item item;
  /**
   * Bitmap size of the content uri, passed to the engine as the target width and height.
   */
  private Point size;
  /**
   * Set in onAttach and cleared in onDetach, so taps after detach do nothing.
   */
  private OnFragmentInteractionListener mListener;
  private ImageViewTouch image;

  public static PreviewEditItemFragment newInstance(Item item) {
    PreviewEditItemFragment fragment = new PreviewEditItemFragment();
    Bundle args = new Bundle();
    args.putParcelable(ARGS_ITEM, item);
    fragment.setArguments(args);
    return fragment;
  }

  private void setDataSource(Item item, final ImageViewTouch image) {
    // The display size always comes from getContentUri(), even when editUri is set.
    size = PhotoMetadataUtils.getBitmapSize(item.getContentUri(),
        getActivity());
    // The gif path loads getContentUri() and ignores editUri.
    if (item.isGif()) {
      SelectionSpec.getInstance().imageEngine.loadGifImage(getContext(), size.x, size.y, image,
          item.getContentUri());
    } else {
      Uri uri;
      if (item.isEdit()) {
        // An edited item without an editUri falls back to its content uri.
        uri = item.editUri == null ? item.getContentUri() : item.editUri;
      } else {
        uri = item.getContentUri();
      }
      SelectionSpec.getInstance().imageEngine.loadImage(getContext(), size.x, size.y, image, uri);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_preview_item, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // When no item is found the view stays unwired and image stays unset, so later updateItem
    // calls are ignored.
    item = getArguments().getParcelable(ARGS_ITEM);
    if (item == null) {
      return;
    }
    View videoPlay = view.findViewById(R.id.video_play_button);
    if (item.isVideo()) {
      videoPlay.setVisibility(View.VISIBLE);
      videoPlay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // Uses item.uri with a wildcard video type so any video app can open it. If no app can,
          // a toast is shown instead.
          intent.setDataAndType(item.uri, "video/*");
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException e) {
            Toast.makeText(PreviewEditItemFragment.this.getContext(),
                R.string.error_no_video_activity, Toast.LENGTH_SHORT).show();
          }
        }
      });
    } else {
      videoPlay.setVisibility(View.GONE);
    }
    image = view.findViewById(R.id.image_view);
    // Scales the image to fit the screen before any zoom.
    image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    image.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
      @Override
      public void onSingleTapConfirmed() {
        if (mListener != null) {
          mListener.onClick();
        }
      }
    });
    setDataSource(item, image);
  }

  public void resetView() {
    // Does nothing before the view is created or after it is destroyed. Otherwise it clears zoom
    // and pan.
    if (getView() != null) {
      ((ImageViewTouch) getView().findViewById(R.id.image_view)).resetMatrix();
    }
  }

  public void updateItem(boolean isEdit, Uri uri) {
    // Ignored until onViewCreated has read the item; once item is set, image is set too. Sets
    // isEdit and editUri and reloads, so the new uri shows when isEdit is true.
    if (item != null) {
      item.isEdit = isEdit;
      item.editUri = uri;
      setDataSource(item, image);
    }
  }
}
