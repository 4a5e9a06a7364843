/*
 * Draws a detail row: the name (colored by displayColor), a rounded background picture, and a
 * shared container filled either with tag icons, up to two licence plate views, or both. The
 * container is cleared and rebuilt on every bind because rows are recycled. Clicks are forwarded
 * to an optional OnDetailClickListener with the bound bean.
 */
package home.space.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;

import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.entity.node.BaseNode;

import app.common.util.AppUtil;
import app.common.util.DensityUtils2;
import app.common.util.ImageLoader2;
import app.res3.ColorRes;
import app.res3.DrawableRes;
import app.res3.IdRes;
import app.res3.LayoutRes;

public class SpaceDetailProvider extends BaseNodeProvider {
    /**
     * May be null; onItemClicked then drops the click.
     */
    public OnDetailClickListener listener;
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.itemSpaceDetail;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        // The cast relies on SpaceAdapter routing only SpaceItemDetailBean nodes to item type 1.
        SpaceBean.SpaceItemDetailBean detailItem = (SpaceBean.SpaceItemDetailBean) item;
        helper.setText(IdRes.tvName,detailItem.name);
        // The literal is on the left, so a null displayColor falls to the normal color instead of
        // throwing.
        if ("red".equals(detailItem.displayColor)) {
            helper.setTextColor(IdRes.tvName, AppUtil.getColor(getContext(), ColorRes.detailNameRed));
        } else {
            helper.setTextColor(IdRes.tvName,AppUtil.getColor(getContext(), ColorRes.detailNameNormal));
        }
        ImageView pictureView = helper.getView(IdRes.ivBackground);
        ImageLoader2.loadRoundedImageDefault(detailItem.backgroundPicture, pictureView);

        LinearLayout tagLayout = helper.getView(IdRes.llTags);
        // Without clearing first, a recycled row would append new icons and plates after the old
        // ones.
        tagLayout.removeAllViews();
        // Reset here because the plate branch below may have switched this reused layout to
        // vertical.
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (detailItem.displayTags != null && !detailItem.displayTags.isEmpty()) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setPadding(0, DensityUtils2.dp2px(getContext(),8), 0, 0);
            for (SpaceBean.SpaceTipItemBean tag : detailItem.displayTags) {
                ImageView tagImage = new ImageView(getContext());
                int size = DensityUtils2.dp2px(getContext(),17);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginEnd(DensityUtils2.dp2px(getContext(),5));
                tagImage.setLayoutParams(params);
                ImageLoader2.loadImage(tag.icon, tagImage);
                tagLayout.addView(tagImage);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // This runs after the tag branch, so a bean with both tags and plates puts the plates
        // after the tag icons. The whole container, icons included, is then laid out vertically.
        if (detailItem.licensePlates != null && !detailItem.licensePlates.isEmpty()) {
            tagLayout.setOrientation(LinearLayout.VERTICAL);

            tagLayout.setVisibility(View.VISIBLE);
            // At most two plates are shown. For example, a bean with three plates renders only
            // indexes 0 and 1.
            for (int i = 0; i < Math.min(detailItem.licensePlates.size(), 2); i++) {
                String text = detailItem.licensePlates.get(i).licensePlate.replaceAll(" ","");
                View view = View.inflate(getContext(), LayoutRes.itemLicensePlate, null);
                TextView textView = view.findViewById(IdRes.tvLicensePlate);
                textView.setText(text);
                textView.setBackgroundResource(getTagBackgroundRes(detailItem.displayColor));
                // Only the second plate gets a 4dp top gap, which separates it from the first.
                if (i >= 1) {
                    view.setPadding(0, DensityUtils2.dp2px(getContext(),4), 0, 0);
                }
                tagLayout.addView(view);
            }
        }
        // Set on every bind so the lambda captures the bean this recycled row shows now.
        helper.itemView.setOnClickListener(v -> onItemClicked(detailItem, v));
    }

    /**
     * Only the exact string "red" selects the red plate background. Anything else, including null,
     * gets the normal one.
     */
    public int getTagBackgroundRes(String displayColor) {
        if ("red".equals(displayColor)) {
            return DrawableRes.bgPlateRed;
        } else {
            return DrawableRes.bgPlateNormal;
        }
    }

    private void onItemClicked(SpaceBean.SpaceItemDetailBean detailItem, View v) {
        if (listener != null) {
            listener.onDetailClick(detailItem);
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        // Toggles expansion of the node at this position through the owning adapter.
        getAdapter().expandOrCollapse(position);
    }

    public void setListener(OnDetailClickListener listener) {
        this.listener = listener;
    }

    public interface OnDetailClickListener {
        void onDetailClick(SpaceBean.SpaceItemDetailBean detailItem);
    }
}
