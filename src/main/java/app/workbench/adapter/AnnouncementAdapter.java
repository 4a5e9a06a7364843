/*
 * Binds announcement items into rows inflated from LayoutIds.itemAnnouncement, filling the type,
 * title and show-time text views. The type name is wrapped in 【】, or left empty when the item or
 * its type name is null.
 */
package app.workbench.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.workbench.bean.AnnouncementBean;

import app.workbench.res.LayoutIds;
import app.workbench.res.ViewIds;

/**
 * 公告列表适配器
 */
public class AnnouncementAdapter extends BaseQuickAdapter<AnnouncementBean, BaseViewHolder> {

    public AnnouncementAdapter() {
        super(LayoutIds.itemAnnouncement);
    }

    @Override
    public void convert(BaseViewHolder holder, AnnouncementBean item) {
        holder.setText(ViewIds.noticeTypeText, formatNoticeType(item))
                .setText(ViewIds.titleText, item.getTitle())
                .setText(ViewIds.showTimeText, item.getShowTime());
    }

    public final String formatNoticeType(AnnouncementBean item) {
        if(item == null){
            return "";
        }
        String noticeType = item.getNoticeTypeName();
        // For example, a type name of Notice is shown as 【Notice】.
        return noticeType == null ? "" : "【" + noticeType + "】";
    }
}
