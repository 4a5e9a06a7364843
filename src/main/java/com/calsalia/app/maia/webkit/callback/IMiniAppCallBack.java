package com.calsalia.app.maia.webkit.callback;

import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;

import java.util.List;

/**
 * The mini-app page's "more" menu items, set by the miniApp handler.
 */
public interface IMiniAppCallBack {
    void setOptionItemModels(List<MoreOptionsItemModel> optionItemModels);
}
