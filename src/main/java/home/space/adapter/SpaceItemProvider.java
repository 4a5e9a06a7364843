/*
 * Renders group header rows with a name and an arrow that shows whether the group is expanded: 0°
 * for expanded, 90° for collapsed. A full bind sets the arrow instantly. A click asks the adapter
 * to expand or collapse and passes EXPAND_PAYLOAD, which triggers the payloads form of convert.
 * That form animates only the arrow, so the rest of the row is not rebound.
 */
package home.space.adapter;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;

import java.util.List;

import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.entity.node.BaseNode;

import app.res3.IdRes;
import app.res3.LayoutRes;

/**
 * Renders group rows, item type 0 as mapped in SpaceAdapter.getItemType, with an arrow that reflects the
 * expanded state.
 */
public class SpaceItemProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.itemSpaceGroup;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // The cast relies on SpaceAdapter mapping only SpaceItemBean nodes to item type 0.
        SpaceBean.SpaceItemBean spaceItem = (SpaceBean.SpaceItemBean) item;
        helper.setText(IdRes.tvGroupName, spaceItem.name);
        // No animation on a full bind, so a recycled row jumps straight to its current state.
        updateArrow(helper, spaceItem, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item, List<?> payloads) {
        // Payloads other than EXPAND_PAYLOAD are ignored. A partial update without it leaves the
        // row unchanged.
        for (Object payload : payloads) {
            if (payload instanceof Integer && (int) payload == SpaceAdapter.EXPAND_PAYLOAD) {
                updateArrow(helper, (SpaceBean.SpaceItemBean) item, true);
            }
        }
    }


    /**
     * Reads isExpanded() at bind time and rotates the arrow to match. With animate, the rotation
     * runs over 200 ms with deceleration. For example, collapsing an open group sends the arrow
     * from 0° to 90°.
     */
    public final void updateArrow(BaseViewHolder holder, SpaceBean.SpaceItemBean item, boolean animate) {
        ImageView arrowImage = holder.getView(IdRes.ivArrow);
        if (item.isExpanded()) {
            if (animate) {
                ViewPropertyAnimatorCompat animate1 = ViewCompat.animate(arrowImage);
                animate1.setDuration(200);
                animate1.setInterpolator(new DecelerateInterpolator());
                animate1.rotation(0f);
                animate1.start();
            } else {
                arrowImage.setRotation(0F);
            }
        } else {
            if (animate) {
                ViewPropertyAnimatorCompat animate1 = ViewCompat.animate(arrowImage);
                animate1.setDuration(200);
                animate1.setInterpolator(new DecelerateInterpolator());
                animate1.rotation(90f);
                animate1.start();
            } else {
                arrowImage.setRotation(90F);
            }
        }
    }

    /**
     * The click passes the row position together with EXPAND_PAYLOAD; that payload is what the payloads form of convert()
     * checks to animate the arrow.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        getAdapter().expandOrCollapse(position, true, true, SpaceAdapter.EXPAND_PAYLOAD);
    }
}
