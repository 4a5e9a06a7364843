/*
 * Shows the home page's workbench groups, each with a title and a nested RecyclerView of its app
 * entries. Each bind builds a fresh BenchItemAdapter for the group. A tap on a nested entry is
 * turned back into its AppsBench.Item and passed to the single OnBenchItemClickListener set on
 * this adapter.
 */
package app.home.bench;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.bean.AppsBench;

import java.util.List;

import app.res3.IdRes;
import app.res3.LayoutRes;

/**
 * 首页应用列表adapter
 */
public class BenchListAdapter extends BaseQuickAdapter<AppsBench, BaseViewHolder> {

    /**
     * Only one listener is kept; setOnItemClickListener replaces it, and a null value makes taps
     * do nothing.
     */
    public OnBenchItemClickListener onItemClickListener;

    public BenchListAdapter(List<AppsBench> data) {
        super(LayoutRes.item_bench, data);

    }


    @Override
    public void convert(BaseViewHolder holder, AppsBench item) {
        // Groups that are null or have no items are hidden rather than removed, so positions still
        // match the data list.
        if(item == null || item.getList()==null || item.getList().size()==0){
            holder.getView(IdRes.layout_bench).setVisibility(android.view.View.GONE);
            return;
        }
        holder.getView(IdRes.layout_bench).setVisibility(android.view.View.VISIBLE);
        holder.setText(IdRes.tv_bench_title, item.getTitle());
        RecyclerView itemRv = holder.findView(IdRes.rv_bench_items);
        List<AppsBench.Item> items = item.getList();
        // A new inner adapter is made on every bind, so any old click wiring is replaced along
        // with the data.
        BenchItemAdapter benchItemAdapter = new BenchItemAdapter();
        benchItemAdapter.setList(items);
        itemRv.setAdapter(benchItemAdapter);
        benchItemAdapter.setOnItemClickListener((adapter, view, position) -> onBenchItemClick(items, adapter, view, position));

    }

    private void onBenchItemClick(List<AppsBench.Item> items, BaseQuickAdapter adapter, android.view.View view, int position) {
        // The position indexes the list captured at bind time, which is the same list given to the
        // inner adapter.
        AppsBench.Item item = items.get(position);
        if (onItemClickListener != null) {
            onItemClickListener.onClick(item);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Each group position gets its own view type, so group rows are not recycled across
        // positions.
        return position;
    }

    public void setOnItemClickListener(OnBenchItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnBenchItemClickListener {
        void onClick(AppsBench.Item item);
    }
}
