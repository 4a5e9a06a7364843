/*
 * Sends the current user's phone, account and id as an analytics event keyed by the account name;
 * it does nothing without user info, and any exception while reading or sending is printed and
 * swallowed.
 */
package app.home.location;

import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.core.CoreApplication;

import java.util.HashMap;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import app.common.util.ZhugeAnalytics;

/**
 * 用户信息埋点
 */
public class UserInfoReporter {

    public static void reportUserInfo() {
        try {
            UserInfoBean userInfoBean = ServiceLocator.getInstance().getUserService().getUserInfo();
            Map<String, Object> map = new HashMap<>();
            if (userInfoBean != null) {
                map.put("phone", userInfoBean.getPhone());
                map.put("name", userInfoBean.getOaAccount());
                // The numeric id is sent as a string.
                map.put("userId", String.valueOf(userInfoBean.getId()));
                ZhugeAnalytics.trackEventWithContext(CoreApplication.getInstance(), userInfoBean.getOaAccount(), map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
