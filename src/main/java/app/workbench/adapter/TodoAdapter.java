/*
 * Binds to-do entries: type, title, time and content text, an icon loaded from the item's icon
 * value, and an optional tips badge whose background depends on the overdue flag.
 */
package app.workbench.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.TodoBean;

import app.common.util.ImageLoader2;
import app.workbench.res.DrawableIds;
import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

public class TodoAdapter extends BaseQuickAdapter<TodoBean, BaseViewHolder> {

    public TodoAdapter() {
        super(LayoutIds.itemTodo);
    }

    @Override
    public void convert(BaseViewHolder helper, TodoBean item) {
        String content = item.getMessageContent();
        // For this one backlog type name, commas in non-empty content become line breaks, e.g.
        // "A,B" shows as A and B on two lines; the null checks let missing names or content pass
        // through unchanged.
        if (item.getBacklogTypeName() != null && item.getBacklogTypeName().equals("门禁卡办理") && content != null && !content.isEmpty()) {
            content = content.replace(",", "\n");
        }
        helper.setText(ViewIds.noticeTypeText, item.getBacklogTypeName())
                .setText(ViewIds.titleText, item.getTitle())
                .setText(ViewIds.showTimeText, item.getShowTime())
                .setText(ViewIds.contentText, content);
        ImageView imageView = helper.getView(ViewIds.iconImage);
        //加载图标
        ImageLoader2.loadImage(item.getIcon(), imageView);
        TextView stateTextView = helper.getView(ViewIds.overdueTipsText);
        String stateStr = item.getOverdueTips();
        // An empty or null tips string makes the badge invisible rather than gone, so its space in
        // the row is kept.
        if (!TextUtils.isEmpty(stateStr)) {
            stateTextView.setVisibility(View.VISIBLE);
            //设置待办状态
            stateTextView.setText(stateStr);
            //过期为1
            if (item.getOverdueFlag() == 1) {
                stateTextView.setBackgroundResource(DrawableIds.overdueTipsBg);
            } else {
                stateTextView.setBackgroundResource(DrawableIds.normalTipsBg);
            }
        } else {
            stateTextView.setVisibility(View.INVISIBLE);
        }
    }
}
