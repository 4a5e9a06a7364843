/*
 * Shows or hides a questionnaire icon based on a JSON string cached in shared preferences under
 * "questionnaire". The icon appears only when that string is non-empty, its show flag is true and
 * iconUrl is non-empty. In that case the image is loaded, and a click opens questionUrl through
 * the router service.
 */
package app.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.wii.base.service.IRouterService;

import app.common.util.ImageLoader2;
import app.common.util.SpUtils;

public class QuestionnaireEntry {
    public static String showKey = "show";
    public static String iconUrlKey = "iconUrl";
    public static String questionUrlKey = "questionUrl";

    public static void bind(ImageView view) {
        String questionnaireInfoStr = SpUtils.getString("questionnaire", null);
        if (!TextUtils.isEmpty(questionnaireInfoStr)) {
            JSONObject questionnaireInfo = JSON.parseObject(questionnaireInfoStr);
            // 不显示问卷调查标签
            if (!questionnaireInfo.containsKey(showKey) || !questionnaireInfo.getBoolean(showKey)) {
                view.setVisibility(View.GONE);
                return;
            }

            String iconUrl = questionnaireInfo.getString(iconUrlKey);
            // questionUrl is not checked, so an empty value still leaves the visible icon
            // clickable.
            String questionUrl = questionnaireInfo.getString(questionUrlKey);

            // 隐藏标签
            if (TextUtils.isEmpty(iconUrl)) {
                view.setVisibility(View.GONE);
                return;
            }

            view.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(iconUrl, view);
            view.setOnClickListener(v -> RouteProvider.getInstance()
                    .getService(IRouterService.class)
                    .openUrl(view.getContext(), questionUrl));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
