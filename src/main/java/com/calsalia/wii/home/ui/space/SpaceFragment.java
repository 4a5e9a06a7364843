/*
 * Shows one project's spaces as grouped rooms in a two-column grid, under a drop-down bar of four
 * filters (type, building tree, status, more), a horizontal tag list and two summary counts. Data
 * comes from SpaceViewModel in three steps: loadDefaultSpace yields spaceInfo, which sets the
 * title and ids and builds the menus; the type menu then asks for the config, whose handler
 * reseeds queryParams and configures each filter; picking the first building calls loadSpaces,
 * whose result fills the tags, counts and list. Filter confirmations merge into queryParams and
 * reload the list, while tag taps only re-filter the loaded groups locally. initData uses adapters
 * and views made in initListViews, so initViews must have run fully before it.
 */
package com.calsalia.wii.home.ui.space;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;
import com.calsalia.wii.home.ui.space.bean.SpaceConfigBean;
import com.calsalia.wii.home.ui.space.bean.SpaceFilterItemBean;
import com.calsalia.wii.home.ui.space.bean.SpaceItemBean;
import com.calsalia.wii.home.ui.space.view.SpaceFilterMoreView;
import com.calsalia.wii.home.ui.space.view.SpaceFilterView;
import com.calsalia.wii.lib_view.NetInfoView;
import com.calsalia.wii.lib_view.drowdownmenu.DropDownMenu;
import com.calsalia.wii.lib_view.filter.CommonFilterMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.chad.library.adapter.base.entity.node.BaseNode;

import app.core.UrlRouter;
import app.model.IntWrapper;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.ui.base.BaseFragment;
import home.space.adapter.SpaceAdapter;
import home.space.adapter.SpaceDetailProvider;
import home.space.adapter.SpaceTagAdapter;
import home.space.viewmodel.SpaceViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 空间页面。
 *
 * 加载流程：
 * 1. 初始化时会先通过 ViewModel 读取默认空间信息。
 * 2. 用户切换空间类型、楼栋、状态、标签或更多条件后，会把最新查询参数重新交给 ViewModel。
 * 3. 页面拿到新的空间数据后，负责更新房间列表以及自身控件的显隐状态。
 */
public class SpaceFragment extends BaseFragment<SpaceViewModel> {
    @BindView(IdRes.view_status)
    public View viewStatus;
    @BindView(IdRes.tv_title)
    public TextView tvTitle;
    @BindView(IdRes.iv_search)
    public ImageView ivSearch;
    @BindView(IdRes.drop_down_menu)
    public DropDownMenu dropDownMenu;
    public String spaceName;
    public String spaceId;
    /**
     * Type code of the selected space type; it starts as the first filter item's code and is sent
     * with every config request.
     */
    public String dataType;
    /**
     * 当前项目授权时，允许跳转房间详情。
     */
    public boolean allowDetail;
    //菜单数据
    public final ArrayList<String> menuTitles = new ArrayList<>();
    /**
     * Built in parallel with menuTitles: index 0 is type, 1 building tree, 2 status and 3 more,
     * and these are the tab indexes used by setTabEnabled and setTabTextAt.
     */
    public final ArrayList<View> menuViews = new ArrayList<>();
    public SpaceFilterView spaceFilterView;
    public CommonFilterMenuView statusFilterView;
    /**
     * 状态筛选项的字段名。
     * 后端返回配置后，由 {@code spaceState.code} 动态指定。
     */
    public String statusKey;
    public SpaceFilterMoreView moreFilterView;
    /**
     * Request map for loadSpaces. Each config reply clears it and puts dataType and spL1Id back,
     * so filter keys added later last only until the next config.
     */
    public final HashMap<String, Object> queryParams = new HashMap<>();
    //房间列表父布局
    public View headerView;
    public RecyclerView tipRecyclerView;
    public View firstTipView;
    public View secondTipView;
    public TextView secondTipCount;
    public TextView firstTipName;
    public TextView firstTipCount;
    public TextView secondTipName;
    public RecyclerView detailRecyclerView;
    public NetInfoView netInfoView;
    //当前是第一次加载还是切换某项中的数据
    public boolean initialized;
    public SpaceAdapter detailAdapter;
    /**
     * Full group list from the last load; the tag filter reads it but never changes it, so
     * clearing the tag restores every group.
     */
    public final List<BaseNode> spaceGroups = new ArrayList<BaseNode>();
    public final List<BaseNode> filteredSpaceGroups = new ArrayList<BaseNode>();
    //标签列表数据
    public SpaceTagAdapter tipAdapter;
    public final List<SpaceBean.SpaceTipItemBean> tipItems = new ArrayList<>();
    /**
     * Currently selected tag, or null for no tag filter; every new space list resets it to null.
     */
    public SpaceBean.SpaceTipItemBean selectedTip;

    @Override
    public Class<SpaceViewModel> getViewModelClass() {
        return SpaceViewModel.class;
    }

    @Override
    public void initViews() {
        // Without the bound status view, nothing is registered or loaded and the list views are
        // never built.
        if (viewStatus == null) {
            return;
        }
        // Registered here and unregistered in onDestroy; messages arrive at onSpaceInfoUpdate on
        // the main thread.
        EventBus.getDefault().register(this);
        applyStatusBarHeight(viewStatus);
        setStatusBarLightMode(true);
        viewModel.loadDefaultSpace();
        initListViews();
    }

    /**
     * 初始化空间列表 RecyclerView 和顶部标签列表。
     */
    public final void initListViews() {
        // Inflated with no parent; setupFilters later hands it to the drop-down menu as its
        // content view, so the list appears only once the menus are built.
        headerView = View.inflate(requireContext(), LayoutRes.layout_space_content, null);
        tipRecyclerView = headerView.findViewById(IdRes.rv_tag);
        detailRecyclerView = headerView.findViewById(IdRes.rv_space);
        netInfoView = headerView.findViewById(IdRes.net_info_view);
        tipRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        tipAdapter = new SpaceTagAdapter(LayoutRes.item_space_tag, tipItems);
        tipRecyclerView.setAdapter(tipAdapter);

        detailRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        detailAdapter = new SpaceAdapter();

        detailRecyclerView.setAdapter(detailAdapter);

        firstTipView = headerView.findViewById(IdRes.layout_first_tip);
        firstTipName = headerView.findViewById(IdRes.tv_first_tip_name);
        firstTipCount = headerView.findViewById(IdRes.tv_first_tip_count);
        secondTipView = headerView.findViewById(IdRes.layout_second_tip);
        secondTipName = headerView.findViewById(IdRes.tv_second_tip_name);
        secondTipCount = headerView.findViewById(IdRes.tv_second_tip_count);
    }

    /**
     * 为 ViewModel 数据和列表注册回调。
     */
    @Override
    public void initData() {
        // The emitted value is ignored: any emission shows the error view with its retry click.
        viewModel.loadFailed.observe(this, failed -> {
            onShowLoading(failed);
        });
        viewModel.spaceInfo.observe(this, spaceInfo -> applySpaceInfo(spaceInfo));
        viewModel.spaceConfig.observe(this, config -> applySpaceConfig(config));
        viewModel.spaceList.observe(this, spaceBean -> applySpaceData(spaceBean));

        detailAdapter.setDetailClickListener(new SpaceDetailProvider.OnDetailClickListener() {
            @Override
            public void onDetailClick(SpaceBean.SpaceItemDetailBean detail) {
                // Clicks do nothing until a config with isAllowDetail true has arrived.
                if (allowDetail) {
                    //房间跳转（需要授权）
                    String url;
                    //dataType=2，表示车位，需要跳转到车位详情。
                    if ("2".equals(detail.dataType)) {
                        url = "xiaodangjia://flutter/space/parkingDetail";
                    } else {
                        url = "xiaodangjia://flutter/space/houseDetail";
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("spL1Id", detail.spL1Id);
                    params.put("spL5Id", detail.spL5Id);
                    UrlRouter.openUrlWithParams(getContext(), url, params);
                }
            }
        });

        tipAdapter.setOnItemClickListener((adapter, view, position) -> onTipItemClick(adapter, view, position));
        netInfoView.setOnErrorClickListener(view -> retryLoad(view));
    }

    /**
     * 生成顶部筛选菜单。
     * 菜单顺序依次为：空间类型 / 楼栋 / 状态 / 更多。
     */
    public final void setupFilters() {
        // Menus are created in tab order because later code addresses tabs by index.
        if (!initialized) {
            initialized = true;
            createTypeMenu();
            createTreeMenu();
            createStatusMenu();
            createMoreMenu();
            dropDownMenu.setPopupViews(menuTitles, null, menuViews, headerView);
            // getFilterItems must return at least one item, since element 0 is read here and in
            // createTypeMenu.
            List<SpaceFilterItemBean> items = viewModel.getFilterItems();
            // Replaces the "--" placeholder title of tab 0 with the first type's name.
            dropDownMenu.setTabTextAt(items.get(0).name, 0);
        } else {
            //切换项目
            requestSpaces(dataType, spaceId);
        }
    }

    /**
     * 空间类型筛选菜单创建后会立即发起一次请求。
     */
    public final void createTypeMenu() {
        final List<SpaceFilterItemBean> dataList = viewModel.getFilterItems();
        menuTitles.add("--");
        //空间类型筛选
        CommonFilterMenuView contentView = new CommonFilterMenuView(requireContext(), dropDownMenu, "filterSpaceType");
        contentView.setData(dataList);
        menuViews.add(contentView);
        contentView.setConfirmListener((key, position) -> onSpaceTypeConfirm(key, position));

        // The first type is preselected, so the config request is sent as soon as this menu is
        // built, before the other three menus exist.
        final SpaceFilterItemBean types = dataList.get(0);
        contentView.setSelectedKey(types.code);
        dataType = types.code;
        requestSpaces(types.code, spaceId);
    }

    public final void createMoreMenu() {
        menuTitles.add("更多");
        moreFilterView = new SpaceFilterMoreView(requireContext(), dropDownMenu);
        menuViews.add(moreFilterView);
        // Tab 3; its data and enabled state come from the config's conditionAssembleDtos.
        moreFilterView.setConfirmListener(map -> applyMoreFilter(map));
    }

    public final void createStatusMenu() {
        menuTitles.add("状态");
        // Tab 2 has an empty filter key; its selections are stored under statusKey from the config
        // instead.
        statusFilterView = new CommonFilterMenuView(requireContext(), dropDownMenu, "");
        menuViews.add(statusFilterView);
        statusFilterView.setDefaultTabText("状态");
        //监听按钮确认或者点击，然后重新拉取数据
        statusFilterView.setConfirmListener((key, position) -> onStatusFilterConfirm(key, position));
    }

    public final void createTreeMenu() {
        // Tab 1 starts with an empty title, which the config's first building later replaces.
        menuTitles.add("");
        //楼栋筛选
        spaceFilterView = new SpaceFilterView(requireContext(), dropDownMenu);
        menuViews.add(spaceFilterView);
        spaceFilterView.setOnSelectListener(params -> applyTreeFilter(params));
    }

    private void onSpaceTypeConfirm(String key, int position) {
        // Changing type reloads the config, which clears queryParams, so the building, status and
        // more choices are dropped.
        dataType = key;
        requestSpaces(key, spaceId);
    }

    private void applyTreeFilter(Map<String, Object> params) {
        //楼栋下面的楼层选择确认之后重新拉取
        queryParams.putAll(params);
        viewModel.loadSpaces(queryParams);
    }

    private void applySpaceInfo(SpaceInfoBean data) {
        // A null spaceInfo changes nothing.
        if (data != null) {
            //空间信息（顶部导航中展示的空间名称）
            tvTitle.setText(data.getName());
            spaceId = data.getSpaceId();
            spaceName = data.getName();
            //筛选菜单
            setupFilters();
        }
    }

    private void applySpaceConfig(SpaceConfigBean data) {
        // Example: with dataType "1" and spaceId "P9", the map becomes dataType "1", spL1Id "P9";
        // the steps below then add specialtyId, spL2Id and the status key.
        queryParams.clear();
        queryParams.put("dataType", dataType);
        queryParams.put("spL1Id", spaceId);
        if (data != null) {
            allowDetail = data.isAllowDetail;
            if (allowDetail) {
                ivSearch.setVisibility(View.VISIBLE);
            } else {
                ivSearch.setVisibility(View.GONE);
            }
            // A missing specialtyId shows the empty view, yet the filters are still configured
            // below.
            if (!TextUtils.isEmpty(data.specialtyId)) {
                //有专业id，标识当前项目有权限
                queryParams.put("specialtyId", data.specialtyId);
            } else {
                showNetInfo(false);
            }
            //楼栋筛选项
            applyTreeFilterConfig(data);
            //状态筛选项
            applyStatusFilterConfig(data);
            if (data.conditionAssembleDtos != null) {
                dropDownMenu.setTabEnabled(3, true);
                moreFilterView.setData(data.conditionAssembleDtos);
            } else {
                //不显示更多
                dropDownMenu.setTabEnabled(3, false);
            }
        } else {
            showNetInfo(false);
        }
    }

    public final void applyTreeFilterConfig(SpaceConfigBean data) {
        //楼栋下面的楼层列表数据
        List<SpaceItemBean> fttSpaceTreeItemDtos = data.fttSpaceTreeItemDtos;
        if (fttSpaceTreeItemDtos != null && !fttSpaceTreeItemDtos.isEmpty()) {
            // This is the only step after a config reply that requests the list, and it runs only
            // when the first building entry is non-null; with no buildings, no list request
            // follows the config.
            dropDownMenu.setTabEnabled(1, true);
            SpaceItemBean item = data.fttSpaceTreeItemDtos.get(0);
            if (item != null) {
                //默认选中第一个，并拉取数据
                dropDownMenu.setTabTextAt(item.name, 1);
                queryParams.put("spL2Id", item.id);
                viewModel.loadSpaces(queryParams);
            }
            spaceFilterView.setData(data.fttSpaceTreeItemDtos);
        } else {
            dropDownMenu.setTabTextAt("--", 1);
            dropDownMenu.setTabEnabled(1, false);
            showNetInfo(false);
        }
    }

    public final void applyStatusFilterConfig(SpaceConfigBean data) {
        //状态
        if (data.spaceState != null) {
            dropDownMenu.setTabEnabled(2, true);
            // Sets tab 2's text back to its menu title.
            dropDownMenu.updateTabText(menuTitles.get(2), 2);
            SpaceFilterItemBean state = data.spaceState;
            statusKey = state.code;
            statusFilterView.setData(state.conditionDtos);
            // The first status option is selected by default, but nothing is put into queryParams
            // until the user confirms.
            statusFilterView.setDefaultSelectPositon(0);
        } else {
            dropDownMenu.setTabEnabled(2, false);
        }
    }

    private void applySpaceData(SpaceBean data) {
        // data must be non-null. When fttSpaceAggDto is null, the tag list and summary counts keep
        // what they showed before.
        selectedTip = null;
        SpaceBean.SpaceTipBean aggDto = data.fttSpaceAggDto;
        if (aggDto != null) {
            //标签列表
            setTipItems(aggDto.displayTagItems);
            //统计数据
            bindTipItems(data.fttSpaceAggDto.specialtyMainItems);
        }
        List<SpaceBean.SpaceItemBean> spaceList = data.fttSpaceGroupDtos;
        if (spaceList == null || spaceList.isEmpty()) {
            spaceGroups.clear();
            detailAdapter.setList(spaceGroups);
            showNetInfo(false);
        } else {
            netInfoView.setVisibility(View.GONE);
            spaceGroups.clear();
            spaceGroups.addAll(spaceList);
            // A new list is shown unfiltered because selectedTip was just reset.
            detailAdapter.setList(spaceGroups);
        }
    }

    public final void setTipItems(List<SpaceBean.SpaceTipItemBean> spaceList) {
        tipItems.clear();
        // spaceList must be non-null, as addAll rejects null; the adapter is notified only when
        // the list is visible.
        tipItems.addAll(spaceList);
        if (tipItems.isEmpty()) {
            //为空时隐藏
            tipRecyclerView.setVisibility(View.GONE);
        } else {
            tipRecyclerView.setVisibility(View.VISIBLE);
            tipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 房间列表的顶部汇总数据
     *
     * @param specialtyMainItems 专业统计列表
     */
    public final void bindTipItems(List<SpaceBean.SpaceTipItemBean> specialtyMainItems) {
        // Both tip views are hidden first, so a view without a matching item stays hidden.
        firstTipView.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        if (specialtyMainItems != null) {
            // Only the first two items are used: with three items the third is ignored, and a
            // count of 12 is shown as "12间".
            if (specialtyMainItems.size() >= 1) {
                firstTipView.setVisibility(View.VISIBLE);
                SpaceBean.SpaceTipItemBean tip = specialtyMainItems.get(0);
                firstTipName.setText(tip.displayName);
                firstTipCount.setText(tip.count + "间");
            }
            if (specialtyMainItems.size() >= 2) {
                secondTipView.setVisibility(View.VISIBLE);
                SpaceBean.SpaceTipItemBean tip2 = specialtyMainItems.get(1);
                secondTipName.setText(tip2.displayName);
                secondTipCount.setText(tip2.count + "间");
            }
        }
    }

    private void onStatusFilterConfirm(String key, int position) {
        //状态选择，key=>状态的code、某状态下的某子状态
        queryParams.put(statusKey, key);
        viewModel.loadSpaces(queryParams);
    }

    private void applyMoreFilter(Map<String, Object> params) {
        //更多筛选
        queryParams.putAll(params);
        viewModel.loadSpaces(queryParams);
    }

    private void onTipItemClick(BaseQuickAdapter adapter, View view, int position) {
        //空间顶部标签列表
        SpaceBean.SpaceTipItemBean spaceTipItemBean = tipItems.get(position);
        // Trace: tapping A with nothing selected selects A; tapping A again clears it; tapping B
        // while A is selected clears A and selects B. Tags are compared by key, so selectedTip.key
        // must be non-null.
        spaceTipItemBean.isSelect = true;
        if (selectedTip == null) {
            //当前没有选中
            selectedTip = spaceTipItemBean;
        } else {
            if (selectedTip.key.equals(spaceTipItemBean.key)) {
                //重复选中，清空
                selectedTip.isSelect = false;
                selectedTip = null;
            } else {
                selectedTip.isSelect = false;
                selectedTip = spaceTipItemBean;
            }
        }
        filterSpaceGroups();
        // Redraws the tag list so the changed isSelect flags show.
        adapter.notifyDataSetChanged();
    }

    /**
     * 重新加载指定类型和空间的配置。
     */
    public final void requestSpaces(String typeKey, String spaceId) {
        // The reply arrives through the spaceConfig observer and is handled by applySpaceConfig.
        viewModel.loadSpaceConfig(typeKey, spaceId);
    }

    public final void showNetInfo(boolean loadData) {
        // Only onShowLoading passes true; every other caller passes false.
        netInfoView.setVisibility(View.VISIBLE);
        if (loadData) {
            netInfoView.showError(null, null);
        } else {
            netInfoView.showEmpty();
        }
    }

    private void onShowLoading(Boolean value) {
        //异常
        showNetInfo(true);
    }

    private void retryLoad(View v) {
        // With no specialtyId in the map, the config is fetched again; otherwise the list request
        // is repeated with the current filters.
        if (TextUtils.isEmpty((String) queryParams.get("specialtyId"))) {
            //无专业id时重新拉取配置
            viewModel.loadSpaceConfig(dataType, spaceId);
        } else {
            viewModel.loadSpaces(queryParams);
        }
    }

    public final void filterSpaceGroups() {
        //底部房间列表 根据标签筛选
        if (selectedTip == null || TextUtils.isEmpty(selectedTip.key)) {
            detailAdapter.setList(spaceGroups);
            return;
        }
        //楼栋列表
        filteredSpaceGroups.clear();
        for (BaseNode item : spaceGroups) {
            SpaceBean.SpaceItemBean spaceDto = (SpaceBean.SpaceItemBean) item;
            // Example: a group of three rooms where one room carries the selected key becomes a
            // new group holding just that room, and groups with no match are dropped.
            final List<SpaceBean.SpaceItemDetailBean> detailItems = new ArrayList<>();
            List<BaseNode> detailList = spaceDto.getChildNode();
            if (detailList != null && !detailList.isEmpty()) {
                for (BaseNode itemBean : detailList) {
                    SpaceBean.SpaceItemDetailBean detailBean = (SpaceBean.SpaceItemDetailBean) itemBean;
                    // Each non-null detail must have non-null displayTags, since isEmpty is called
                    // on it.
                    if (detailBean != null && !detailBean.displayTags.isEmpty()) {
                        for (SpaceBean.SpaceTipItemBean tip : detailBean.displayTags) {
                            if (selectedTip.key.equals(tip.key)) {
                                detailItems.add(detailBean);
                                break;
                            }
                        }
                    }
                }
            }
            if (!detailItems.isEmpty()) {
                //当前楼栋下有选中的标签房间
                filteredSpaceGroups.add(new SpaceBean.SpaceItemBean(spaceDto.id, spaceDto.name, detailItems));
            }
        }
        detailAdapter.setList(filteredSpaceGroups);
    }

    /**
     * 从设置页返回后，只检查 {@code specialtyId} 是否变化。
     * 只有变化时，才重新加载当前空间配置。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        // The Flutter result map travels under the "_flutter_result_" extra.
        Map<String, Object> result = (Map<String, Object>) bundle.get("_flutter_result_");
        if (result == null) {
            return;
        }
        // Only request code 4098, used by setting, is handled; the 4097 result from selectProject
        // causes no action here.
        if (requestCode == 4098) {
            //来自空间设置
            String specialtyId = (String) result.get("specialtyId");
            // Example: if the map holds specialtyId "S1", a result of "S2" reloads the config,
            // while "S1" or an empty value does nothing.
            if (TextUtils.isEmpty(specialtyId) || specialtyId.equals(queryParams.get("specialtyId"))) {
                return;
            }
            requestSpaces(dataType, spaceId);
        }
    }

    /**
     * 点击标题后跳转到项目选择页。
     */
    @OnClick(IdRes.tv_title)
    public void selectProject() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("projectName", spaceName);
        params.put("projectId", spaceId);
        UrlRouter.dispatchUrlFromFragment(this, "xiaodangjia://flutter/ebl/projectList", params, 4097);
        closeMenu();
    }

    /**
     * 打开空间设置页，返回结果在 {@link #onActivityResult} 中处理。
     */
    @OnClick(IdRes.btn_setting)
    public void setting() {
        UrlRouter.dispatchUrlFromFragment(this, "xiaodangjia://flutter/space/spaceSetting", null, 4098);
        closeMenu();
    }

    /**
     * 打开空间搜索页，并带上当前项目 id。
     */
    @OnClick(IdRes.iv_search)
    public void search() {
        HashMap<String, Object> params = new HashMap<>();
        // The project id comes from queryParams, which holds the spaceId as of the last config
        // reply.
        params.put("projectId", queryParams.get("spL1Id"));
        UrlRouter.openUrlWithParams(getActivity(), "xiaodangjia://flutter/space/spaceSearch", params);
        closeMenu();
    }

    public final void closeMenu() {
        if (dropDownMenu != null) {
            dropDownMenu.hideMenu();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_space;
    }

    /**
     * 注销 EventBus。
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpaceInfoUpdate(IntWrapper message) {
        // Only an IntWrapper value of 100 reloads the default space, which then goes through
        // applySpaceInfo and, since the menus already exist, only reloads the config; other values
        // are ignored.
        if (message.getValue() == 100) {
            viewModel.loadDefaultSpace();
        }
    }
}
