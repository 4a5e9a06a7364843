/*
 * Shows a list of app entries from the bench view model and opens the one the user taps.
 * onViewCreated sets up the title bar, empty view and adapter, observes the bench list and the
 * sales authorization result, and then starts the load. showApps switches between the list and the
 * empty view. onItemClick builds a URL or a parameter map from the item name and opens it through
 * UrlRouter. Sales links instead query authorization first and finish in handleSalesmanResult,
 * which uses the item saved in clickedItem.
 */
package com.calsalia.wii.home.ui.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.base.bean.UserInfoBean;
import com.calsalia.wii.home.bean.AppsBench;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.plugin.core.ServiceLocator;
import app.util.OaRequestHelper;
import app.util.QuestionnaireEntry;
import app.ui.base.BaseFragment;
import app.common.util.SpUtils;
import app.common.util.AnalyticsUtils;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.res3.StringRes;
import app.core.UrlRouter;
import app.home.bench.BenchListAdapter;
import app.home.bench.BenchViewModel;

public class AppsFragment extends BaseFragment<BenchViewModel> {
    @BindView(IdRes.tvTitle)
    public TextView tvTitle;
    @BindView(IdRes.ivBack)
    public View ivBack;
    @BindView(IdRes.titleLine)
    public View titleLine;
    @BindView(IdRes.viewStatus)
    public View viewStatus;
    @BindView(IdRes.rlEmpty)
    public RelativeLayout rlEmpty;
    @BindView(IdRes.recyclerView)
    public RecyclerView recyclerView;
    @BindView(IdRes.ivFeedBack)
    public ImageView ivFeedBack;
    /**
     * Created in onViewCreated and null before then. showApps relies on it existing.
     */
    public BenchListAdapter adapter;
    public List<AppsBench> appsList;

    public UserInfoBean userInfo;
    public SpaceInfoBean spaceInfo;
    /**
     * Set only for sales links, just before the authorization query. It holds the last such tap,
     * so a second sales tap replaces it before the first result is handled.
     */
    public AppsBench.Item clickedItem;

    @Override
    public Class<BenchViewModel> getViewModelClass() {
        return BenchViewModel.class;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_apps;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns early when there is no context or binding has not filled the fields, because
        // every later step uses these views.
        if (getContext() == null || tvTitle == null) {
            return;
        }
        tvTitle.setText(StringRes.appsTitle);
        // The back icon keeps its layout space while hidden. The title line and the empty view are
        // removed from the layout.
        ivBack.setVisibility(View.INVISIBLE);
        titleLine.setVisibility(View.GONE);
        rlEmpty.setVisibility(View.GONE);
        applyStatusBarHeight(viewStatus);
        setStatusBarLightMode(true);
        TextView tvEmpty = rlEmpty.findViewById(IdRes.tvEmpty);
        tvEmpty.setText("暂无数据");
        List<AppsBench> initialList = new ArrayList<>();
        // The adapter starts with an empty list and is filled by the observer through showApps.
        adapter = new BenchListAdapter(initialList);
        adapter.setOnItemClickListener((AppsBench.Item item) -> {
            onItemClick(item);
        });
        // The observers follow the view lifecycle, so no callbacks reach the views after they are
        // destroyed.
        viewModel.getBenchesLiveData().observe(getViewLifecycleOwner(), this::showApps);
        viewModel.getAuthResultLiveData().observe(getViewLifecycleOwner(), hasAuth -> {
            handleSalesmanResult(hasAuth);
        });
        viewModel.loadBenches();
        // Both values are read once here. onItemClick retries only the user, so spaceInfo stays
        // null if it is unavailable at this point.
        userInfo = ServiceLocator.getInstance().getUserService().getUserInfo();
        spaceInfo = ServiceLocator.getInstance().getUserService().getSpaceInfo();
    }

    public void showApps(List<AppsBench> bench) {
        appsList = bench;
        // The adapter gets the list even when it is null or empty. The recycler view is attached
        // to the adapter only once a non-empty list arrives.
        adapter.setList(appsList);
        if (appsList == null || appsList.isEmpty()) {
            rlEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            rlEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(adapter);
        }
        QuestionnaireEntry.bind(ivFeedBack);
    }

    public final void onItemClick(AppsBench.Item item) {
        if (userInfo == null) {
            userInfo = ServiceLocator.getInstance().getUserService().getUserInfo();
        }
        String itemName = item.getItemName();
        // A null link becomes empty so the prefix checks and the StringBuilder work. For unmatched
        // item names the link is opened as it is.
        String link = item.getLink() == null ? "" : item.getLink();
        //销售类入口需先校验权限
        if (link.startsWith("xiaodangjia://flutter/sales/goodsList") ||
                link.startsWith("xiaodangjia://flutter/sales/earningProfit") ||
                link.startsWith("xiaodangjia://flutter/sales/orderList")) {
            // Navigation resumes in handleSalesmanResult once the authorization live data reports
            // back.
            clickedItem = item;
            viewModel.queryPeriodicalAuth();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        StringBuilder stringBuilder = new StringBuilder(link);
        switch (itemName) {
            case "shareCode":
                if (userInfo == null) {
                    return;
                }
                // For example, link L and user id 7 give L?uId=7.
                stringBuilder.append("?uId=" + userInfo.getId());
                link = stringBuilder.toString();
                break;
            case "appC5helpCenter":
                if (userInfo == null) {
                    return;
                }
                try {
                    // buildParam starts each pair with '&', so the pairs follow the query the link
                    // already has. Only the name is URL-encoded; the id, account and phone are
                    // appended raw.
                    stringBuilder.append(buildParam("name", URLEncoder.encode(userInfo.getName(), "UTF-8")));//访客姓名
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                stringBuilder.append(buildParam("visitorID", String.valueOf(userInfo.getId()))); //访客ID
                stringBuilder.append(buildParam("oa_account", userInfo.getOaAccount())); //访客账号
                stringBuilder.append(buildParam("mobile", userInfo.getPhone())); //访客手机号

                // Builds a JSON object by hand, e.g. {"company":"D","city":"C","empl_class":"R"}.
                // The values come from the first department, first company and first role. A null
                // or empty list gives an empty string.
                StringBuilder customParamBuilder = new StringBuilder();
                customParamBuilder.append("{");
                if (ServiceLocator.getInstance().getUserService().getUserInfo() == null) {
                    customParamBuilder.append(buildJsonField("company", "")).append(",")
                            .append(buildJsonField("city", "")).append(",")
                            .append(buildJsonField("empl_class", ""));
                } else {
                    if (userInfo.getDepartments() != null && userInfo.getDepartments().size() > 0) {
                        customParamBuilder.append(buildJsonField("company", userInfo.getDepartments().get(0).getName()));
                    } else {
                        customParamBuilder.append(buildJsonField("company", ""));
                    }
                    customParamBuilder.append(",");
                    if (userInfo.getCompanys() != null && userInfo.getCompanys().size() > 0) {
                        customParamBuilder.append(buildJsonField("city", userInfo.getCompanys().get(0).getName()));
                    } else {
                        customParamBuilder.append(buildJsonField("city", ""));
                    }
                    customParamBuilder.append(",");
                    if (userInfo.getRoles() != null && userInfo.getRoles().size() > 0) {
                        customParamBuilder.append(buildJsonField("empl_class", userInfo.getRoles().get(0).getName()));
                    } else {
                        customParamBuilder.append(buildJsonField("empl_class", ""));
                    }
                }

                customParamBuilder.append("}");


                try {
                    // The whole JSON is encoded as one value, so its quotes, braces and commas
                    // survive in the query.
                    stringBuilder.append(buildParam("args", URLEncoder.encode(customParamBuilder.toString(), "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                link = stringBuilder.toString();
                break;
            case "appCJGD":
                if (spaceInfo != null) {
                    try {
                        // String.valueOf turns a null name into the text null before it is
                        // encoded. Without spaceInfo the link is opened unchanged.
                        stringBuilder.append("?projectId=" + spaceInfo.getSpaceId() +
                                "&projectName=" + URLEncoder.encode(String.valueOf(spaceInfo.getName()), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                link = stringBuilder.toString();
                break;
            case "appMyPerformance":
                // These two cases only add a status bar color to the parameters; the link stays as
                // configured.
                params.put("statusBgColor", "#00000000");
                break;
            case "appConstructionScheduling":
                params.put("statusBgColor", "#3987f3");
                break;
            case "appRushFeeCustomers":
                if (spaceInfo != null) {
                    // Project data travels in the parameter map, not the URL, and is skipped when
                    // spaceInfo is null.
                    params.put("projectId", spaceInfo.getSpaceId());
                    params.put("projectName", spaceInfo.getName());
                }
                break;
            case "appLearningCenter":
                // The token comes from shared preferences, is empty when nothing is stored, and is
                // appended without encoding.
                stringBuilder.append(buildParam("token", SpUtils.getString("ossToken", "")));
                link = stringBuilder.toString();
                break;
            case "appHelpcenter":
                if (userInfo == null) {
                    return;
                }
                // If encoding fails the name stays empty but is still sent. A null phone is sent
                // as an empty value.
                String userName = "";
                try {
                    userName = URLEncoder.encode(userInfo.getName(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                stringBuilder.append(buildParam("visitorId", userInfo.getId() + ""));
                stringBuilder.append(buildParam("name", userName));
                stringBuilder.append(buildParam("mobile", userInfo.getPhone() == null ? "" : userInfo.getPhone()));
                link = stringBuilder.toString();
                break;
            default:
                break;
        }
        // Every path that does not return early opens the link and records an event named after
        // the item with an _Enter suffix.
        UrlRouter.openUrlWithParams(getContext(), link, params);
        AnalyticsUtils.trackWithJson(item.getItemName() + "_Enter", null);
    }

    /**
     * A true result reports the saved item and opens its link. With no saved item it does nothing.
     * A false result opens the salesman application page full screen.
     */
    public final void handleSalesmanResult(boolean result) {
        if (result) {
            if (clickedItem != null) {
                OaRequestHelper.sendToApp("龙销客-" + clickedItem.getItemName());
                UrlRouter.openUrlWithParams(getContext(), clickedItem.getLink(), new HashMap<>());
            }
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("fullScreen", 1);
            UrlRouter.openUrlWithParams(getContext(), "xiaodangjia://flutter/sales/salesmanApply", params);
        }
    }

    /**
     * Returns the pair without encoding, e.g. ("k","v") gives &k=v. A null value appears as the
     * text null.
     */
    public final String buildParam(String key, String value) {
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("&").append(key).append("=").append(value);
        return sbUrl.toString();
    }

    /**
     * Returns "key":"value" with both parts quoted, e.g. "city":"B". Quotes and backslashes in the
     * value are escaped.
     */
    public final String buildJsonField(String key, String value) {
        StringBuilder sbJson = new StringBuilder();
        sbJson.append("\"").append(key).append("\"")
                .append(":")
                .append("\"").append(escapeJson(value)).append("\"");
        return sbJson.toString();
    }

    /**
     * A null value passes through unchanged, and buildJsonField's append then writes the text null
     * inside the quotes.
     */
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

}
