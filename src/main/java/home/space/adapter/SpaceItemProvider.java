package home.space.adapter;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import g.h.n.a0;
import g.h.n.w_2;

import java.util.List;

import l.f.a.a.a.i.a_2;
import l.f.a.a.a.e.b.b;

import app.res3.IdRes;
import app.res3.LayoutRes;

/**
 * Renders group rows, item type 0 as mapped in SpaceAdapter.t0, with an arrow that reflects the
 * expanded state.
 */
public class SpaceItemProvider extends a_2 {
    @Override
    public int h() {
        return 0;
    }

    @Override
    public int i() {
        return LayoutRes.itemSpaceGroup;
    }

    @Override
    public void a(BaseViewHolder helper, b item) {
        SpaceBean.SpaceItemBean spaceItem = (SpaceBean.SpaceItemBean) item;
        helper.setText(IdRes.tvGroupName, spaceItem.name);
        updateArrow(helper, spaceItem, false);
    }

    /**
     * Partial rebind: only EXPAND_PAYLOAD runs the animated arrow update; any other payload leaves
     * the row as it is.
     */
    @Override
    public void b(BaseViewHolder helper, b item, List<?> payloads) {
        for (Object payload : payloads) {
            if (payload instanceof Integer && (int) payload == SpaceAdapter.EXPAND_PAYLOAD) {
                updateArrow(helper, (SpaceBean.SpaceItemBean) item, true);
            }
        }
    }


    /**
     * The animated branches run only from the payload rebind. The plain branches set the rotation
     * directly on a full bind, so recycled rows show the right angle.
     */
    public final void updateArrow(BaseViewHolder holder, SpaceBean.SpaceItemBean item, boolean animate) {
        ImageView arrowImage = holder.getView(IdRes.ivArrow);
        if (item.isExpanded()) {
            if (animate) {
                a0 animate1 = w_2.d(arrowImage);
                animate1.e(200);
                animate1.f(new DecelerateInterpolator());
                animate1.d(0f);
                animate1.k();
            } else {
                arrowImage.setRotation(0F);
            }
        } else {
            if (animate) {
                a0 animate1 = w_2.d(arrowImage);
                animate1.e(200);
                animate1.f(new DecelerateInterpolator());
                animate1.d(180f);
                animate1.k();
            } else {
                arrowImage.setRotation(90F);
            }
        }
    }

    /**
     * The click passes the row position together with EXPAND_PAYLOAD; that payload is what b()
     * checks to animate the arrow.
     */
    @Override
    public void m(BaseViewHolder helper, View view, b data, int position) {
        u().B0(position, true, true, SpaceAdapter.EXPAND_PAYLOAD);
    }
}
