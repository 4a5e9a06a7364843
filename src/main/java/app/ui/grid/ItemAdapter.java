/*
 * Shows a list of Integer items as images. Every view type uses one image layout, each holder
 * finds its ImageView once when it is created, and binding sets the item as that view's image
 * resource id.
 */
package app.ui.grid;

import android.view.View;
import android.widget.ImageView;

import app.recycler.base.BaseItemAdapter;
import app.recycler.base.BaseViewHolder2;
import app.ui.ids.IdRes;
import app.ui.ids.LayoutRes;

public class ItemAdapter extends BaseItemAdapter<Integer, ItemAdapter.ItemHolder> {
    @Override
    public int getLayoutId(int viewType) {
        // viewType is ignored, so all rows share one layout.
        return LayoutRes.itemImage;
    }

    @Override
    public ItemHolder createViewHolder(View view, int viewType) {
        return new ItemHolder(view);
    }

    @Override
    public void onBindItem(ItemHolder itemHolder, Integer item, int position, int viewType) {
        itemHolder.bind(item, position, viewType);
    }

    public static class ItemHolder extends BaseViewHolder2<Integer> {

        public ImageView imageView;

        public ItemHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so a recycled row reuses the same ImageView
            // on each rebind.
            imageView = (ImageView) findView(IdRes.image);
        }

        public void bind(Integer item, int position, int viewType) {
            // A null item fails when it is unboxed here, so the list must hold only non-null ids.
            imageView.setImageResource(item);
        }
    }
}
