/*
 * Applies "navBar" bridge messages from a web page to the native navigation bar through an
 * INavBarCallBack supplied at construction. Each path reads string parameters from the message's
 * query map, parses numbers or JSON ButtonBean arrays, and forwards them to the callback; only
 * getMode answers the page, through BridgeUtil.requestJsMethod. Parse failures are logged and
 * swallowed, so a malformed parameter leaves that part of the bar unchanged while handler still
 * returns true. With a null callback, every known path does nothing and still returns true;
 * unknown paths return false.
 */
package com.calsalia.app.maia.webkit.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.callback.INavBarCallBack;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavBarHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "navBar";

    private static final String TITLE = "/title";
    //设置按钮
    private static final String BUTTONS = "/buttons";
    //设置中间的按钮
    private static final String CENTER_BUTTONS = "/centerButtons";

    private static final String SET_MODE = "/setMode";

    private static final String GET_MODE = "/getMode";


    private Context ctx;
    private IMaiaWebView maiaWebView;
    private INavBarCallBack iNavBarCallBack;

    /**
     * webView must be non-null, because getContext is called on it here.
     */
    public NavBarHandler(IMaiaWebView webView, INavBarCallBack callBack) {
        this.maiaWebView = webView;
        this.ctx = webView.getContext();
        this.iNavBarCallBack = callBack;

    }

    @Override
    public boolean handler(Message message) {

        switch (message.getPath()) {
            case TITLE:
                if (iNavBarCallBack != null && message.getQueryMap() != null) {
                    String title = message.getQueryMap().get("title");
                    String mode = message.getQueryMap().get("mode");
                    String titleRightImage = message.getQueryMap().get("titleRightImage");
                    // A non-empty mode is parsed as an int and stored both in
                    // BundleHandlerContainer and on the callback, while a missing or empty mode
                    // resets both to 0. A value such as "abc" throws NumberFormatException, which
                    // is logged, so the mode stays unchanged but the title below is still applied.
                    if(!TextUtils.isEmpty(mode)) {
                        try {
                            int modeInt = Integer.parseInt(mode);
                            BundleHandlerContainer.getInstance().setTitleMode(modeInt);
                            iNavBarCallBack.setTitleMode(modeInt,titleRightImage);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    } else {
                        try {
                            BundleHandlerContainer.getInstance().setTitleMode(0);
                            iNavBarCallBack.setTitleMode(0,titleRightImage);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    // An empty or missing title keeps whatever title is already shown.
                    if (!TextUtils.isEmpty(title)) {
                        iNavBarCallBack.setTitle(title);
                    }

                }
                break;
            case BUTTONS:
                if (iNavBarCallBack != null && message.getQueryMap() != null) {
                    String leftJson = message.getQueryMap().get("left");
                    String rightJson = message.getQueryMap().get("right");
                    List<ButtonBean> leftList = null;
                    List<ButtonBean> rightList = null;
                    // A JSON parse failure is logged and leaves leftList null, so neither
                    // setLeftButtons nor the left side of setButtons receives anything.
                    if (!TextUtils.isEmpty(leftJson)) {
                        try {
                            LogUtils.d("leftJson|" + leftJson);
                            leftList = JSON.parseArray(leftJson, ButtonBean.class);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }

                        // 支持设置返回并关闭
                        if(leftList != null && !leftList.isEmpty() && TextUtils.equals(leftList.get(0).getAction(), "backclose")) {
                            ButtonBean button = leftList.get(0);
                            button.setTitle(!TextUtils.isEmpty(button.getTitle())? button.getTitle(): "返回");
                        }

                        if (leftList != null) {
                            iNavBarCallBack.setLeftButtons(leftList);
                        }
                    }

                    if (!TextUtils.isEmpty(rightJson)) {
                        try {
                            LogUtils.d("rightJson|" + rightJson);
                            rightList = JSON.parseArray(rightJson, ButtonBean.class);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                        if (rightList != null) {
                            iNavBarCallBack.setRightButtons(rightList);
                        }
                    }
                    // Called after the per-side setters, passing null for a side that was absent
                    // or failed to parse. For example, with only a valid "right" array,
                    // setRightButtons(list) runs first, then setButtons(null, list, false).
                    if(leftList != null || rightList != null) {
                        iNavBarCallBack.setButtons(leftList, rightList, false);
                    }

                }
                break;
            case CENTER_BUTTONS:
                if (iNavBarCallBack != null && message.getQueryMap() != null) {
                    // Center buttons come from the "buttons" value and go only through setButtons,
                    // with a null left list and true as the third argument instead of false.
                    String rightJson = message.getQueryMap().get("buttons");
                    List<ButtonBean> rightList = null;
                    if (!TextUtils.isEmpty(rightJson)) {
                        try {
                            LogUtils.d("rightJson|" + rightJson);
                            rightList = JSON.parseArray(rightJson, ButtonBean.class);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    if (rightList != null) {
                        iNavBarCallBack.setButtons(null, rightList, true);
                    }

                }
                break;
            case GET_MODE:
                if (iNavBarCallBack != null) {

                    Map<String, Object> respData = new HashMap<>();
                    respData.put("status", String.valueOf(0));
                    // Both values are sent as strings; status is always "0".
                    respData.put("mode", String.valueOf(iNavBarCallBack.getMode(message)));

                    // The instanceof test rejects only a null web view; no reply is sent when the
                    // query map is missing.
                    if (maiaWebView instanceof IMaiaWebView && message.getQueryMap() != null) {
                        BridgeUtil.requestJsMethod(maiaWebView, message.getQueryMap().get("callback"), respData, message.isInvokeFromQuickJs());
                    }


                }
                break;
            case SET_MODE:
                // Unlike TITLE, this parses mode and passes it only to the callback, without
                // updating BundleHandlerContainer; an empty mode does nothing, and nothing is sent
                // back to the page.
                if (iNavBarCallBack != null && message.getQueryMap() != null) {
                    String mode = message.getQueryMap().get("mode");
                    if(!TextUtils.isEmpty(mode)) {
                        try {
                            int modeInt = Integer.parseInt(mode);
                            iNavBarCallBack.setMode(modeInt);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                }
                break;

            default:
                return false;
        }

        // True for every known path, whether or not anything was applied.
        return true;
    }
}
