/*
 * RecyclerView adapter for the thumbnail strip of the preview screen. It keeps two parallel lists,
 * mItems and selectItems, that share indexes: item lookups use indexOf on mItems and then read or
 * change the ImagePreviewModel at that index. Each model holds a highlight flag, drawn as a 2dp
 * inset, and a float flag, shown only in preview mode. setData rebuilds both lists. A tap on a
 * thumbnail calls the registered callback and then moves the highlight to that item.
 */
package com.calsalia.app.maia.image.preview.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.base.biz.service.PathService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.ViewUtils;
import com.calsalia.app.maia.image.R;
import com.calsalia.app.maia.image.preview.model.ImagePreviewModel;
import com.calsalia.app.maia.image.preview.util.IMGPreviewUtils;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.SelectedItemCollection;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewRvAdapter extends RecyclerView.Adapter<ImagePreviewRvAdapter.RvViewHolder> {

  /**
   * Used only to find indexes. It must stay the same length and order as selectItems.
   */
  private ArrayList<Item> mItems = new ArrayList<>();
  private ArrayList<ImagePreviewModel> selectItems = new ArrayList<>();
  private RvImageClickCallBack rvImageClickCallBack;
  private boolean isPreview;
  private Activity activity;
  /**
   * Turns a content uri into the path passed to the Glide request.
   */
  private PathService pathService = RouteProvider.getInstance().getService(PathService.class);

  public void addItem(Item item) {
    // Appends to both lists at the same index so indexOf keeps finding the matching model. Other
    // entries keep their highlight.
    mItems.add(item);

    selectItems.add(new ImagePreviewModel(true, item, false));
    notifyDataSetChanged();
  }

  public void addItemWithFloat(Item item) {
    // The item must already be in mItems, or indexOf returns -1 and selectItems.get throws.
    int itemIndex = mItems.indexOf(item);

    ImagePreviewModel imagePreviewModel = selectItems.get(itemIndex);
    imagePreviewModel.setHasFloat(true);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // Both lists have the same length, so either one gives the count.
    return selectItems.size();
  }

  public void removeItem(Item item) {
    int itemIndex = mItems.indexOf(item);
    // Only the first ten positions can be removed
    if (itemIndex < 0 | itemIndex > 9) {
      return;
    }
    // Removes the same index from both lists to keep them aligned.
    mItems.remove(itemIndex);
    selectItems.remove(itemIndex);
    notifyDataSetChanged();
  }

  public void removeItemWithFloat(Item item) {
    // Same precondition as addItemWithFloat: the item must be present.
    int itemIndex = mItems.indexOf(item);
    ImagePreviewModel imagePreviewModel = selectItems.get(itemIndex);
    imagePreviewModel.setHasFloat(false);
    notifyDataSetChanged();
  }

  public void setData(boolean isPreview, Item selectedItem, SelectedItemCollection collection) {
    this.isPreview = isPreview;
    List<Item> selectedItems = collection.asList();
    // Rebuilds both lists from the collection and resets every float flag. For a collection [A, B,
    // C] with selectedItem B, only B is highlighted.
    selectItems.clear();
    for (Item item : selectedItems) {
      selectItems.add(new ImagePreviewModel(selectedItem.equals(item), item, false));
    }
    mItems.clear();
    mItems.addAll(selectedItems);
    notifyDataSetChanged();
  }

  public void setItemChecked(Item selectedItem) {
    for (ImagePreviewModel itemPreviewModel : selectItems) {
      // Compares by getContentUri(), not equals, so every entry with a matching uri is highlighted
      // and all others are cleared.
      itemPreviewModel.setSelect(itemPreviewModel.getItem().getContentUri().equals(selectedItem.getContentUri()));
    }
    notifyDataSetChanged();
  }

  public void setRvImageClickCallBack(RvImageClickCallBack rvImageClickCallBack) {
    this.rvImageClickCallBack = rvImageClickCallBack;
  }

  @Override
  public void onBindViewHolder(@NonNull RvViewHolder holder, int position) {
    // Read again on every bind from the holder's context.
    activity = (Activity) holder.itemView.getContext();
    ImagePreviewModel model = selectItems.get(position);
    if (model != null && model.getItem() != null) {
      final Item item = model.getItem();
      Uri uri;
      if (item.isEdit()) {
        // An edited item shows its editUri and falls back to the content uri when none is set.
        uri = item.editUri == null ? item.getContentUri() : item.editUri;
      } else {
        uri = item.getContentUri();
      }
      IMGPreviewUtils.buildGlideRequestBuilder(pathService.getPath(activity, uri)).into(holder.ivImage);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivImage
          .getLayoutParams();
      // The highlighted thumbnail is inset by 2dp on every side; the others fill their frame.
      if (model.isSelect()) {
        layoutParams
            .setMargins((int) ScreenUtils.dpToPx(2), (int) ScreenUtils.dpToPx(2),
                (int) ScreenUtils.dpToPx(2), (int) ScreenUtils.dpToPx(2));
      } else {
        layoutParams.setMargins(0, 0, 0, 0);
      }
      // The overlay needs both preview mode and the model's float flag.
      if (isPreview && model.isHasFloat()) {
        holder.floatView.setVisibility(View.VISIBLE);
      } else {
        holder.floatView.setVisibility(View.GONE);
      }
      // The listener is attached only if a callback was set before this bind.
      if (rvImageClickCallBack != null) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Runs the callback first, which moves the pager, and then moves the highlight to the
            // tapped item.
            rvImageClickCallBack.onClick(item);
            setItemChecked(item);
          }
        });
      }
    }
  }

  @NonNull
  @Override
  public RvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new RvViewHolder(ViewUtils.newInstance(parent, R.layout.maia_image_edit_image_item));
  }

  public static class RvViewHolder extends RecyclerView.ViewHolder {

    private ImageView ivImage;
    private View floatView;

    public RvViewHolder(@NonNull View itemView) {
      super(itemView);
      ivImage = itemView.findViewById(R.id.iv_image);
      floatView = itemView.findViewById(R.id.float_view);
    }
  }

  public interface RvImageClickCallBack {

    void onClick(Item item);
  }
}
