/*
 * Adapter for one horizontal row of buttons in the float-window bottom dialog. It binds each
 * WebBottomButtonBean's image and title into a shared item layout and forwards taps on the whole
 * item to the listener given at construction, along with the bound position and bean. Only the
 * first item gets a left margin.
 */
package com.calsalia.app.maia.webkit.floatwindow.bottom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.calsalia.app.maia.webkit.view.dialog.holder.BaseRVAdapter;
import com.calsalia.app.maia.webkit.view.dialog.holder.BaseRVViewHolder;
import com.calsalia.app.maia.webkit.view.dialog.holder.OnItemClickListener;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * @description: 浮窗底部弹窗的按钮列表
 */
public class FloatBottomDialogItemAdapter extends BaseRVAdapter<WebBottomButtonBean> {

    /**
     * The listener may be null; clicks are then ignored.
     */
    public FloatBottomDialogItemAdapter(OnItemClickListener<WebBottomButtonBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener<WebBottomButtonBean> onItemClickListener;

    @Override
    public void onBindViewHolder(BaseRVViewHolder holder, final int position) {
        // getData() is the list last passed to refreshData, so position indexes straight into it.
        final WebBottomButtonBean itemBean = getData().get(position);
        ImageView imageView = holder.getView(R.id.iv_icon);
        TextView titleView = holder.getView(R.id.tv_title);
        WebViewUtils.loadImage(imageView.getContext(), imageView, itemBean.image);

        titleView.setText(itemBean.title);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.getView(R.id.ll_item).getLayoutParams();
        // Holders are recycled, so every non-first item must set its margin back to 0. Otherwise a
        // view that once showed position 0 would keep the 18dp indent.
        layoutParams.leftMargin = position == 0 ? DisplayUtils.INSTANCE.dp2px(titleView.getContext(), 18f) : 0;

        holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (onItemClickListener != null) {
                    // Reports the position and bean captured at bind time, not re-read when the
                    // tap happens.
                    onItemClickListener.onItemClick(position, itemBean);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public BaseRVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type uses the same item layout; BaseRVViewHolder inflates it into the parent.
        return new BaseRVViewHolder(parent, R.layout.maia_webkit_dialog_item_float_window_bottom);
    }


}
