/*
 * Asks the server whether a SKU is collected and publishes the true/false answer through
 * collectState, which observers read via getCollectState.
 */
package app.goods.collect;

import com.calsalia.wii.base.bean.ResultBean;

import androidx.lifecycle.MutableLiveData;

import app.api.ApiUrls;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.ui.base.BaseViewModel;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class CollectViewModel extends BaseViewModel {

  public final MutableLiveData<Boolean> collectState = new MutableLiveData<>();

  public MutableLiveData<Boolean> getCollectState() {
    return collectState;
  }

  /**
   * Returns -1 when skuId is null or not a decimal int, such as "12a"; that -1 is still sent as
   * the request's skuId.
   */
  public static int parseSkuId(String skuId) {
    try {
      return Integer.parseInt(skuId);
    } catch (Exception e) {
      return -1;
    }
  }

  public void loadCollectState(String skuId) {
    final RxHttp builder = NetRequests.jsonParams(ApiUrls.warecollectionStatusUrl);
    builder.add("skuId", parseSkuId(skuId));

    HttpHelper.requestRx(this, (RxHttpJsonParam) builder, new ApiCallback<ResultBean>(true, false) {

      @Override
      public void onFailure(ErrorInfo error) {
        super.onFailure(error);
      }

      @Override
      public void onSuccess(ResultBean data) {
        // A null bean or a null result counts as not collected, so observers always get a value on
        // success; postValue lets this run off the main thread.
        boolean state = data != null && data.getResult() != null && data.getResult();

        collectState.postValue(state);
      }
    });
  }
}
