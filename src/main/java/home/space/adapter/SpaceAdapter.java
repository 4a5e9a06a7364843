/*
 * Two-level expandable list. Group beans are drawn by SpaceItemProvider across the full span, and
 * detail beans are drawn by SpaceDetailProvider. getItemType routes each node to its provider by
 * class. Clicks on detail rows reach callers through the listener held by the single detail
 * provider.
 */
package home.space.adapter;

import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class SpaceAdapter extends BaseNodeAdapter {
    /**
     * Payload passed with expand/collapse so that SpaceItemProvider can animate only the arrow.
     * The payloads form of its convert() compares against this value, so both sides must keep
     * using this same field.
     */
    public static int EXPAND_PAYLOAD = 100;

    public final SpaceDetailProvider detailProvider;
    public SpaceAdapter() {
        // Group rows are registered as full-span so they cover the whole row width when a grid
        // layout is used.
        addFullSpanNodeProvider(new SpaceItemProvider());
        detailProvider = new SpaceDetailProvider();
        addNodeProvider(detailProvider);
    }

    /**
     * Group beans map to 0 and detail beans to 1, matching the providers' getItemViewType() values; any other
     * bean gives -1.
     */
    @Override
    public int getItemType(List<? extends BaseNode> list, int position) {
        BaseNode data = list.get(position);
        if (data instanceof SpaceBean.SpaceItemBean) {
            return 0;
        } else if (data instanceof SpaceBean.SpaceItemDetailBean) {
            return 1;
        }
        return -1;
    }
    /**
     * Forwards the listener to the one provider instance created in the constructor, so it can be
     * set at any time after construction.
     */
    public void setDetailClickListener(SpaceDetailProvider.OnDetailClickListener listener) {
        detailProvider.setListener(listener);
    }

}
