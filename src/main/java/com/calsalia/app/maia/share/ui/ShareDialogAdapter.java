/*
 * Binds each ShareItem to a cell from the item layout and sizes the cells so the row spreads
 * evenly across the screen. Icon taps go to one OnItemClickListener by position. ShareDialog
 * creates the adapter with its channel list, sets itself as the listener and reads items back
 * through getItem.
 */
package com.calsalia.app.maia.share.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalia.app.maia.share.R;
import com.calsalia.app.maia.share.model.ShareItem;
import com.calsalia.app.maia.share.util.ShareUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/**
 * 类描述：单个分享弹窗的adapter
 */
public class ShareDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context       mContext;
    private List<ShareItem> mDatas;
    private OnItemClickListener mListener;

    public ShareDialogAdapter(Context context, List<ShareItem> list) {
        mContext = context;
        mDatas = list;
    }

    private TextView getView() {
        TextView mTextView = new TextView(mContext);
        mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.maia_share_icon_color));
        mTextView.setTextSize(13);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setCompoundDrawablePadding(ShareUtils.dp2px(10));
        return mTextView;
    }

    /**
     * Returns null only when no list was given. An out-of-range position still throws from
     * List.get.
     */
    public ShareItem getItem(int pos) {
        if (mDatas == null)
            return null;
        return mDatas.get(pos);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        ShareItem item = mDatas.get(position);

        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;

        // Uses the same gap as the dialog's left padding: n icons of 54dp leave n + 1 equal gaps.
        // For 1080 px, three items and dp2px(54) returning 162, margin is 148, so each cell is 310
        // px wide with 148 px of right padding. Then 148 + 3 × 310 fills 1078 px, with integer
        // division losing 2.
        int margin = (width - ShareUtils.dp2px(54) * getItemCount()) / (getItemCount() + 1);

        baseHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(ShareUtils.dp2px(54) + margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        baseHolder.itemView.setPadding(0, 0, margin, 0);

        Drawable drawable = mContext.getDrawable(item.getIconRes());

        baseHolder.icon.setImageDrawable(drawable);
        baseHolder.name.setText(item.getName());
        // Only the icon is clickable, not the label. The listener receives the position captured
        // when the cell was bound.
        baseHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (mListener != null) {
                    mListener.onClick(position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Every holder inflates the same item layout, whatever the second argument.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.maia_share_dialog_item, viewGroup, false);
        return new BaseViewHolder(mView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Finds the icon and label views once per inflated cell so binding can reuse them.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView  name;

        public BaseViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.share_icon);
            name = view.findViewById(R.id.share_name);
        }
    }

    /**
     * ShareDialog implements this and maps the position back to an item through getItem.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

}
