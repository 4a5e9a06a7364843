/*
 * Binds each share-panel entry to a row, mapping its channel string to a display name and, for
 * three channels, to an icon.
 */
package app.plugin.share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calsalia.wii.home.init.share.JSSharePanelBean;

import java.util.List;

import app.res3.IdRes;
import app.res3.ResourceIds;

public class ShareChannelAdapter extends BaseQuickAdapter<JSSharePanelBean, BaseViewHolder> {

  public ShareChannelAdapter(int layoutResId, List<JSSharePanelBean> data) {
    super(layoutResId, data);
  }

  @Override
  public void convert(BaseViewHolder holder, JSSharePanelBean item) {
    String name;
    // 0 marks no icon: save_image gets a name but no icon, and an unknown channel gets an empty
    // name and no icon.
    int icon = 0;
    String channel = item.channel;

    switch (channel) {
      case "copy_link":
        icon = ResourceIds.ICON_COPY_LINK;
        name = "复制链接";
        break;
      case "wx_session":
        icon = ResourceIds.ICON_WX_SESSION;
        name = "微信";
        break;
      case "wx_timeline":
        icon = ResourceIds.ICON_WX_TIMELINE;
        name = "朋友圈";
        break;
      case "save_image":
        name = "保存";
        break;
      default:
        name = "";
        break;
    }
    holder.setText(IdRes.CHANNEL_NAME, name);
    // When icon is 0, setImageResource is skipped, so the image view stays as the layout or an
    // earlier bind left it.
    if (icon != 0) {
      holder.setImageResource(IdRes.CHANNEL_ICON, icon);
    }
  }
}
