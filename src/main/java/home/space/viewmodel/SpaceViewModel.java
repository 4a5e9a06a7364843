/*
 * Holds the space screen's state as LiveData and loads it over HTTP. loadSpaceConfig runs two
 * chained requests. The first fetches the base config. Only if that config has a specialtyId and
 * tree items does the second request run, and its three fields are merged into the first bean
 * before publishing. loadSpaces fetches the list with caller-built params. loadDefaultSpace takes
 * the locally stored space info when present; otherwise it fetches the city list, picks the first
 * department of the first city, and stores it locally. The shared loading flag is raised before
 * each request and cleared in its callbacks.
 */
package home.space.viewmodel;

import android.text.TextUtils;

import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.home.bean.CityDeptBean;
import com.calsalia.wii.home.bean.DeptBean;
import com.calsalia.wii.home.ui.space.bean.SpaceBean;
import com.calsalia.wii.home.ui.space.bean.SpaceConfigBean;
import com.calsalia.wii.home.ui.space.bean.SpaceFilterItemBean;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.api.ApiUrls;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.common.util.CollectionUtil;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.plugin.core.ServiceLocator;
import app.ui.base.BaseViewModel;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class SpaceViewModel extends BaseViewModel {
    //切换管理处
    public MutableLiveData<SpaceInfoBean> spaceInfo = new MutableLiveData<>();
    //加载配置信息
    public MutableLiveData<SpaceConfigBean> spaceConfig = new MutableLiveData<>();
    //加载列表数据
    public MutableLiveData<SpaceBean> spaceList = new MutableLiveData<>();
    /**
     * Set to true on failure of loadSpaces or of the first config request. This class never resets
     * it to false.
     */
    public MutableLiveData<Boolean> loadFailed = new MutableLiveData<>();

    /**
     * Seeded with two fixed entries whose codes are "1" and "2".
     */
    public ArrayList<SpaceFilterItemBean> filterItems;

    public SpaceViewModel() {
        filterItems = new ArrayList<>();
        filterItems.add(new SpaceFilterItemBean("房间", "1"));
        filterItems.add(new SpaceFilterItemBean("车位", "2"));
    }

    public void loadSpaces(HashMap<String, Object> params) {
        // Null or empty params skip the request entirely and leave the loading flag untouched.
        if (null == params || params.isEmpty()) {
            return;
        }
        // LiveData.setValue must run on the main thread, unlike the postValue calls in
        // loadSpaceConfig.
        getLoading().setValue(true);
        RxHttp request = NetRequests.jsonParams(ApiUrls.querySpaceUrl);
        request.addAll(params);
        HttpHelper.requestRx(this, (RxHttpJsonParam) request, new ApiCallback<SpaceBean>(false, false) {
            @Override
            public void onFailure(ErrorInfo error) {
                getLoading().setValue(false);
                loadFailed.setValue(true);
            }

            @Override
            public void onSuccess(SpaceBean result) {
                spaceList.setValue(result);
                getLoading().setValue(false);
            }
        });
    }

    public void loadSpaceConfig(String dataType, String projectId){
        if (TextUtils.isEmpty(dataType) || TextUtils.isEmpty(projectId)){
            return;
        }
        getLoading().postValue(true);
        // The same map is later handed to loadSpecialtyConfig, which adds specialtyId to it for
        // the second request.
        HashMap<String,String> map = new HashMap<>();
        map.put("dataType", dataType);
        map.put("projectId", projectId);
        RxHttp request = NetRequests.jsonParams(ApiUrls.mainPageInitUrl);
        request.addAll(map);
        HttpHelper.requestRx(this, (RxHttpJsonParam) request, new ApiCallback<SpaceConfigBean>(false, false) {
            @Override
            public void onFailure(ErrorInfo error) {
                getLoading().postValue(false);
                loadFailed.setValue(true);
            }

            @Override
            public void onSuccess(SpaceConfigBean result) {
                // If the result is null, has no specialtyId, or has no tree items, it is published
                // as-is (possibly null) and the chain stops here.
                if (null == result || TextUtils.isEmpty(result.specialtyId) || null == result.fttSpaceTreeItemDtos || result.fttSpaceTreeItemDtos.isEmpty()){
                    getLoading().postValue(false);
                    spaceConfig.postValue(result);
                    return;
                }
                // Loading stays true until the second request finishes.
                loadSpecialtyConfig(map,result);
            }
        });
    }

    public void loadSpecialtyConfig(HashMap<String,String> maps,SpaceConfigBean configBean){
        if (null == configBean || TextUtils.isEmpty(configBean.specialtyId)){
            return;
        }
        // Mutates the caller's map.
        maps.put("specialtyId",configBean.specialtyId);
        RxHttp request = NetRequests.jsonParams(ApiUrls.spaceStateConditionsUrl);
        request.addAll(maps);
        HttpHelper.requestRx(this, (RxHttpJsonParam) request, new ApiCallback<SpaceConfigBean>(false, false) {
            @Override
            public void onFailure(ErrorInfo error) {
                // On this failure only loading is cleared. spaceConfig is not published and
                // loadFailed is not set.
                getLoading().setValue(false);
            }

            @Override
            public void onSuccess(SpaceConfigBean result) {
                getLoading().postValue(false);
                // Copies the three fields into the first request's bean, so observers receive one
                // combined config.
                configBean.isAllowDetail = result.isAllowDetail;
                configBean.spaceState = result.spaceState;
                configBean.conditionAssembleDtos = result.conditionAssembleDtos;
                spaceConfig.setValue(configBean);
            }
        });

    }

    public void loadDefaultSpace() {
        SpaceInfoBean spaceInfoBean = ServiceLocator.getInstance().getUserService().getSpaceInfo();
        if (spaceInfoBean != null) {
            spaceInfo.setValue(spaceInfoBean);
            return;
        }
        HttpHelper.postRx(this, ApiUrls.cityDeptListUrl, new ApiCallback<List<CityDeptBean>>(false, false) {
            @Override
            public void onSuccess(List<CityDeptBean> result) {
                // Each level is null-checked, so only the first department of the first city is
                // used.
                CityDeptBean city = CollectionUtil.getItemAt(result, 0);
                if (city != null) {
                    DeptBean dept = CollectionUtil.getItemAt(city.getDeptList(), 0);
                    if (dept != null) {
                        SpaceInfoBean spaceBean = new SpaceInfoBean();
                        spaceBean.setName(dept.getName());
                        spaceBean.setSpaceId(dept.getSpaceId());
                        //保存至本地
                        ServiceLocator.getInstance().getUserService().setSpaceInfo(spaceBean);
                        spaceInfo.setValue(spaceBean);
                    }
                }
            }
        });
    }

    public List<SpaceFilterItemBean> getFilterItems() {
        return filterItems;
    }
}
