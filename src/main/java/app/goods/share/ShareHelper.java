/*
 * Opens the share dialog for a SKU, using a ShareService obtained from the route provider, and
 * maps the user's choice to the matching GoodsPlugin share action. Cancelling the dialog is
 * tracked; start, success, fail and notInstalled are ignored.
 */
package app.goods.share;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.OnShareListener;

import java.util.Arrays;

import app.goods.plugin.GoodsPlugin;

public class ShareHelper {

  public static void showShareDialog(FragmentActivity activity, String skuId) {
    ShareService shareService = RouteProvider.getInstance().getService(ShareService.class);
    // Arrays.asList(1, 2) is passed as the platform list, but click also has branches for codes 3
    // and 4.
    shareService.showShare(activity, "分享商品，好友下单你赚钱",Arrays.asList(1, 2), new OnShareListener() {

      @Override
      public void cancel() {
        ShareTracker.trackShare("龙销客-商品立即分享-弹框取消", skuId);
      }

      @Override
      public void click(int platform, int shareType) {
        // Codes outside 1 to 4 match no case and do nothing, so no tracking event is sent.
        switch (platform) {
          case 1: //微信好友
            GoodsPlugin.shareToWechatFriend(skuId);
            break;
          case 2: //企业微信
            GoodsPlugin.shareEnterpriseWechat(skuId);
            break;
          case 3: //朋友圈
            GoodsPlugin.shareToMoments(skuId);
            break;
          case 4: // 复制
            GoodsPlugin.copyUrl(skuId);
            break;
        }
      }

      @Override
      public void start(int platform, int shareType) {

      }

      @Override
      public void success() {

      }

      @Override
      public void fail(String errorCode, String errorMsg) {

      }

      @Override
      public void notInstalled() {

      }
    });
  }
}
