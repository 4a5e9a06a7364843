/*
 * Binds one workbench app entry to a row, setting its name text and loading its icon through
 * ImageLoader2 into the row's icon view.
 */
package app.home.bench;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.bean.AppsBench;

import app.common.util.ImageLoader2;
import app.res3.IdRes;
import app.res3.LayoutRes;

public class BenchItemAdapter extends BaseQuickAdapter<AppsBench.Item, BaseViewHolder> {
    public BenchItemAdapter() {
        super(LayoutRes.item_bench_app);
    }

    @Override
    public void convert(BaseViewHolder helper, AppsBench.Item item) {
        // A null entry leaves the row showing whatever it was last bound to.
        if (item == null) return;
        helper.setText(IdRes.tv_item_name, item.getItemValue());
        ImageView imageView = helper.getView(IdRes.iv_item_icon);
        ImageLoader2.loadImage(item.getIcon(), imageView);

    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView never reuses one position's holder
        // for another.
        return position;
    }

}
